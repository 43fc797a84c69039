/*
 * Checks the block and item model shuffles against a baseline from an unshuffled start. Block
 * states and a fixed set of items are mapped to the name of the model they use, and block models
 * to their lists of boxes. Each test restarts with a seeded config for one domain and scope. It
 * checks that models are only redistributed, that GLOBAL crosses namespaces while PER_NAMESPACE
 * does not, and that boxes keep their axes. The item test also checks that Apply with the default
 * config restores the items.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ModConfig;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 9 and 10: the model each block state and item is drawn with, and the boxes inside block models. */
class ModelShuffleTest {
    /**
     * Items from both namespaces, so a swap across namespaces can show up.
     */
    private static final List<String> ITEMS = List.of("minecraft:apple", "minecraft:stick", "minecraft:stone", "examplemod:ruby", "examplemod:ruby_block");
    /**
     * Baselines shared by all tests; loadPackUnshuffled fills them before any test restarts the
     * game.
     */
    private static Map<String, String> packStates;
    private static Map<String, List<CuboidModelElement>> packBoxes;
    private static Map<String, String> packItems;

    @BeforeAll
    static void loadPackUnshuffled() throws Exception {
        TestGame.start("{}");
        packStates = states();
        packBoxes = boxes();
        packItems = items();
    }

    /** What the renderer gets for each block state. */
    private static Map<String, BlockStateModel> blocks() {
        Map<String, BlockStateModel> out = new TreeMap<>();
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            // One entry per possible state, keyed by the block id followed directly by the state's
            // string.
            BuiltInRegistries.BLOCK.getValue(id).getPossibleStates().forEach(state ->
                    out.put(id + "" + state, Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)));
        }
        return out;
    }

    private static Map<String, String> states() {
        Map<String, String> out = new TreeMap<>();
        // Models are compared by their toString, which namespace() later splits at the first
        // colon.
        blocks().forEach((state, model) -> out.put(state, model.model().toString()));
        return out;
    }

    private static Map<String, List<CuboidModelElement>> boxes() {
        Map<String, List<CuboidModelElement>> out = new TreeMap<>();
        // Keyed by model name, so states that share a model collapse into one entry.
        blocks().values().forEach(model -> out.put(model.model().toString(), model.boxes()));
        return out;
    }

    private static Map<String, String> items() {
        Map<String, String> out = new TreeMap<>();
        ITEMS.forEach(id -> out.put(id, Minecraft.getInstance().getModelManager().getItemModel(Identifier.parse(id)).model().toString()));
        return out;
    }

    private static String namespace(String id) {
        // The text before the first colon: "examplemod:ruby" gives "examplemod".
        return id.substring(0, id.indexOf(':'));
    }

    private static String axes(CuboidModelElement box) {
        // Lists the axes along which a box has extent. For example, from (0,0,0) to (16,0,16)
        // gives "xz", a flat plane, and a full cube gives "xyz".
        return (box.from().x() != box.to().x() ? "x" : "") + (box.from().y() != box.to().y() ? "y" : "") + (box.from().z() != box.to().z() ? "z" : "");
    }

    private static Map<String, String> load(String domain, String scope, Map<String, String> pack) throws Exception {
        // domain is "blockModel" or "itemModel", which builds the matching Enabled and Scope keys;
        // both domains share modelSeed 4.
        TestGame.start("{\"configVersion\": 2, \"" + domain + "Enabled\": true, \"modelSeed\": 4, \"" + domain + "Scope\": \"" + scope + "\"}");
        Map<String, String> shuffled = domain.equals("blockModel") ? states() : items();
        assertNotEquals(pack, shuffled);
        // Equal pooled values show the models were only moved: none lost, none added.
        assertEquals(TestGame.pooled(pack), TestGame.pooled(shuffled));
        return shuffled;
    }

    @Test
    void blockStatesSwapModelsAcrossNamespacesAndBoxesOnlyAlongTheSameAxes() throws Exception {
        Map<String, String> shuffled = load("blockModel", "GLOBAL", packStates);
        // At least one state must now use a model from another namespace.
        assertTrue(shuffled.entrySet().stream().anyMatch(e -> !namespace(e.getKey()).equals(namespace(e.getValue()))));

        Map<String, List<CuboidModelElement>> boxes = boxes();
        assertNotEquals(packBoxes, boxes);
        // Boxes change too, but only as a rearrangement of the baseline boxes.
        assertEquals(TestGame.pooled(packBoxes), TestGame.pooled(boxes));
        // For each model, the sequence of axis patterns must match the baseline's, so a box only
        // moves into a slot whose box spans the same axes.
        boxes.forEach((model, inside) -> assertEquals(packBoxes.get(model).stream().map(ModelShuffleTest::axes).toList(),
                inside.stream().map(ModelShuffleTest::axes).toList(), model));
    }

    @Test
    void perNamespaceBlockStatesKeepTheirNamespacesModels() throws Exception {
        // Every state's model must share the state's namespace.
        load("blockModel", "PER_NAMESPACE", packStates).forEach((state, model) -> assertEquals(namespace(state), namespace(model), state));
    }

    @Test
    void itemsSwapModelsAcrossNamespacesAndApplyOffRestores() throws Exception {
        assertTrue(load("itemModel", "GLOBAL", packItems).entrySet().stream().anyMatch(e -> !namespace(e.getKey()).equals(namespace(e.getValue()))));

        // Default config, then Apply for item models alone, must bring back the baseline item
        // models.
        SeedManager.init(new ModConfig());
        RandomSounds.applyChanges(EnumSet.of(SeedManager.RandomizerType.ITEM_MODELS));
        assertEquals(packItems, items());
    }

    @Test
    void perNamespaceItemsKeepTheirNamespacesModels() throws Exception {
        load("itemModel", "PER_NAMESPACE", packItems).forEach((item, model) -> assertEquals(namespace(item), namespace(model), item));
    }
}
