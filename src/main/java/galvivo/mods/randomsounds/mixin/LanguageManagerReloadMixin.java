/*
 * Mixin that adds a call to TranslationRandomizer.reload at the end of LanguageManager's resource
 * reload handler, so translation randomizing runs again after each language reload.
 */
package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.TranslationRandomizer;

import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-randomize translation strings every time the language manager finishes reloading.
 */
@Mixin(LanguageManager.class)
public class LanguageManagerReloadMixin {

    /**
     * TAIL injects just before the method's final return, so the call comes after the manager's
     * own reload work.
     */
    @Inject(method = "onResourceManagerReload", at = @At("TAIL"))
    private void randomizeTranslations(ResourceManager resourceManager, CallbackInfo ci) {
        TranslationRandomizer.reload();
    }
}
