// Stand-in for Minecraft's AbstractTexture: a texture's GPU texture and view.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;

    public GpuTexture getTexture() {
        return texture;
    }

    /** Puts the image into a new GPU texture in place of the old one. */
    protected void upload(Supplier<String> label, NativeImage image) {
        close();
        texture = RenderSystem.getDevice().createTexture(label, 5, GpuFormat.RGBA8_UNORM, image.getWidth(), image.getHeight(), 1, 1);
        textureView = RenderSystem.getDevice().createTextureView(texture);
        texture.write(0, 0, 0, image, 0, 0, image.getWidth(), image.getHeight());
    }

    @Override
    public void close() {
        // Fields stay set after closing here; Minecraft's AbstractTexture sets them to null.
        if (texture != null) texture.close();
        if (textureView != null) textureView.close();
    }
}
