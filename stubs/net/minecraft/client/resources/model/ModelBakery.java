// Stand-in for Minecraft's ModelBakery: bakes block and item models from the resolved models it holds.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.client.resources.model.cuboid.MissingCuboidModel;
import net.minecraft.client.resources.model.cuboid.UnbakedCuboidGeometry;
import net.minecraft.resources.Identifier;

public class ModelBakery {
    private final Map<Identifier, ResolvedModel> resolvedModels;

    public ModelBakery(Map<Identifier, ResolvedModel> resolvedModels) {
        this.resolvedModels = resolvedModels;
    }

    public BlockStateModel bakeBlock(Identifier model) {
        return new BlockStateModel(model, boxes(model));
    }

    public ItemModel bakeItem(Identifier model) {
        return new ItemModel(model, boxes(model));
    }

    /** The boxes of a model as they stand now, or the missing model's. */
    private List<CuboidModelElement> boxes(Identifier model) {
        ResolvedModel resolved = resolvedModels.getOrDefault(model, resolvedModels.get(MissingCuboidModel.LOCATION));
        return resolved.wrapped() instanceof CuboidModel cuboid && cuboid.geometry() instanceof UnbakedCuboidGeometry geometry
                ? List.copyOf(geometry.elements()) : List.of();
    }
}
