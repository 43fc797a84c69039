// Stand-in for Minecraft's ItemModel: the baked model an item is drawn with.
package net.minecraft.client.renderer.item;

import java.util.List;

import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.resources.Identifier;

public record ItemModel(Identifier model, List<CuboidModelElement> boxes) {
}
