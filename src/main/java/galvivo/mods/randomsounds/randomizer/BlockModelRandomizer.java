/*
 * Shuffles which model each block state renders with and, separately, which bounding boxes cuboid
 * model elements use. shuffle copies the live state-to-model map and buckets the states by scope.
 * It permutes the models within each bucket with a Fisher–Yates pass driven by a random forked per
 * bucket from the model seed. It publishes the result to BlockModelShuffleState without changing
 * the game's own map. rehash recomputes or clears that result, then reloads resource packs.
 * shuffleGeometry instead rewrites element lists in place, swapping from/to corner pairs only
 * among elements that share a group and an axis signature.
 */
package galvivo.mods.randomsounds.randomizer;

import galvivo.mods.randomsounds.config.ShuffleScope;
import galvivo.mods.randomsounds.mixin.BlockStateModelSetAccessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.client.resources.model.cuboid.CuboidModelElement;
import net.minecraft.client.resources.model.cuboid.MissingCuboidModel;
import net.minecraft.client.resources.model.cuboid.UnbakedCuboidGeometry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3fc;

public class BlockModelRandomizer {

    /**
     * Reads the live state-to-model map through a mixin accessor on the current model set.
     */
    private static Map<BlockState, BlockStateModel> getModelByStateMap() {
        BlockStateModelSet currentSet = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        return ((BlockStateModelSetAccessor) currentSet).getModelByState();
    }

