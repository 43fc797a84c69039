// Stand-in for the renderer's GpuTexture: a plain holder of the pixels written to each mip level.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.platform.NativeImage;

public class GpuTexture implements AutoCloseable {
    private final String label;
    private final NativeImage[] levels;
    private boolean closed;

    public GpuTexture(String label, int width, int height, int mipLevels) {
        this.label = label;
        this.levels = new NativeImage[mipLevels];
        for (int i = 0; i < mipLevels; i++) {
            levels[i] = new NativeImage(NativeImage.Format.RGBA, Math.max(1, width >> i), Math.max(1, height >> i), true);
        }
    }

    /** Copies a width x height region of the image at (srcX, srcY) to (x, y) of a level. */
    public void write(int level, int x, int y, NativeImage image, int srcX, int srcY, int width, int height) {
        for (int dy = 0; dy < height; dy++)
            for (int dx = 0; dx < width; dx++)
                levels[level].setPixel(x + dx, y + dy, image.getPixel(srcX + dx, srcY + dy));
    }

    public NativeImage getLevel(int level) {
        return levels[level];
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
