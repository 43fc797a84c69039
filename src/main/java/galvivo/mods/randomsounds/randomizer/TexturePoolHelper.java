/*
 * Gathers source images for texture randomizing and provides pixel helpers to convert, resize,
 * copy, clip and mipmap NativeImages. everythingPool merges atlas sprite snapshots from
 * TextureAtlasRandomizer with standalone PNG textures read from the resource manager; the PNGs are
 * read once and then cached. The helpers work pixel by pixel with getPixel and setPixel, and most
 * return new images that the caller then owns.
 */
package galvivo.mods.randomsounds.randomizer;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MipmapGenerator;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TexturePoolHelper {

    /**
     * For images read as whole files, animated is false, the frame size is the full image size and
     * frameCount is 1.
     */
    public record PoolImage(Identifier id, NativeImage image, boolean animated, int frameWidth, int frameHeight,
            int frameCount) {
    }

    /**
     * Filled on the first nonAtlasTexturePool call and returned unchanged afterwards; it is
     * private and only set there, so later resource changes, or an empty first result, stay in the
     * cache.
     */
    private static List<PoolImage> cachedNonAtlasPool = null;

    static List<PoolImage> everythingPool() {
        List<PoolImage> pool = new ArrayList<>();
        pool.addAll(TextureAtlasRandomizer.snapshotOriginalSpritePixels());
        pool.addAll(nonAtlasTexturePool());
        // Sorting by id string gives the pool an order that does not depend on how the sources
        // were iterated, so an index picked by a seeded random names the same image each time.
        pool.sort((a, b) -> a.id.toString().compareTo(b.id.toString()));
        return pool;
    }

    static List<PoolImage> nonAtlasTexturePool() {
        if (cachedNonAtlasPool != null)
            return cachedNonAtlasPool;
        cachedNonAtlasPool = buildNonAtlasPool();
        return cachedNonAtlasPool;
    }

    private static List<PoolImage> buildNonAtlasPool() {
        List<PoolImage> pool = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        // Without a client or a resource manager an empty list is returned, and
        // nonAtlasTexturePool caches it.
        if (mc == null)
            return pool;
        ResourceManager resourceManager = mc.getResourceManager();
        if (resourceManager == null)
            return pool;

        try {
            Map<Identifier, Resource> resources = resourceManager.listResources("textures",
                    candidate -> candidate.getPath().endsWith(".png"));
            for (var entry : resources.entrySet()) {
                var id = entry.getKey();
                // Atlas textures are skipped here; their sprites enter the pool through the atlas
                // snapshot instead.
                if (id.getPath().startsWith("textures/atlas/"))
                    continue;
                // A file that fails to read is skipped; a failure while listing ends the scan with
                // whatever was collected so far.
                try {
                    NativeImage image = NativeImage.read(entry.getValue().open());
                    pool.add(new PoolImage(id, asRgba(image), false, image.getWidth(), image.getHeight(), 1));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return pool;
    }

    /**
     * An RGBA image is returned unchanged; any other format is copied into a new RGBA image and
     * the passed image is closed, so the caller must use only the returned image.
     */
    static NativeImage asRgba(NativeImage image) {
        if (image.format() == NativeImage.Format.RGBA)
            return image;
        NativeImage rgba = new NativeImage(NativeImage.Format.RGBA, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                rgba.setPixel(x, y, image.getPixel(x, y));
        image.close();
        return rgba;
    }

    /**
     * Nearest-neighbour scaling with integer division: shrinking from 16 to 4 pixels wide reads
     * source columns 0, 4, 8 and 12. The source stays open and its format is reused.
     */
    public static NativeImage resize(NativeImage src, int w, int h) {
        NativeImage dst = new NativeImage(src.format(), w, h, false);
        int srcW = src.getWidth(), srcH = src.getHeight();
        for (int y = 0; y < h; y++) {
            int srcY = y * srcH / h;
            for (int x = 0; x < w; x++) {
                int srcX = x * srcW / w;
                dst.setPixel(x, y, src.getPixel(srcX, srcY));
            }
        }
        return dst;
    }

    public static NativeImage[] buildMips(Identifier name, NativeImage mip0, int levels) {
        // A single level needs no generation, so the array holds mip0 itself, not a copy.
        if (levels <= 1)
            return new NativeImage[] { mip0 };
        var transparency = mip0.computeTransparency();
        return MipmapGenerator.generateMipLevels(name, new NativeImage[] { mip0 }, levels - 1,
                net.minecraft.client.renderer.texture.MipmapStrategy.AUTO, 0.0f, transparency);
    }

    public static NativeImage deepCopy(NativeImage src) {
        NativeImage copy = new NativeImage(src.format(), src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++)
                copy.setPixel(x, y, src.getPixel(x, y));
        return copy;
    }

    public static NativeImage copyRegion(NativeImage src, int sx, int sy, int w, int h) {
        // The region is always RGBA; source pixels outside src are not written, so where a region
        // reaches past an edge those pixels keep whatever the new image holds.
        NativeImage region = new NativeImage(NativeImage.Format.RGBA, w, h, false);
        for (int y = 0; y < h; y++) {
            int rowY = sy + y;
            if (rowY < 0 || rowY >= src.getHeight())
                continue;
            for (int x = 0; x < w; x++) {
                int colX = sx + x;
                if (colX < 0 || colX >= src.getWidth())
                    continue;
                region.setPixel(x, y, src.getPixel(colX, rowY));
            }
        }
        return region;
    }

    /**
     * Copies src onto dst at (dx, dy), overwriting pixels without blending and dropping any that
     * fall outside dst; with dx = -2, source columns 0 and 1 are skipped.
     */
    public static void blit(NativeImage dst, int dx, int dy, NativeImage src) {
        for (int y = 0; y < src.getHeight(); y++) {
            int dstY = dy + y;
            if (dstY < 0 || dstY >= dst.getHeight())
                continue;
            for (int x = 0; x < src.getWidth(); x++) {
                int dstX = dx + x;
                if (dstX < 0 || dstX >= dst.getWidth())
                    continue;
                dst.setPixel(dstX, dstY, src.getPixel(x, y));
            }
        }
    }
}