    public static void shuffle() {
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.BLOCK_MODELS)) return;

        Map<BlockState, BlockStateModel> modelByState = getModelByStateMap();
        // Fewer than two states leave nothing to swap.
        if (modelByState == null || modelByState.size() < 2) return;

        ShuffleScope scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.BLOCK_MODELS);

        // Keys are fixed in a list so group members can be tracked as positions and the shuffled
        // models written back to the same states.
        List<BlockState> keys = new ArrayList<>(modelByState.keySet());
        // Identity-keyed copy: the game's map is only read, and states are matched by reference.
        Map<BlockState, BlockStateModel> workingMap = new IdentityHashMap<>(modelByState);

        Map<String, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            // groupKey only splits by namespace; every other scope puts all states in one global
            // bucket.
            groups.computeIfAbsent(groupKey(keys.get(i), scope), k -> new ArrayList<>()).add(i);
        }

        for (var group : groups.entrySet()) {
            List<Integer> indices = group.getValue();
            List<BlockStateModel> values = new ArrayList<>(
                    indices.stream().map(idx -> workingMap.get(keys.get(idx))).toList()
            );

            if (values.size() >= 2) {
                // The salt embeds the group key, so each bucket's permutation depends only on the
                // model seed and its own name, not on how many buckets came before it.
                RandomSource random = SeedManager.getForked(
                        Identifier.fromNamespaceAndPath("galvivo_randomizer", "block_model_shuffle_" + group.getKey()),
                        SeedManager.RandomizerType.BLOCK_MODELS);

                // Fisher–Yates: for i from the end down to 1, swap with a j drawn from 0..i.
                // Example with [A,B,C]: i=2, j=0 gives [C,B,A]; i=1, j=1 leaves it as is.
                for (int i = values.size() - 1; i > 0; i--) {
                    int j = random.nextInt(i + 1);
                    BlockStateModel temp = values.get(i);
                    values.set(i, values.get(j));
                    values.set(j, temp);
                }
            }

            // Position i of the shuffled list goes to the state at indices[i]; single-member
            // groups write their own model back unchanged.
            for (int i = 0; i < indices.size(); i++) {
                workingMap.put(keys.get(indices.get(i)), values.get(i));
            }
        }

        // Published as a fresh copy, so the working map is not shared with readers.
        BlockModelShuffleState.set(new IdentityHashMap<>(workingMap));
    }

    /**
     * Recomputes or clears the published map to match the current config, then starts a full
     * resource pack reload.
     */
    public static void rehash() {
        if (SeedManager.shouldRandomize(SeedManager.RandomizerType.BLOCK_MODELS)) {
            shuffle();
        } else {
            BlockModelShuffleState.clear();
        }
        Minecraft.getInstance().reloadResourcePacks();
    }

    // SHUFFLE ELEMENT GEOMETRY (Bounding Boxes)

    public static void shuffleGeometry(Map<Identifier, ResolvedModel> resolvedModels) {
        // Works directly on the given models: element lists are changed through List.set, so they
        // must be modifiable.
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.BLOCK_MODELS)) return;

        ShuffleScope scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.BLOCK_MODELS);

        // A slot points into a model's own element list, so writing a replacement there updates
        // that model.
        record ElementSlot(List<CuboidModelElement> list, int index) {}
        Map<String, List<ElementSlot>> groups = new LinkedHashMap<>();

        for (var entry : resolvedModels.entrySet()) {
            Identifier id = entry.getKey();
            // The missing-model placeholder is left as it is.
            if (id.equals(MissingCuboidModel.LOCATION)) continue;

            ResolvedModel model = entry.getValue();
            // Only cuboid models with unbaked cuboid geometry and at least one element take part.
            if (!(model.wrapped() instanceof CuboidModel cuboid)) continue;
            if (!(cuboid.geometry() instanceof UnbakedCuboidGeometry geom)) continue;

            List<CuboidModelElement> elements = geom.elements();
            if (elements.isEmpty()) continue;

            // One key per model; every element of that model joins the same group.
            String groupKey = geometryGroupKey(id, scope);
            for (int i = 0; i < elements.size(); i++) {
                groups.computeIfAbsent(groupKey, k -> new ArrayList<>())
                        .add(new ElementSlot(elements, i));
            }
        }

        for (var group : groups.entrySet()) {
            List<ElementSlot> slots = group.getValue();
            if (slots.size() < 2) continue;

            // One random serves each group and is shared by its signature subgroups in first-seen
            // order, so the draws happen in the same sequence for the same input order.
            RandomSource random = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath("galvivo_randomizer", "geometry_shuffle_" + group.getKey()),
                    SeedManager.RandomizerType.BLOCK_MODELS);

            // Only swap boxes that extend along the same axes
            Map<String, List<ElementSlot>> bySignature = new LinkedHashMap<>();
            for (ElementSlot slot : slots) {
                CuboidModelElement el = slot.list().get(slot.index());
                bySignature.computeIfAbsent(axisSignature(el), k -> new ArrayList<>()).add(slot);
            }

            for (var sigGroup : bySignature.entrySet()) {
                List<ElementSlot> sub = sigGroup.getValue();
                if (sub.size() < 2) continue;

                // Corners are captured before any slot is overwritten; otherwise later
                // replacements would read values that were already swapped.
                List<Vector3fc> froms = new ArrayList<>(sub.size());
                List<Vector3fc> tos = new ArrayList<>(sub.size());
                for (ElementSlot slot : sub) {
                    CuboidModelElement el = slot.list().get(slot.index());
                    froms.add(el.from());
                    tos.add(el.to());
                }

                // A shuffled index permutation moves each from/to pair together, so a box keeps
                // its own size and position as a unit.
                int m = sub.size();
                int[] perm = new int[m];
                for (int i = 0; i < m; i++) perm[i] = i;
                for (int i = m - 1; i > 0; i--) {
                    int j = random.nextInt(i + 1);
                    int t = perm[i]; perm[i] = perm[j]; perm[j] = t;
                }

                for (int i = 0; i < m; i++) {
                    ElementSlot slot = sub.get(i);
                    CuboidModelElement el = slot.list().get(slot.index());
                    // Only the corners change; faces, rotation, shade override and light emission
                    // stay with the slot. Example: two slots with perm [1,0] exchange their corner
                    // pairs.
                    CuboidModelElement replacement = new CuboidModelElement(
                            froms.get(perm[i]),
                            tos.get(perm[i]),
                            el.faces(),
                            el.rotation(),
                            el.shadeDirectionOverride(),
                            el.lightEmission()
                    );
                    slot.list().set(slot.index(), replacement);
                }
            }
        }
    }

    /**
     * Lists the axes on which the box has nonzero extent. For example, from (0,0,8) to (16,16,8)
     * gives "xy", so a flat plane can only trade corners with planes of the same orientation.
     */
    private static String axisSignature(CuboidModelElement el) {
        Vector3fc from = el.from();
        Vector3fc to = el.to();
        return (from.x() != to.x() ? "x" : "") +
               (from.y() != to.y() ? "y" : "") +
               (from.z() != to.z() ? "z" : "");
    }

    /**
     * PER_CATEGORY uses the path up to the first slash: "block/stone" gives "block" and "stone"
     * gives "other". Other scopes fall back to "global".
     */
    private static String geometryGroupKey(Identifier id, ShuffleScope scope) {
        if (scope == ShuffleScope.PER_NAMESPACE) {
            return id.getNamespace();
        } else if (scope == ShuffleScope.PER_CATEGORY) {
            String path = id.getPath();
            return path.contains("/") ? path.substring(0, path.indexOf('/')) : "other";
        }
        return "global";
    }

    /**
     * Block states use only namespace or global buckets; PER_CATEGORY behaves like global here.
     */
    private static String groupKey(BlockState state, ShuffleScope scope) {
        if (scope == ShuffleScope.PER_NAMESPACE) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            return id == null ? "unknown" : id.getNamespace();
        }
        return "global";
    }
}
