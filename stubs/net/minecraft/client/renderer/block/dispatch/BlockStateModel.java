// Stand-in for Minecraft's BlockStateModel: the baked model of a block state, with its boxes.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.resources.Identifier;

public record BlockStateModel(Identifier model, List<CuboidModelElement> boxes) {
}
