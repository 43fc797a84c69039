/*
 * Holds the most recent shuffled block-state-to-model map, or null when none has been published or
 * it was cleared.
 */
package galvivo.mods.randomsounds.randomizer;

import java.util.IdentityHashMap;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class BlockModelShuffleState {
    /**
     * Volatile, so a map set on one thread is seen by readers on another; set stores the given map
     * without copying it.
     */
    private static volatile @Nullable IdentityHashMap<BlockState, BlockStateModel> shuffledModels;

    public static void set(IdentityHashMap<BlockState, BlockStateModel> models) {
        shuffledModels = models;
    }

    public static void clear() {
        shuffledModels = null;
    }

    public static @Nullable IdentityHashMap<BlockState, BlockStateModel> get() {
        return shuffledModels;
    }

    private BlockModelShuffleState() {}
}
