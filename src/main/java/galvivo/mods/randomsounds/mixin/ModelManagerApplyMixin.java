package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.BlockModelRandomizer;
import galvivo.mods.randomsounds.randomizer.ItemModelRandomizer;

import net.minecraft.client.resources.model.ModelManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shuffle block and item models once the model manager has taken its newly baked models.
 */
@Mixin(ModelManager.class)
public class ModelManagerApplyMixin {

    @Inject(method = "apply", at = @At("TAIL"))
    private void shuffleModels(CallbackInfo ci) {
        BlockModelRandomizer.shuffle();
        ItemModelRandomizer.shuffle();
    }
}
