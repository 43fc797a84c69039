/*
 * Hands the reloaded SoundManager to SoundRandomizer.shuffle after its own onResourceManagerReload
 * body has finished.
 */
package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.SoundRandomizer;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shuffle the sound events every time the sound manager finishes reloading.
 */
@Mixin(SoundManager.class)
public class SoundManagerReloadMixin {

    @Inject(method = "onResourceManagerReload", at = @At("TAIL"))
    private void shuffleSounds(ResourceManager resourceManager, CallbackInfo ci) {
        // Casting through Object lets the mixin's this, which the compiler types as the mixin
        // class, be passed as the SoundManager it runs inside.
        SoundRandomizer.shuffle((SoundManager) (Object) this);
    }
}
