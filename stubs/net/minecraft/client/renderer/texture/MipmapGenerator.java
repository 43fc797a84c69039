// Stand-in for Minecraft's MipmapGenerator: each level halves the one before by averaging 2x2 pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public final class MipmapGenerator {
    /**
     * Averages every channel the same way and ignores the strategy argument; Minecraft's generator
     * chooses its averaging by that strategy.
     */
    public static NativeImage[] generateMipLevels(Identifier name, NativeImage[] levels, int mipLevel, MipmapStrategy strategy,
            float alphaCutoffBias, Transparency transparency) {
        NativeImage[] result = new NativeImage[mipLevel + 1];
        result[0] = levels[0];
        for (int level = 1; level <= mipLevel; level++) {
            NativeImage prev = result[level - 1];
            NativeImage next = new NativeImage(NativeImage.Format.RGBA, Math.max(1, prev.getWidth() / 2), Math.max(1, prev.getHeight() / 2), false);
            for (int y = 0; y < next.getHeight(); y++)
                for (int x = 0; x < next.getWidth(); x++)
                    next.setPixel(x, y, average(prev, x * 2, y * 2));
            result[level] = next;
        }
        return result;
    }

    private static int average(NativeImage image, int x, int y) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int sum = 0;
            for (int dy = 0; dy < 2; dy++)
                for (int dx = 0; dx < 2; dx++)
                    sum += image.getPixel(Math.min(x + dx, image.getWidth() - 1), Math.min(y + dy, image.getHeight() - 1)) >>> shift & 0xFF;
            result |= (sum / 4) << shift;
        }
        return result;
    }
}
