// Stand-in for Minecraft's ModelManager: reads models, block states and items, bakes them and keeps what it baked.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.client.resources.model.cuboid.MissingCuboidModel;
import net.minecraft.client.resources.model.cuboid.UnbakedCuboidGeometry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class ModelManager {
    private BlockStateModelSet blockStateModelSet = new BlockStateModelSet(Map.of());
    private Map<Identifier, ItemModel> bakedItemStackModels = Map.of();

    public void onResourceManagerReload(ResourceManager resourceManager) {
        Map<Identifier, ResolvedModel> models = new LinkedHashMap<>();
        models.put(MissingCuboidModel.LOCATION, MissingCuboidModel.create());
        read(resourceManager, "models").forEach((id, json) -> {
            List<CuboidModelElement> elements = new ArrayList<>();
            // Only a model's own elements are read here, while Minecraft also inherits elements,
            // textures and more through the model's parent.
            if (json.has("elements")) {
                for (JsonElement element : json.getAsJsonArray("elements")) {
                    JsonObject box = element.getAsJsonObject();
                    elements.add(new CuboidModelElement(vector(box.getAsJsonArray("from")), vector(box.getAsJsonArray("to")), Map.of(), null, true, 0));
                }
            }
            models.put(id, new ResolvedModel(new CuboidModel(new UnbakedCuboidGeometry(elements))));
        });
        ModelBakery bakery = new ModelBakery(models);

        Map<BlockState, BlockStateModel> modelByState = new LinkedHashMap<>();
        read(resourceManager, "blockstates").forEach((id, json) -> {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            // Unknown blocks are registered here, while Minecraft registers no blocks from block
            // state files.
            if (block == null) block = Registry.register(BuiltInRegistries.BLOCK, id, new Block());
            // Only variants given as single objects are read here, while Minecraft also accepts
            // arrays of weighted models and multipart files.
            for (Map.Entry<String, JsonElement> variant : json.getAsJsonObject("variants").entrySet()) {
                Identifier model = Identifier.parse(variant.getValue().getAsJsonObject().get("model").getAsString());
                modelByState.put(block.getState(variant.getKey()), bakery.bakeBlock(model));
            }
        });
        Map<Identifier, ItemModel> itemModels = new HashMap<>();
        // Only an item definition of the plain model type is read here, while Minecraft's item
        // files also take other types such as composite and select.
        read(resourceManager, "items").forEach((id, json) ->
                itemModels.put(id, bakery.bakeItem(Identifier.parse(json.getAsJsonObject("model").get("model").getAsString()))));
        apply(new BlockStateModelSet(modelByState), itemModels);
    }

    private void apply(BlockStateModelSet blockStateModelSet, Map<Identifier, ItemModel> itemModels) {
        this.blockStateModelSet = blockStateModelSet;
        this.bakedItemStackModels = itemModels;
    }

    /** Every <folder>/**.json of the packs, by its id without folder and extension. */
    private static Map<Identifier, JsonObject> read(ResourceManager resourceManager, String folder) {
        Map<Identifier, JsonObject> found = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> entry : resourceManager.listResources(folder, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(), path.substring(folder.length() + 1, path.length() - 5));
            try (Reader reader = new InputStreamReader(entry.getValue().open())) {
                found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    private static Vector3f vector(JsonArray array) {
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }

    public ItemModel getItemModel(Identifier id) {
        return bakedItemStackModels.get(id);
    }
}
