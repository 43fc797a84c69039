// Stand-in for Minecraft's CuboidModel: a model made of boxes.
package net.minecraft.client.resources.model.cuboid;

import net.minecraft.client.resources.model.UnbakedGeometry;
import net.minecraft.client.resources.model.UnbakedModel;

public record CuboidModel(UnbakedGeometry geometry) implements UnbakedModel {
}
