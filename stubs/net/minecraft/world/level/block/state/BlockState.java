// Stand-in for Minecraft's BlockState: a block with set property values.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final String properties;

    public BlockState(Block block, String properties) {
        this.block = block;
        this.properties = properties;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        // Omits the block here, unlike Minecraft, whose text starts with Block{id}.
        return properties.isEmpty() ? "" : "[" + properties + "]";
    }
}
