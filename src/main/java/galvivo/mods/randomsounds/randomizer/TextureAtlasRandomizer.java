/*
 * Randomizes the pixels of the game's texture atlases and can put them back. saveOriginal records,
 * per atlas, the sprite map plus deep copies of each sprite's mip images, its contents object and
 * its first animation frame time; rehash and the restore paths read only these records, so rehash
 * does nothing until something has been saved. Two modes exist: a seeded permutation that swaps
 * pixel data among sprites sharing a base size, and an "everything" mode that paints each sprite
 * with an image drawn from a shared pool, repacking animation sheets frame by frame.
 * shuffleRegions changes pixels in place only, while rehash first restores saved data, then
 * reshuffles or leaves it restored, builds a fresh GPU texture, rebuilds animated sprite buffers
 * and reuploads the atlas. snapshotOriginalSpritePixels exports copies of the saved base images as
 * pool entries.
 */
package galvivo.mods.randomsounds.randomizer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import galvivo.mods.randomsounds.mixin.AbstractTextureAccessor;
import galvivo.mods.randomsounds.mixin.GameRendererAccessor;
import galvivo.mods.randomsounds.mixin.GuiRendererAccessor;
import galvivo.mods.randomsounds.mixin.SpriteContentsAccessor;
import galvivo.mods.randomsounds.mixin.TextureAtlasAccessor;
import galvivo.mods.randomsounds.mixin.TextureAtlasSpriteAccessor;
import galvivo.mods.randomsounds.mixin.TextureManagerAccessor;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.lwjgl.system.MemoryUtil;

/**
 * All state is static and shared by every atlas; the per-name maps are keyed by sprite name alone,
 * so a name saved from two atlases keeps only the data saved last.
 */
public class TextureAtlasRandomizer {

    /**
     * Atlas location to an insertion-ordered copy of that atlas's sprite map as it was when saved;
     * forceRestore works from these sprite objects and findSpriteByName searches them in the order
     * atlases were first saved.
     */
    private static Map<Identifier, Map<Identifier, TextureAtlasSprite>> originalRegions = new LinkedHashMap<>();

    /**
     * Deep copies of each sprite's mip images, index 0 being the full-size image; they are only
     * ever cloned again, never installed, so in-place edits to live images cannot alter them.
     */
    private static Map<Identifier, NativeImage[]> originalPixelData = new HashMap<>();
    /**
     * The contents object each sprite had when saved; restoreOriginalData reinstalls it when
     * repackAnimated has swapped in a new one.
     */
    private static Map<Identifier, SpriteContents> originalContents = new HashMap<>();
    /**
     * Tick count of the first animation frame, read by reflection; sprites whose value could not
     * be read have no entry, and repackAnimated then keeps the sprite's existing contents.
     */
    private static Map<Identifier, Integer> originalFrameTimes = new HashMap<>();
    /**
     * Names of sprites that were animated when saved; snapshotOriginalSpritePixels uses it to
     * split their sheets into frames.
     */
    private static Set<Identifier> animatedSpriteNames = new HashSet<>();

    /**
     * Prefix of the salt path in permutation mode, so each atlas forks its own random stream from
     * the seed.
     */
    private static final String SALT_PREFIX = "atlas_";
    /**
     * Guards the writes in saveOriginal and the reads in snapshotOriginalSpritePixels.
     */
    private static final Object LOAD_LOCK = new Object();

