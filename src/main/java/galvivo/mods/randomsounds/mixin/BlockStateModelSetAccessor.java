/*
 * Mixin accessor applied to BlockStateModelSet that exposes its private modelByState map, so other
 * code can look up the model assigned to each block state.
 */
package galvivo.mods.randomsounds.mixin;

import java.util.Map;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlockStateModelSet.class)
public interface BlockStateModelSetAccessor {
    /**
     * The map from block state to its model.
     */
    @Accessor("modelByState")
    Map<BlockState, BlockStateModel> getModelByState();
}
