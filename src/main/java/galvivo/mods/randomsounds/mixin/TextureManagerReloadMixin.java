/*
 * Calls TextureRandomizer.rebuild with the TextureManager and the ResourceManager of that reload,
 * after onResourceManagerReload has run its own body.
 */
package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.TextureRandomizer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Register and shuffle the non-atlas textures every time the texture manager finishes reloading.
 */
@Mixin(TextureManager.class)
public class TextureManagerReloadMixin {

    @Inject(method = "onResourceManagerReload", at = @At("TAIL"))
    private void rebuildTextures(ResourceManager resourceManager, CallbackInfo ci) {
        // The instance that just reloaded is passed on; it is cast through Object because the
        // compiler sees this only as the mixin class.
        TextureRandomizer.rebuild((TextureManager) (Object) this, resourceManager);
    }
}
