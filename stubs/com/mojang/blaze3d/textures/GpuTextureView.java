// Stand-in for the renderer's GpuTextureView: a plain holder of a texture and a range of its mip levels.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    /**
     * The mip range is dropped here, unlike the real view, which keeps it.
     */
    public GpuTextureView(GpuTexture texture, int baseMipLevel, int mipLevels) {
        this.texture = texture;
    }

    @Override
    public void close() {
        closed = true;
    }
}
