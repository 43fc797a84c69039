/*
 * Mixin on ModelBakery that, once the constructor returns, passes the bakery's resolved model map
 * to BlockModelRandomizer.shuffleGeometry. It does this only when SeedManager reports that
 * block-model randomizing is enabled. The map is reached through a shadowed private final field.
 */
package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.BlockModelRandomizer;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.Map;

import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shuffle block geometry right after a ModelBakery is constructed,
 * using its resolved models.
 */
@Mixin(ModelBakery.class)
public class ModelBakeryConstructorMixin {

    @Shadow @Final private Map<Identifier, ResolvedModel> resolvedModels;

    /**
     * RETURN on the constructor fires after the constructor body has run, so resolvedModels has
     * already been assigned when the hook executes.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void shuffleGeometryOnBake(CallbackInfo ci) {
        // The check runs at every construction, so toggling the setting takes effect on the next
        // ModelBakery that gets built.
        if (SeedManager.shouldRandomize(SeedManager.RandomizerType.BLOCK_MODELS)) {
            BlockModelRandomizer.shuffleGeometry(this.resolvedModels);
        }
    }
}
