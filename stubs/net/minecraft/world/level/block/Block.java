// Stand-in for Minecraft's Block: a block type and its states, one per property combination.
package net.minecraft.world.level.block;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Map<String, BlockState> states = new LinkedHashMap<>();

    public BlockState getState(String properties) {
        return states.computeIfAbsent(properties, p -> new BlockState(this, p));
    }

    /**
     * Only states made by getState so far, unlike Minecraft's full set.
     */
    public Collection<BlockState> getPossibleStates() {
        return states.values();
    }
}
