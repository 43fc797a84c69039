// Stand-in for Minecraft's UnbakedCuboidGeometry: a model's boxes, in a list that can be changed.
package net.minecraft.client.resources.model.cuboid;

import java.util.List;

import net.minecraft.client.resources.model.UnbakedGeometry;

public record UnbakedCuboidGeometry(List<CuboidModelElement> elements) implements UnbakedGeometry {
}
