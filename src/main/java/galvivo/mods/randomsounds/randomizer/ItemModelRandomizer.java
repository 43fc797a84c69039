/*
 * Shuffles baked item models among item ids by replacing the model manager's map, through a mixin
 * accessor, with a newly built one. Ids are bucketed by namespace or into one global bucket.
 * shuffleGroup permutes each bucket's models with a seeded Fisher–Yates pass. A copy of the map
 * taken before replacement is kept, so rehash can restore it or reshuffle from it rather than from
 * a map that is already shuffled.
 */
package galvivo.mods.randomsounds.randomizer;

import galvivo.mods.randomsounds.config.ShuffleScope;
import galvivo.mods.randomsounds.mixin.ModelManagerAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class ItemModelRandomizer {
    /**
     * Snapshot of the map from before the last shuffle; null when no snapshot is held.
     */
    private static Map<Identifier, ItemModel> originalModels = null;

    public static void shuffle() {
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.ITEM_MODELS)) return;

        ShuffleScope scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.ITEM_MODELS);
        ModelManager modelManager = Minecraft.getInstance().getModelManager();
        ModelManagerAccessor accessor = (ModelManagerAccessor) modelManager;
        Map<Identifier, ItemModel> itemModels = accessor.getBakedItemStackModels();
        if (itemModels == null || itemModels.size() < 2) return;

        // The snapshot is taken before the manager's map is replaced.
        originalModels = new HashMap<>(itemModels);

        Map<String, List<Map.Entry<Identifier, ItemModel>>> groups = new LinkedHashMap<>();
        for (var entry : itemModels.entrySet()) {
            groups.computeIfAbsent(groupKey(entry.getKey(), scope), k -> new ArrayList<>()).add(entry);
        }

        Map<Identifier, ItemModel> newMap = new HashMap<>();
        for (var group : groups.entrySet()) {
            shuffleGroup(group.getKey(), group.getValue(), newMap);
        }
        accessor.setBakedItemStackModels(newMap);
    }

    /**
     * When disabled, puts the snapshot back and drops it. When enabled, restores the snapshot
     * first so the new shuffle starts from the same baseline; with an unchanged seed and scope
     * this repeats the previous result.
     */
    public static void rehash() {
        ShuffleScope scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.ITEM_MODELS);
        ModelManager modelManager = Minecraft.getInstance().getModelManager();
        ModelManagerAccessor accessor = (ModelManagerAccessor) modelManager;

        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.ITEM_MODELS)) {
            if (originalModels != null) {
                accessor.setBakedItemStackModels(new HashMap<>(originalModels));
                originalModels = null;
            }
            return;
        }

        if (originalModels != null) {
            accessor.setBakedItemStackModels(new HashMap<>(originalModels));
        }

        // Read back from the manager, so after a restore this is the baseline map.
        Map<Identifier, ItemModel> itemModels = accessor.getBakedItemStackModels();
        if (itemModels == null || itemModels.size() < 2) return;

        originalModels = new HashMap<>(itemModels);

        Map<String, List<Map.Entry<Identifier, ItemModel>>> groups = new LinkedHashMap<>();
        for (var entry : itemModels.entrySet()) {
            groups.computeIfAbsent(groupKey(entry.getKey(), scope), k -> new ArrayList<>()).add(entry);
        }

        Map<Identifier, ItemModel> newMap = new HashMap<>();
        for (var group : groups.entrySet()) {
            shuffleGroup(group.getKey(), group.getValue(), newMap);
        }
        accessor.setBakedItemStackModels(newMap);
    }

    /**
     * Permutes the group's models and writes them to out, keyed by the group's ids in their
     * original order, so entry i's id receives models[i]. The groups split the ids between them,
     * so together they fill out with every id.
     */
    private static void shuffleGroup(String groupKey, List<Map.Entry<Identifier, ItemModel>> group,
                                      Map<Identifier, ItemModel> out) {
        ArrayList<ItemModel> models = new ArrayList<>(group.size());
        for (var entry : group) models.add(entry.getValue());
        if (models.size() >= 2) {
            RandomSource random = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath("galvivo_randomizer", "item_model_shuffle_" + groupKey),
                    SeedManager.RandomizerType.ITEM_MODELS);
            for (int i = models.size() - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                ItemModel temp = models.get(i);
                models.set(i, models.get(j));
                models.set(j, temp);
            }
        }
        for (int i = 0; i < group.size(); i++) {
            out.put(group.get(i).getKey(), models.get(i));
        }
    }

    /**
     * Only PER_NAMESPACE splits; any other scope yields a single global bucket.
     */
    private static String groupKey(Identifier id, ShuffleScope scope) {
        return scope == ShuffleScope.PER_NAMESPACE ? id.getNamespace() : "global";
    }
}
