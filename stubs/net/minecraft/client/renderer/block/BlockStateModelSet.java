// Stand-in for Minecraft's BlockStateModelSet: the model of each block state, as the renderer asks.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> modelByState;

    public BlockStateModelSet(Map<BlockState, BlockStateModel> modelByState) {
        this.modelByState = modelByState;
    }

    public BlockStateModel get(BlockState state) {
        return modelByState.get(state);
    }
}