    /**
     * Saving the same atlas again replaces its map entry and overwrites the per-sprite entries by
     * name.
     */
    public static void saveOriginal(Map<Identifier, TextureAtlasSprite> regions, Identifier atlasLocation) {
        synchronized (LOAD_LOCK) {
            originalRegions.put(atlasLocation, new LinkedHashMap<>(regions));

            for (TextureAtlasSprite sprite : regions.values()) {
                // The placeholder sprite is not saved; the shuffle paths skip it as well, so it
                // keeps its own image.
                if (sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation())) {
                    continue;
                }

                SpriteContents contents = sprite.contents();
                originalContents.put(contents.name(), contents);

                if (sprite.isAnimated()) {
                    animatedSpriteNames.add(contents.name());
                    // Only animated sprites get a frame time, and a null result leaves no entry.
                    Integer time = firstFrameTime(contents);
                    if (time != null) originalFrameTimes.put(contents.name(), time);
                }

                // A copy is needed because the permutation shuffle later overwrites the live
                // images byte for byte.
                NativeImage[] mipData = getByMipLevel(contents);
                if (mipData != null) {
                    originalPixelData.put(contents.name(), deepCloneMipData(mipData));
                }
            }
        }
    }

    /**
     * Follows private fields by name: animatedTexture, then its frames list, then the first
     * frame's time; a missing field, null, empty list, non-Integer value or any exception yields
     * null.
     */
    private static Integer firstFrameTime(SpriteContents contents) {
        try {
            Object animated = readPrivateField(contents, "animatedTexture");
            if (animated == null) return null;
            @SuppressWarnings("unchecked")
            List<?> frames = (List<?>) readPrivateField(animated, "frames");
            if (frames == null || frames.isEmpty()) return null;
            Object time = readPrivateField(frames.get(0), "time");
            return time instanceof Integer i ? i : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Looks the field up only on the runtime class itself, not its superclasses, and turns every
     * reflection failure into null, so callers cannot tell an absent field from a null value.
     */
    private static Object readPrivateField(Object instance, String name) {
        try {
            Field field = instance.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns fresh copies so callers may edit or close them. The entry list is copied under the
     * lock, the lock is released while pixels are copied, and it is taken briefly again for each
     * animated lookup.
     */
    public static List<TexturePoolHelper.PoolImage> snapshotOriginalSpritePixels() {
        List<Map.Entry<Identifier, NativeImage[]>> snapshot;
        synchronized (LOAD_LOCK) {
            snapshot = new ArrayList<>(originalPixelData.entrySet());
        }

        List<TexturePoolHelper.PoolImage> result = new ArrayList<>();
        for (Map.Entry<Identifier, NativeImage[]> entry : snapshot) {
            NativeImage[] mipData = entry.getValue();
            // Entries without a base image are left out of the result.
            if (mipData == null || mipData.length == 0 || mipData[0] == null) continue;

            NativeImage copy = TexturePoolHelper.deepCopy(mipData[0]);
            Identifier name = entry.getKey();

            boolean animated;
            synchronized (LOAD_LOCK) {
                animated = animatedSpriteNames.contains(name);
            }

            if (animated) {
                int fw;
                int fh;
                synchronized (LOAD_LOCK) {
                    TextureAtlasSprite sprite = findSpriteByName(name);
                    fw = sprite != null ? Math.max(1, sprite.contents().width()) : 1;
                    fh = sprite != null ? Math.max(1, sprite.contents().height()) : 1;
                }
                // Frame count is columns times rows of whole frames; for example a 16x64 sheet
                // with 16x16 frames gives (16/16)*(64/16) = 4. If no saved sprite has the name,
                // frames are 1x1 and the count becomes width times height.
                int fc = Math.max(1, (copy.getWidth() / fw) * (copy.getHeight() / fh));
                result.add(new TexturePoolHelper.PoolImage(name, copy, true, fw, fh, fc));
            } else {
                // A static image is one frame covering the whole image.
                result.add(new TexturePoolHelper.PoolImage(name, copy, false, copy.getWidth(), copy.getHeight(), 1));
            }
        }
        return result;
    }

    /**
     * Returns the first sprite with this name across the saved atlases, or null when none has it.
     */
    private static synchronized TextureAtlasSprite findSpriteByName(Identifier name) {
        for (Map<Identifier, TextureAtlasSprite> regions : originalRegions.values()) {
            TextureAtlasSprite sprite = regions.get(name);
            if (sprite != null) return sprite;
        }
        return null;
    }

    /**
     * Null levels stay null and each copy keeps format and size; bytes move with absolute get and
     * put, so neither buffer's position changes, and if the buffers differ in length only the
     * shorter length is copied.
     */
    private static NativeImage[] deepCloneMipData(NativeImage[] source) {
        NativeImage[] result = new NativeImage[source.length];
        for (int i = 0; i < source.length; i++) {
            NativeImage src = source[i];
            if (src == null) {
                result[i] = null;
            } else {
                NativeImage copy = new NativeImage(src.format(), src.getWidth(), src.getHeight(), false);
                ByteBuffer srcBuf = src.getPixelBytes();
                ByteBuffer dstBuf = copy.getPixelBytes();
                int size = Math.min(srcBuf.remaining(), dstBuf.remaining());
                byte[] buf = new byte[size];
                srcBuf.get(0, buf, 0, size);
                dstBuf.put(0, buf, 0, size);
                result[i] = copy;
            }
        }
        return result;
    }


    /**
     * Changes sprite pixels in place without touching the GPU; it exits when randomization is off,
     * the atlas is out of scope, or fewer than two sprites besides the placeholder remain.
     */
    public static void shuffleRegions(Map<Identifier, TextureAtlasSprite> regions, Identifier atlasLocation) {
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.ATLAS)) return;
        if (!SeedManager.isAtlasInScope(atlasLocation)) return;
        if (regions == null || regions.size() < 2) return;

        Identifier missingLocation = MissingTextureAtlasSprite.getLocation();
        ArrayList<Map.Entry<Identifier, TextureAtlasSprite>> entries = new ArrayList<>(regions.entrySet());
        entries.removeIf(e -> e.getKey().equals(missingLocation));
        if (entries.size() < 2) return;

        final int n = entries.size();
        var sprites = new ArrayList<TextureAtlasSprite>(n);
        for (var entry : entries) {
            sprites.add(entry.getValue());
        }

        // Everything mode replaces each sprite's images instead of swapping them between sprites,
        // so the grouping below is skipped.
        if (SeedManager.isAtlasEverything()) {
            applyEverythingShuffle(sprites, atlasLocation);
            return;
        }

        // maxMip ends as the longest mip array length (a count, not an index), so the level loop
        // reaches every level any sprite has.
        int maxMip = 0;
        NativeImage[][] current = new NativeImage[n][];
        for (int i = 0; i < n; i++) {
            current[i] = getByMipLevel(sprites.get(i));
            if (current[i] != null && current[i].length > maxMip) {
                maxMip = current[i].length;
            }
        }

        // The salt depends only on the atlas path, so the same seed and the same sprite order give
        // the same permutation each time.
        RandomSource random = SeedManager.getForked(
                Identifier.fromNamespaceAndPath("galvivo_randomizer", SALT_PREFIX + atlasLocation.getPath().replace('/', '_')),
                SeedManager.RandomizerType.ATLAS
        );

        // Groups are formed once from level 0 sizes and the same permutations are reused at every
        // level, so a sprite's smaller mips come from the same source sprite as its base image.
        Map<String, List<Integer>> level0Groups = groupSpritesByDimensions(current, 0, sprites);
        Map<String, int[]> groupPermutations = generateGroupPermutations(level0Groups, random);

        for (int level = 0; level < maxMip; level++) {
            applyGroupPermutations(current, level, sprites, level0Groups, groupPermutations);
        }
    }

    /**
     * Each sprite forks its own random stream salted with the atlas path and its name with ':' and
     * '/' turned into '_', so its pick does not depend on how many sprites were processed before
     * it. An empty pool leaves every sprite unchanged.
     */
    private static void applyEverythingShuffle(List<TextureAtlasSprite> sprites, Identifier atlasLocation) {
        List<TexturePoolHelper.PoolImage> pool = TexturePoolHelper.everythingPool();
        if (pool.isEmpty()) return;

        boolean sameSizeOnly = SeedManager.isAtlasShuffleSameSizeOnly();

        Identifier saltBase = Identifier.fromNamespaceAndPath("galvivo_randomizer",
                "atlas_everything_" + atlasLocation.getPath().replace('/', '_'));

        for (TextureAtlasSprite sprite : sprites) {
            if (sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation())) continue;

            String spriteSalt = sprite.contents().name().toString().replace(':', '_').replace('/', '_');
            RandomSource random = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath(saltBase.getNamespace(),
                            saltBase.getPath() + "_" + spriteSalt),
                    SeedManager.RandomizerType.ATLAS
            );

            if (sprite.isAnimated()) {
                shuffleAnimatedSprite(sprite, pool, random);
            } else {
                shuffleStaticSprite(sprite, pool, sameSizeOnly, random);
            }
        }
    }

    /**
     * Picks uniformly among animated pool entries; with none, the sprite is left unchanged.
     */
    private static void shuffleAnimatedSprite(TextureAtlasSprite sprite, List<TexturePoolHelper.PoolImage> pool, RandomSource random) {
        List<TexturePoolHelper.PoolImage> candidates = new ArrayList<>();
        for (TexturePoolHelper.PoolImage pi : pool) {
            if (pi.animated()) candidates.add(pi);
        }
        if (candidates.isEmpty()) return;

        TexturePoolHelper.PoolImage source = candidates.get(random.nextInt(candidates.size()));
        repackAnimated(sprite, source);
    }

    /**
     * Only static pool entries qualify; with sameSizeOnly they must match the sprite's base size
     * exactly, otherwise any size is taken and resized.
     */
    private static void shuffleStaticSprite(TextureAtlasSprite sprite, List<TexturePoolHelper.PoolImage> pool, boolean sameSizeOnly, RandomSource random) {
        int spriteW = sprite.contents().width();
        int spriteH = sprite.contents().height();

        List<TexturePoolHelper.PoolImage> candidates = new ArrayList<>();
        for (TexturePoolHelper.PoolImage pi : pool) {
            if (pi.animated()) continue;

            if (sameSizeOnly && (pi.image().getWidth() != spriteW || pi.image().getHeight() != spriteH)) {
                continue;
            }
            candidates.add(pi);
        }
        if (candidates.isEmpty()) return;

        TexturePoolHelper.PoolImage source = candidates.get(random.nextInt(candidates.size()));

        // The pool image is copied so the pool's own image is not handed to the sprite, then
        // resized to the sprite's exact base size.
        NativeImage mip0 = TexturePoolHelper.deepCopy(source.image());
        if (mip0.getWidth() != spriteW || mip0.getHeight() != spriteH) {
            NativeImage resized = TexturePoolHelper.resize(mip0, spriteW, spriteH);
            mip0.close();
            mip0 = resized;
        }

        // Builds as many mip levels as the sprite had and installs them before closing the old
        // images, so the sprite never holds closed images.
        NativeImage[] oldMips = getByMipLevel(sprite);
        int mipLevels = oldMips.length;
        NativeImage[] mips = TexturePoolHelper.buildMips(sprite.contents().name(), mip0, mipLevels);
        setByMipLevel(sprite, mips);
        closeImages(oldMips);
    }

    /**
     * Rebuilds the target's sheet keeping its layout and frame size but filling it with the
     * source's frames; sheets holding fewer than two frames are left alone.
     */
    private static void repackAnimated(TextureAtlasSprite target, TexturePoolHelper.PoolImage source) {
        SpriteContents contents = target.contents();

        NativeImage[] currentMips = getByMipLevel(target);
        if (currentMips == null || currentMips.length == 0 || currentMips[0] == null) return;

        int fw = contents.width();
        int fh = contents.height();

        NativeImage targetSheet = currentMips[0];
        int fullW = targetSheet.getWidth();
        int fullH = targetSheet.getHeight();
        // Frames are laid out row-major: frame j sits at column j % rowSize, row j / rowSize. A
        // 32x32 sheet of 16x16 frames has rowSize 2 and 4 frames, frame 3 at (16,16).
        int targetRowSize = Math.max(1, fullW / fw);
        int targetFrameCount = Math.max(1, (fullW / fw) * (fullH / fh));

        if (targetFrameCount < 2) return;

        NativeImage sourceSheet = source.image();
        int sfw = source.frameWidth();
        int sfh = source.frameHeight();
        // A non-positive source frame size stops here, before it is used as a divisor.
        if (sfw <= 0 || sfh <= 0) return;

        int sourceFrameCount = Math.max(1, source.frameCount());
        int sourceRowSize = Math.max(1, sourceSheet.getWidth() / sfw);

        NativeImage[] srcFrames = new NativeImage[sourceFrameCount];
        for (int f = 0; f < sourceFrameCount; f++) {
            int fx = (f % sourceRowSize) * sfw;
            int fy = (f / sourceRowSize) * sfh;
            // Each source frame is cut out and resized to the target frame size, so one blit fills
            // exactly one cell.
            NativeImage frame = TexturePoolHelper.copyRegion(sourceSheet, fx, fy, sfw, sfh);
            if (frame.getWidth() != fw || frame.getHeight() != fh) {
                NativeImage resized = TexturePoolHelper.resize(frame, fw, fh);
                frame.close();
                frame = resized;
            }
            srcFrames[f] = frame;
        }

        NativeImage newSheet = new NativeImage(NativeImage.Format.RGBA, fullW, fullH, false);
        for (int j = 0; j < targetFrameCount; j++) {
            // Spreads the source sequence evenly over the target cells with f = j*S/T: T=8, S=4
            // gives 0,0,1,1,2,2,3,3, and T=4, S=8 gives 0,2,4,6; the clamp keeps f below S.
            int f = Math.min(sourceFrameCount - 1, j * sourceFrameCount / targetFrameCount);
            int jx = (j % targetRowSize) * fw;
            int jy = (j / targetRowSize) * fh;
            TexturePoolHelper.blit(newSheet, jx, jy, srcFrames[f]);
        }

        // The frames can be closed here because their pixels were copied into newSheet.
        for (NativeImage frame : srcFrames) frame.close();

        int mipLevels = currentMips.length;
        NativeImage[] mips = TexturePoolHelper.buildMips(contents.name(), newSheet, mipLevels);

        Integer origTime = originalFrameTimes.get(contents.name());
        if (origTime != null && origTime > 0) {
            // Scaling the frame time by S/T keeps T cells lasting about as long as S source frames
            // at the original pace; for example 2 ticks with S=4 and T=8 gives round(1.0) = 1, and
            // the result is at least 1.
            int newTime = Math.max(1, (int) Math.round(origTime * (double) sourceFrameCount / targetFrameCount));
            net.minecraft.client.resources.metadata.animation.AnimationMetadataSection metadata =
                    new net.minecraft.client.resources.metadata.animation.AnimationMetadataSection(
                            java.util.Optional.empty(), java.util.Optional.empty(), java.util.Optional.empty(),
                            newTime, false);
            // New contents carry the target frame size, the new sheet and metadata with the scaled
            // frame time; the built mip array is then set on them and they replace the sprite's
            // contents, which restoreOriginalData later swaps back.
            SpriteContents newContents = new SpriteContents(
                    contents.name(),
                    new net.minecraft.client.resources.metadata.animation.FrameSize(fw, fh),
                    newSheet,
                    java.util.Optional.of(metadata),
                    java.util.List.of(),
                    java.util.Optional.empty()
            );
            setByMipLevel(newContents, mips);
            ((TextureAtlasSpriteAccessor) target).setContents(newContents);
        } else {
            // Without a known frame time the sprite keeps its current contents and pixels, and the
            // rebuilt mip images are released.
            for (NativeImage img : mips) {
                if (img != newSheet) img.close();
            }
        }
    }

    /**
     * Reapplies randomization to the live atlases: each atlas with at least two sprites besides
     * the placeholder is reshuffled from saved data or restored, according to the settings read at
     * call time.
     */
    public static void rehash() {
        if (originalRegions.isEmpty()) return;

        var mc = Minecraft.getInstance();
        // Walks every registered texture and acts only on TextureAtlas instances that report a
        // location.
        Map<Identifier, AbstractTexture> byPath = ((TextureManagerAccessor) mc.getTextureManager()).getByPath();
        boolean itemsAtlasModified = false;

        for (Map.Entry<Identifier, AbstractTexture> entry : byPath.entrySet()) {
            if (!(entry.getValue() instanceof TextureAtlas atlas)) continue;

            Identifier atlasLocation = ((TextureAtlasAccessor) atlas).getLocation();
            if (atlasLocation == null) continue;

            Map<Identifier, TextureAtlasSprite> texturesByName = getTexturesByName(atlas);
            if (texturesByName == null || texturesByName.size() < 2) continue;

            var sprites = new ArrayList<>(
                    texturesByName.values().stream()
                            .filter(s -> !s.contents().name().equals(MissingTextureAtlasSprite.getLocation()))
                            .toList()
            );
            if (sprites.size() < 2) continue;


            // Because settings are read per atlas here, turning randomization off and calling
            // rehash restores the saved pixels.
            if (SeedManager.shouldRandomize(SeedManager.RandomizerType.ATLAS) && SeedManager.isAtlasInScope(atlasLocation)) {
                applyShuffle(atlas, atlasLocation, sprites);
            } else {
                forceRestore(atlas, atlasLocation);
            }

            // The items flag is set on both branches, since a restore also changes item pixels.
            if (atlasLocation.equals(TextureAtlas.LOCATION_ITEMS)) {
                itemsAtlasModified = true;
            }
        }

        if (itemsAtlasModified) {
            invalidateGuiItemAtlas(mc);
        }
    }

    /**
     * Closes the GUI renderer's item atlas, ignoring any exception from close, and clears the
     * renderer's reference; a missing game renderer or GUI renderer leaves everything as is.
     */
    private static void invalidateGuiItemAtlas(Minecraft mc) {
        var gameRenderer = mc.gameRenderer;
        if (gameRenderer == null) return;

        var guiRenderer = ((GameRendererAccessor) gameRenderer).getGuiRenderer();
        if (guiRenderer == null) return;

        net.minecraft.client.gui.render.GuiItemAtlas oldAtlas = ((GuiRendererAccessor) guiRenderer).getItemAtlas();
        if (oldAtlas != null) {
            try {
                oldAtlas.close();
            } catch (Exception ignored) {
            }
        }

        ((GuiRendererAccessor) guiRenderer).setItemAtlas(null);
    }

    /**
     * Keys are "WxH" strings such as "16x16"; sprites without an image at that level join no
     * group. The LinkedHashMap keeps groups in first-seen order, which fixes the order in which
     * random numbers are drawn.
     */
    private static Map<String, List<Integer>> groupSpritesByDimensions(NativeImage[][] current, int level, List<TextureAtlasSprite> sprites) {
        String[] dims = new String[sprites.size()];
        for (int i = 0; i < sprites.size(); i++) {
            if (current[i] != null && level < current[i].length && current[i][level] != null) {
                dims[i] = current[i][level].getWidth() + "x" + current[i][level].getHeight();
            }
        }
        Map<String, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < sprites.size(); i++) {
            if (dims[i] != null) {
                groups.computeIfAbsent(dims[i], k -> new ArrayList<>()).add(i);
            }
        }
        return groups;
    }

    /**
     * Fisher-Yates shuffle per group; single-sprite groups get no entry and draw no numbers.
     * perm[k] is the group position whose pixels go to position k: for a group of sprites 4, 9, 12
     * and perm [2,0,1], sprite 4 gets 12's pixels, 9 gets 4's and 12 gets 9's.
     */
    private static Map<String, int[]> generateGroupPermutations(Map<String, List<Integer>> level0Groups, RandomSource random) {
        Map<String, int[]> result = new LinkedHashMap<>();
        for (var group : level0Groups.entrySet()) {
            List<Integer> indices = group.getValue();
            if (indices.size() < 2) continue;

            final int m = indices.size();
            int[] perm = new int[m];
            for (int i = 0; i < m; i++) perm[i] = i;
            for (int i = m - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = perm[i];
                perm[i] = perm[j];
                perm[j] = t;
            }

            result.put(group.getKey(), perm);
        }
        return result;
    }

    /**
     * Collects each sprite's image at this level, null when it has fewer levels, and permutes each
     * group that has a permutation.
     */
    private static void applyGroupPermutations(NativeImage[][] current, int level, List<TextureAtlasSprite> sprites, Map<String, List<Integer>> level0Groups, Map<String, int[]> groupPermutations) {
        NativeImage[] levelImages = new NativeImage[sprites.size()];
        for (int i = 0; i < sprites.size(); i++) {
            if (current[i] != null && level < current[i].length) {
                levelImages[i] = current[i][level];
            }
        }

        for (var group : level0Groups.entrySet()) {
            int[] targetToSource = groupPermutations.get(group.getKey());
            if (targetToSource == null) continue;
            List<Integer> indices = group.getValue();
            applyPermutation(levelImages, indices, targetToSource);
        }
    }

    /**
     * Applies the permutation in place by following cycles, holding only one image's bytes at a
     * time. With perm [1,2,0]: save slot 0, slot 0 takes slot 1, slot 1 takes slot 2, the walk
     * stops since perm[2] is 0, and slot 2 takes the saved bytes, so slot k ends with the original
     * of perm[k].
     */
    private static void applyPermutation(NativeImage[] levelImages, List<Integer> indices, int[] targetToSource) {
        boolean crossSize = !SeedManager.isAtlasShuffleSameSizeOnly();

        boolean[] visited = new boolean[indices.size()];
        for (int start = 0; start < indices.size(); start++) {
            // Fixed points and entries already moved in an earlier cycle are skipped.
            if (visited[start] || targetToSource[start] == start) continue;

            int globalStart = indices.get(start);
            // A null start image skips the cycle without marking it, so a later start in the same
            // cycle may still walk it.
            if (levelImages[globalStart] == null) continue;

            // The start's bytes are saved because its slot is overwritten first and its data
            // belongs in the last slot of the cycle.
            byte[] temp = readImageBytes(levelImages[globalStart]);
            int startW = levelImages[globalStart].getWidth();
            int startH = levelImages[globalStart].getHeight();

            int prev = start;
            int curr = targetToSource[start];
            visited[prev] = true;

            while (curr != start) {
                int globalCurr = indices.get(curr);
                int globalPrev = indices.get(prev);
                // Copies only when both images exist: raw when both match the start's size,
                // resized when cross-size shuffling is on, otherwise the target keeps its own
                // pixels.
                if (levelImages[globalCurr] != null && levelImages[globalPrev] != null) {
                    boolean sizeMatch = startW == levelImages[globalCurr].getWidth() && startH == levelImages[globalCurr].getHeight()
                            && startW == levelImages[globalPrev].getWidth() && startH == levelImages[globalPrev].getHeight();
                    if (sizeMatch) {
                        copyNativeImage(levelImages[globalCurr], levelImages[globalPrev]);
                    } else if (crossSize) {
                        copyResized(levelImages[globalCurr], levelImages[globalPrev]);
                    }
                }
                visited[curr] = true;
                prev = curr;
                curr = targetToSource[curr];
            }

            // The last slot of the cycle receives the start's saved bytes, raw if the size
            // matches, otherwise rebuilt at the start's size and resized when cross-size shuffling
            // is on.
            int globalPrev = indices.get(prev);
            if (levelImages[globalPrev] != null) {
                if (startW == levelImages[globalPrev].getWidth() && startH == levelImages[globalPrev].getHeight()) {
                    writeImageBytes(levelImages[globalPrev], temp);
                } else if (crossSize) {
                    writeResizedBytes(levelImages[globalPrev], startW, startH, temp);
                }
            }
        }
    }

    /**
     * Scales the source to the destination's size in a temporary image, copies it in raw, then
     * releases the temporary.
     */
    private static void copyResized(NativeImage from, NativeImage to) {
        int w = to.getWidth();
        int h = to.getHeight();

        // Creamos una imagen temporal del tamaño exacto al que queremos llegar
        NativeImage temp = TexturePoolHelper.resize(from, w, h);

        // Copiamos directamente en bruto al destino
        copyNativeImage(temp, to);

        // Liberamos la memoria de la textura temporal
        temp.close();
    }

    /**
     * Treats the saved bytes as an RGBA image of origW by origH (extra bytes dropped), resizes it
     * to img's size and copies it in.
     */
    private static void writeResizedBytes(NativeImage img, int origW, int origH, byte[] origData) {
        NativeImage temp = new NativeImage(NativeImage.Format.RGBA, origW, origH, false);
        ByteBuffer buf = temp.getPixelBytes();
        buf.put(0, origData, 0, Math.min(origData.length, buf.remaining()));
        NativeImage resized = TexturePoolHelper.resize(temp, img.getWidth(), img.getHeight());
        copyNativeImage(resized, img);
        temp.close();
        resized.close();
    }

    /**
     * Reads the whole pixel buffer with an absolute get, leaving its position unchanged.
     */
    private static byte[] readImageBytes(NativeImage img) {
        ByteBuffer buf = img.getPixelBytes();
        byte[] data = new byte[buf.remaining()];
        buf.get(0, data, 0, data.length);
        return data;
    }

    /**
     * Does nothing when sizes differ, so callers compare sizes or resize first.
     */
    private static void copyNativeImage(NativeImage from, NativeImage to) {
        if (from.getWidth() != to.getWidth() || from.getHeight() != to.getHeight()) return;
        ByteBuffer fromBuf = from.getPixelBytes();
        ByteBuffer toBuf = to.getPixelBytes();
        int size = Math.min(fromBuf.remaining(), toBuf.remaining());
        byte[] temp = new byte[size];
        fromBuf.get(0, temp, 0, size);
        toBuf.put(0, temp, 0, size);
    }

    /**
     * Writes as many bytes as fit in the buffer.
     */
    private static void writeImageBytes(NativeImage img, byte[] data) {
        ByteBuffer buf = img.getPixelBytes();
        buf.put(0, data, 0, Math.min(data.length, buf.remaining()));
    }

    /**
     * Saved pixels are restored first, so every run starts from the same originals and the result
     * depends only on seed and settings, not on earlier shuffles. Each branch ends with a GPU
     * reupload because only the CPU-side images were changed.
     */
    private static void applyShuffle(TextureAtlas atlas, Identifier atlasLocation, List<TextureAtlasSprite> sprites) {
        restoreOriginalData(sprites);

        if (SeedManager.isAtlasEverything()) {
            applyEverythingShuffle(sprites, atlasLocation);
            recreateAndUploadGpuTexture(atlas);
            return;
        }

        // Even with nothing to permute, the restored pixels are uploaded.
        if (sprites.size() < 2) {
            recreateAndUploadGpuTexture(atlas);
            return;
        }

        final int n = sprites.size();
        int maxMip = 0;
        NativeImage[][] current = new NativeImage[n][];
        for (int i = 0; i < n; i++) {
            current[i] = getByMipLevel(sprites.get(i));
            if (current[i] != null && current[i].length > maxMip) {
                maxMip = current[i].length;
            }
        }

        // Same salt as in shuffleRegions, so both give the same permutation for the same atlas,
        // seed and sprite order.
        RandomSource random = SeedManager.getForked(
                Identifier.fromNamespaceAndPath("galvivo_randomizer", SALT_PREFIX + atlasLocation.getPath().replace('/', '_')),
                SeedManager.RandomizerType.ATLAS
        );

        Map<String, List<Integer>> level0Groups = groupSpritesByDimensions(current, 0, sprites);
        Map<String, int[]> groupPermutations = generateGroupPermutations(level0Groups, random);

        for (int level = 0; level < maxMip; level++) {
            applyGroupPermutations(current, level, sprites, level0Groups, groupPermutations);
        }

        recreateAndUploadGpuTexture(atlas);
    }

    /**
     * If a sprite's contents were replaced, the replacement's images are closed and the saved
     * contents reinstalled. Then a fresh clone of the saved pixels is installed and the previous
     * images are closed only after the swap. Sprites without saved data stay as they are.
     */
    private static void restoreOriginalData(List<TextureAtlasSprite> sprites) {
        for (TextureAtlasSprite sprite : sprites) {
            Identifier name = sprite.contents().name();

            SpriteContents original = originalContents.get(name);
            if (original != null && original != sprite.contents()) {
                closeImages(getByMipLevel(sprite));
                ((TextureAtlasSpriteAccessor) sprite).setContents(original);
            }

            NativeImage[] pixels = originalPixelData.get(name);
            if (pixels != null) {
                NativeImage[] installed = getByMipLevel(sprite);
                setByMipLevel(sprite, deepCloneMipData(pixels));
                closeImages(installed);
            }
        }
    }

    /**
     * Accepts a null array and null entries.
     */
    private static void closeImages(NativeImage[] images) {
        if (images == null) return;
        for (NativeImage img : images) {
            if (img != null) img.close();
        }
    }

    /**
     * Works on the sprite objects recorded at save time rather than the atlas's current map; an
     * atlas never saved is left untouched.
     */
    private static void forceRestore(TextureAtlas atlas, Identifier atlasLocation) {
        Map<Identifier, TextureAtlasSprite> originalMap = originalRegions.get(atlasLocation);
        if (originalMap == null) return;
        restoreOriginalData(new ArrayList<>(originalMap.values()));
        recreateAndUploadGpuTexture(atlas);
    }

    /**
     * Swaps in a fresh GPU texture and uploads the current CPU images. The level count is the
     * maximum mip index plus one, so a maximum mip of 4 gives 5 levels, each with its own view. If
     * creation throws, the old texture stays and nothing is uploaded.
     */
    private static void recreateAndUploadGpuTexture(TextureAtlas atlas) {
        Identifier atlasLocation = ((TextureAtlasAccessor) atlas).getLocation();

        int maxMip = getMaxMipLevel(atlas);
        int width = ((TextureAtlasAccessor) atlas).getWidth();
        int height = ((TextureAtlasAccessor) atlas).getHeight();
        if (width <= 0 || height <= 0) return;

        com.mojang.blaze3d.systems.GpuDevice device = com.mojang.blaze3d.systems.RenderSystem.getDevice();

        GpuTexture newTexture;
        try {
            newTexture = device.createTexture(atlasLocation::toString, 15, com.mojang.blaze3d.GpuFormat.RGBA8_UNORM, width, height, 1, maxMip + 1);
        } catch (Exception e) {
            return;
        }

        GpuTextureView newTextureView = device.createTextureView(newTexture);

        GpuTextureView[] newMipViews = new GpuTextureView[maxMip + 1];
        for (int level = 0; level <= maxMip; level++) {
            newMipViews[level] = device.createTextureView(newTexture, level, 1);
        }

        // The old texture and views are captured before the swap and closed only after the new
        // ones are installed.
        GpuTexture oldTexture = getTexture(atlas);
        GpuTextureView oldTextureView = ((AbstractTextureAccessor) atlas).getTextureView();
        GpuTextureView[] oldMipViews = ((TextureAtlasAccessor) atlas).getMipViews();

        try {
            ((AbstractTextureAccessor) atlas).setTexture(newTexture);
            ((AbstractTextureAccessor) atlas).setTextureView(newTextureView);
            ((TextureAtlasAccessor) atlas).setMipViews(newMipViews);

            if (oldTexture != null) oldTexture.close();
            if (oldTextureView != null) oldTextureView.close();
            if (oldMipViews != null) {
                for (GpuTextureView v : oldMipViews) {
                    if (v != null) v.close();
                }
            }
        } catch (Exception e) {
            // If the swap or closing fails, the new texture and views are released and the upload
            // is skipped.
            try {
                newTexture.close();
            } catch (Exception ignored) {
            }
            try {
                newTextureView.close();
            } catch (Exception ignored) {
            }
            for (GpuTextureView v : newMipViews) {
                if (v != null) v.close();
            }
            return;
        }

        // Animation states and sprite buffers are rebuilt first, then the atlas's own
        // initial-contents upload is invoked on the new texture.
        reuploadAnimatedSprites(atlas);

        ((TextureAtlasAccessor) atlas).invokeUploadInitialContents();

    }

    /**
     * Closes the old animation states that are AutoCloseable and the old sprite buffer, packs one
     * block per valid animated sprite into an off-heap buffer, uploads it as a GPU buffer and
     * gives each sprite a state bound to its slice. With no animated sprites, the existing states
     * are left untouched.
     */
    private static void reuploadAnimatedSprites(TextureAtlas atlas) {
        TextureAtlasAccessor atlasAcc = (TextureAtlasAccessor) atlas;

        List<TextureAtlasSprite> sprites = atlasAcc.getSprites();
        List<TextureAtlasSprite> animatedSprites = sprites.stream()
                .filter(TextureAtlasSprite::isAnimated)
                .toList();

        if (animatedSprites.isEmpty()) return;

        List<?> oldStates = atlasAcc.getAnimatedTexturesStates();
        if (oldStates != null) {
            for (Object state : oldStates) {
                if (state instanceof AutoCloseable c)
                    try {
                        c.close();
                    } catch (Exception ignored) {
                    }
            }
        }

        com.mojang.blaze3d.buffers.GpuBuffer oldUbos = atlasAcc.getSpriteUbos();
        if (oldUbos != null) oldUbos.close();

        var device = com.mojang.blaze3d.systems.RenderSystem.getDevice();
        int mipLevelCount = atlasAcc.getMipLevelCount();
        int maxMipLevel = atlasAcc.getMaxMipLevel();
        int atlasWidth = atlasAcc.getWidth();
        int atlasHeight = atlasAcc.getHeight();
        Identifier location = atlasAcc.getLocation();

        // Sprites whose mip array is missing or has a null level get no block and no state.
        List<TextureAtlasSprite> validAnimated = animatedSprites.stream()
                .filter(s -> {
                    NativeImage[] mipData = getByMipLevel(s);
                    if (mipData == null) return false;
                    for (NativeImage img : mipData) {
                        if (img == null) return false;
                    }
                    return true;
                })
                .toList();

        if (validAnimated.isEmpty()) return;

        // Each level's block is rounded up to the device's minimum uniform offset alignment so
        // every slice starts aligned, and a sprite's block covers all mip levels; with a rounded
        // 256 bytes and 5 levels a block is 1280 bytes and the third sprite starts at 2560.
        int spriteUboSize = Mth.roundToward(SpriteContents.UBO_SIZE, device.getDeviceInfo().limits().minUniformOffsetAlignment());
        int uboBlockSize = spriteUboSize * mipLevelCount;

        // Native memory from memAlloc, freed at the end once the GPU buffer has been created from
        // it.
        ByteBuffer uboBuffer = MemoryUtil.memAlloc(validAnimated.size() * uboBlockSize);

        int animationIndex = 0;
        for (TextureAtlasSprite sprite : validAnimated) {
            sprite.uploadSpriteUbo(uboBuffer, animationIndex * uboBlockSize, maxMipLevel, atlasWidth, atlasHeight, spriteUboSize);
            animationIndex++;
        }

        com.mojang.blaze3d.buffers.GpuBuffer spriteUbos = device.createBuffer(() -> location + " sprite UBOs", 128, uboBuffer);

        animationIndex = 0;
        List<SpriteContents.AnimationState> newStates = new ArrayList<>();
        // The index advances even when no state is returned, so each slice matches the block
        // written for that sprite above.
        for (TextureAtlasSprite sprite : validAnimated) {
            SpriteContents.AnimationState state = sprite.createAnimationState(spriteUbos.slice(animationIndex * uboBlockSize, uboBlockSize), spriteUboSize);
            animationIndex++;
            if (state != null) newStates.add(state);
        }

        atlasAcc.setSpriteUbos(spriteUbos);
        atlasAcc.setAnimatedTexturesStates(newStates);

        MemoryUtil.memFree(uboBuffer);
    }

    /**
     * The array index is the mip level, 0 being the full-size image.
     */
    private static NativeImage[] getByMipLevel(TextureAtlasSprite sprite) {
        return ((SpriteContentsAccessor) sprite.contents()).getByMipLevel();
    }

    private static NativeImage[] getByMipLevel(SpriteContents contents) {
        return ((SpriteContentsAccessor) contents).getByMipLevel();
    }

    private static void setByMipLevel(TextureAtlasSprite sprite, NativeImage[] data) {
        ((SpriteContentsAccessor) sprite.contents()).setByMipLevel(data);
    }

    private static void setByMipLevel(SpriteContents contents, NativeImage[] data) {
        ((SpriteContentsAccessor) contents).setByMipLevel(data);
    }

    private static GpuTexture getTexture(TextureAtlas atlas) {
        return ((AbstractTextureAccessor) atlas).getTexture();
    }

    private static Map<Identifier, TextureAtlasSprite> getTexturesByName(TextureAtlas atlas) {
        return ((TextureAtlasAccessor) atlas).getTexturesByName();
    }

    private static int getMaxMipLevel(TextureAtlas atlas) {
        return ((TextureAtlasAccessor) atlas).getMaxMipLevel();
    }
}
