/*
 * Rearranges the texture manager's id-to-texture map so that ids show other textures. In
 * EVERYTHING scope, each reloadable texture is replaced by a new DynamicTexture holding a copy of
 * a randomly chosen pool image; in any other scope, the textures of a group's ids are permuted
 * among those ids. textureBackup holds the map as it was before shuffling and is put back before
 * every reshuffle. trackedDynamicTextures collects the textures created, so they can be closed
 * when they are replaced or restored. rebuild also loads every standalone PNG not yet registered,
 * while rehash reshuffles only what is already in the map.
 */
package galvivo.mods.randomsounds.randomizer;

import com.mojang.blaze3d.platform.NativeImage;

import galvivo.mods.randomsounds.config.ShuffleScope;
import galvivo.mods.randomsounds.mixin.TextureManagerAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.ReloadableTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureRandomizer {

    /**
     * Snapshot of the map taken after restoring and before shuffling; putAll of it puts each
     * original texture back under its own id, and null means there is no shuffle to undo.
     */
    private static Map<Identifier, AbstractTexture> textureBackup = null;
    /**
     * DynamicTextures made by the EVERYTHING shuffle; they are closed and forgotten when a new
     * EVERYTHING shuffle runs or when randomizing is switched off.
     */
    private static List<DynamicTexture> trackedDynamicTextures = new ArrayList<>();

    public static void rebuild(TextureManager textureManager, ResourceManager resourceManager) {
        Map<Identifier, AbstractTexture> byPath = ((TextureManagerAccessor) textureManager).getByPath();
        if (byPath == null || byPath.isEmpty())
            return;
        final var scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.TEXTURES);

        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.TEXTURES)) {
            restoreBackedUp(byPath);
            return;
        }

        // Putting the backup back first makes the new shuffle start from the original mapping
        // rather than from the previous shuffled one.
        if (textureBackup != null) {
            byPath.putAll(textureBackup);
        }

        Map<Identifier, Resource> allTextures = resourceManager.listResources("textures",
                candidate -> candidate.getPath().endsWith(".png"));

        // Each PNG outside textures/atlas/ that is not yet registered gets registered and loaded
        // as a SimpleTexture so it joins the shuffle; a texture that fails to load is skipped.
        for (Identifier id : allTextures.keySet()) {
            if (byPath.containsKey(id))
                continue;
            if (id.getPath().startsWith("textures/atlas/"))
                continue;
            try {
                textureManager.registerAndLoad(id, new SimpleTexture(id));
            } catch (Exception ignored) {
            }
        }

        // The backup is taken after the new textures are loaded, so it covers them, and before
        // shuffling, so it holds the unshuffled mapping.
        textureBackup = new HashMap<>(byPath);

        if (scope == ShuffleScope.EVERYTHING) {
            applyEverythingShuffle(byPath);
        } else {
            shuffleByPath(byPath, scope);
        }
    }

    public static void rehash(TextureManager textureManager) {
        Map<Identifier, AbstractTexture> byPath = ((TextureManagerAccessor) textureManager).getByPath();
        if (byPath == null || byPath.isEmpty())
            return;
        final var scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.TEXTURES);

        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.TEXTURES)) {
            restoreBackedUp(byPath);
            return;
        }

        if (textureBackup != null) {
            byPath.putAll(textureBackup);
        }
        // As in rebuild, the restored map is snapshotted before shuffling, but no new textures are
        // loaded here.
        textureBackup = new HashMap<>(byPath);
        if (scope == ShuffleScope.EVERYTHING) {
            applyEverythingShuffle(byPath);
        } else {
            shuffleByPath(byPath, scope);
        }
    }

    /**
     * The originals are put back before the dynamic textures are closed, so the map holds the
     * originals again by then; the backup is dropped so that the next shuffle takes a fresh
     * snapshot.
     */
    private static void restoreBackedUp(Map<Identifier, AbstractTexture> byPath) {
        if (textureBackup != null) {
            byPath.putAll(textureBackup);
            textureBackup = null;
        }
        closeTrackedTextures();
    }

    /**
     * Each close is attempted even if an earlier one fails, and the list is emptied afterwards so
     * no texture is closed twice.
     */
    private static void closeTrackedTextures() {
        for (DynamicTexture dt : trackedDynamicTextures) {
            try {
                dt.close();
            } catch (Exception ignored) {
            }
        }
        trackedDynamicTextures.clear();
    }

    /**
     * Replaces every reloadable texture's image with a deep copy of a random
     * non-animated pool image, wrapped in a fresh DynamicTexture registered
     * under the original Identifier.
     *
     * Atlases (TextureAtlas), the missing-texture sentinel and non-reloadable
     * textures are left alone. Never mutates the pool images themselves (uses
     * deepCopy), since multiple targets can share one chosen pool entry and
     * their copies must stay independent.
     */
    private static void applyEverythingShuffle(Map<Identifier, AbstractTexture> byPath) {
        // Animated pool images are left out, so only single-frame images are chosen.
        List<TexturePoolHelper.PoolImage> pool = new ArrayList<>();
        for (var pi : TexturePoolHelper.everythingPool())
            if (!pi.animated())
                pool.add(pi);
        // With an empty pool, both the map and the previously created dynamic textures are left as
        // they are.
        if (pool.isEmpty())
            return;

        // Textures from the previous EVERYTHING shuffle are closed before new ones are made; both
        // callers have already put the backed-up textures back in the map.
        closeTrackedTextures();

        Identifier missingLocation = MissingTextureAtlasSprite.getLocation();
        Map<Identifier, AbstractTexture> newByPath = new HashMap<>();
        for (var entry : byPath.entrySet()) {
            AbstractTexture tex = entry.getValue();
            if (tex instanceof TextureAtlas) {
                newByPath.put(entry.getKey(), tex);
                continue;
            }
            if (entry.getKey().equals(missingLocation)) {
                newByPath.put(entry.getKey(), tex);
                continue;
            }
            if (!(tex instanceof ReloadableTexture)) {
                newByPath.put(entry.getKey(), tex);
                continue;
            }

            // The salt is built from the id with ':' and '/' turned into '_', so
            // "minecraft:textures/gui/icons.png" gives
            // "texture_everything_minecraft_textures_gui_icons.png", and each id draws its pick
            // from its own fork.
            var rng = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath("galvivo_randomizer",
                            "texture_everything_" + entry.getKey().toString().replace(':', '_').replace('/', '_')),
                    SeedManager.RandomizerType.TEXTURES);
            var chosen = pool.get(rng.nextInt(pool.size()));
            NativeImage copy = TexturePoolHelper.deepCopy(chosen.image());
            // The label supplier reports the original id string.
            var dyn = new DynamicTexture(() -> entry.getKey().toString(), copy);
            trackedDynamicTextures.add(dyn);
            newByPath.put(entry.getKey(), dyn);
        }
        // The manager's own map is emptied and refilled rather than replaced by newByPath.
        byPath.clear();
        byPath.putAll(newByPath);
    }

    /**
     * Permutes textures among the ids of one group: the texture under key K moves to the id that K
     * maps to. Example: sorted keys [a, b, c] shuffled to [c, a, b] put a's texture under c, b's
     * under a and c's under b. Atlases, non-reloadable textures and groups of one keep their ids.
     */
    private static void shuffleByPath(Map<Identifier, AbstractTexture> byPath, ShuffleScope scope) {
        Map<String, List<Identifier>> categories = new HashMap<>();
        for (var entry : byPath.entrySet()) {
            AbstractTexture tex = entry.getValue();
            if (tex instanceof TextureAtlas)
                continue;
            if (!(tex instanceof ReloadableTexture))
                continue;
            Identifier id = entry.getKey();
            categories.computeIfAbsent(groupKey(id, scope), k -> new ArrayList<>()).add(id);
        }

        Map<Identifier, Identifier> shuffleMapping = new HashMap<>();

        for (var categoryEntries : categories.entrySet()) {
            List<Identifier> keys = categoryEntries.getValue();
            if (keys.size() < 2)
                continue;
            // Sorting makes the starting order independent of HashMap iteration, so the
            // permutation depends only on the group's members and the random's draws.
            Collections.sort(keys);
            ArrayList<Identifier> shuffledKeys = new ArrayList<>(keys);
            // Each group draws from its own fork, salted with the group key.
            var random = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath("galvivo_randomizer", "texture_" + categoryEntries.getKey()),
                    SeedManager.RandomizerType.TEXTURES);
            for (int i = shuffledKeys.size() - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                Identifier temp = shuffledKeys.get(i);
                shuffledKeys.set(i, shuffledKeys.get(j));
                shuffledKeys.set(j, temp);
            }
            for (int i = 0; i < keys.size(); i++) {
                shuffleMapping.put(keys.get(i), shuffledKeys.get(i));
            }
        }

        Map<Identifier, AbstractTexture> newByPath = new HashMap<>();
        for (var entry : byPath.entrySet()) {
            // Because the mapping is a permutation within each group, every id in a group still
            // receives exactly one texture and no entry is overwritten.
            Identifier shuffled = shuffleMapping.get(entry.getKey());
            Identifier targetKey = shuffled != null ? shuffled : entry.getKey();
            newByPath.put(targetKey, entry.getValue());
        }

        byPath.clear();
        byPath.putAll(newByPath);
    }

    /**
     * PER_CATEGORY takes the first folder after "textures/", so "textures/block/stone.png" falls
     * in "block", while a file directly under textures/ falls in "other"; any other scope gives
     * one "global" group.
     */
    private static String groupKey(Identifier id, ShuffleScope scope) {
        return switch (scope) {
            case PER_NAMESPACE -> id.getNamespace();
            case PER_CATEGORY -> {
                String path = id.getPath();
                if (path.startsWith("textures/"))
                    path = path.substring("textures/".length());
                yield path.contains("/") ? path.substring(0, path.indexOf('/')) : "other";
            }
            default -> "global";
        };
    }
}
