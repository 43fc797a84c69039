package galvivo.mods.randomsounds.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import galvivo.mods.randomsounds.randomizer.TextureAtlasRandomizer;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * After the atlas sprite loader finishes building its preparations,
 * shuffle which texture each sprite slot displays.
 *
 * <p>We return a new {@code CompletableFuture} that chains after the original and its
 * {@code readyForUpload} step, wiring in our shuffle step.</p>
 */
@Mixin(SpriteLoader.class)
public class SpriteLoaderLoadAndStitchMixin {

    @Shadow @Final private Identifier location;

    @ModifyReturnValue(
        method = "loadAndStitch",
        at = @At("RETURN")
    )
    private CompletableFuture<SpriteLoader.Preparations> onLoadAndStitch(
            CompletableFuture<SpriteLoader.Preparations> original) {
        return original.thenCompose(preparations ->
            preparations.readyForUpload().thenApply(unused -> {
                // Save the unshuffled regions before shuffling them.
                TextureAtlasRandomizer.saveOriginal(preparations.regions(), this.location);
                TextureAtlasRandomizer.shuffleRegions(preparations.regions(), this.location);
                return preparations;
            })
        );
    }
}
