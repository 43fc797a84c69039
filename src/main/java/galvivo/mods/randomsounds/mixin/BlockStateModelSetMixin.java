/*
 * Returns the model mapped in BlockModelShuffleState for a requested state and skips
 * BlockStateModelSet.get's own lookup; states that are not mapped fall through to it.
 */
package galvivo.mods.randomsounds.mixin;

import galvivo.mods.randomsounds.randomizer.BlockModelShuffleState;

import java.util.IdentityHashMap;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Answer block-model lookups with the shuffled model of the state, where one is set.
 */
@Mixin(BlockStateModelSet.class)
public class BlockStateModelSetMixin {

    /**
     * Injected at the head and cancellable, so setting a return value below ends get before its
     * original body runs.
     */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void getShuffledModel(BlockState state, CallbackInfoReturnable<BlockStateModel> cir) {
        IdentityHashMap<BlockState, BlockStateModel> shuffled = BlockModelShuffleState.get();
        // IdentityHashMap matches only that exact BlockState object, not an equal copy; with a
        // null map every lookup falls through to the original code.
        if (shuffled != null && shuffled.containsKey(state)) {
            cir.setReturnValue(shuffled.get(state));
        }
    }
}
