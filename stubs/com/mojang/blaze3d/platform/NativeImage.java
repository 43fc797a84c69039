// Stand-in for Mojang's NativeImage: RGBA pixels in a buffer, read from PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.Transparency;

public class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private ByteBuffer pixels;

    /**
     * useCalloc is ignored and the buffer always starts zeroed, whereas Minecraft's image leaves
     * its memory uninitialised when it is false.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = ByteBuffer.allocate(width * height * format.components);
    }

    public static NativeImage read(InputStream in) throws IOException {
        try (in) {
            BufferedImage decoded = ImageIO.read(in);
            if (decoded == null) throw new IOException("Not an image");
            NativeImage image = new NativeImage(Format.RGBA, decoded.getWidth(), decoded.getHeight(), false);
            for (int y = 0; y < image.height; y++)
                for (int x = 0; x < image.width; x++)
                    image.setPixel(x, y, decoded.getRGB(x, y));
            return image;
        }
    }

    public Format format() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) {
        int i = (y * width + x) * 4;
        ByteBuffer pixels = pixels();
        return (pixels.get(i + 3) & 0xFF) << 24 | (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF;
    }

    /**
     * Neither this nor getPixel checks bounds, so an x past the width lands in the next row,
     * whereas Minecraft throws IllegalArgumentException for points outside the image.
     */
    public void setPixel(int x, int y, int argb) {
        int i = (y * width + x) * 4;
        pixels().put(i, (byte) (argb >> 16)).put(i + 1, (byte) (argb >> 8)).put(i + 2, (byte) argb).put(i + 3, (byte) (argb >>> 24));
    }

    public ByteBuffer getPixelBytes() {
        return pixels().duplicate();
    }

    public Transparency computeTransparency() {
        Transparency found = Transparency.NONE;
        ByteBuffer pixels = pixels();
        for (int i = 3; i < pixels.capacity(); i += 4) {
            int alpha = pixels.get(i) & 0xFF;
            if (alpha != 0 && alpha != 255) return Transparency.TRANSLUCENT;
            if (alpha == 0) found = Transparency.TRANSPARENT;
        }
        return found;
    }

    private ByteBuffer pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    /** Frees the pixels; the image can't be read or written after. */
    @Override
    public void close() {
        pixels = null;
    }

    public enum Format {
        RGBA(4);

        final int components;

        Format(int components) {
            this.components = components;
        }
    }
}
