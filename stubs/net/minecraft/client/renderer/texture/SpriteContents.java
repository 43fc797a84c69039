// Stand-in for Minecraft's SpriteContents: a sprite's name, frame size, image per mip level and animation.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;

public class SpriteContents {
    /** Bytes of one mip level's sprite data: u0, v0, u1, v1 as floats. */
    public static final int UBO_SIZE = 16;
    private final Identifier name;
    private final int width;
    private final int height;
    private final NativeImage originalImage;
    private NativeImage[] byMipLevel;
    private final AnimatedTexture animatedTexture;

    public SpriteContents(Identifier name, FrameSize frameSize, NativeImage image, Optional<AnimationMetadataSection> animation,
            List<Object> additionalMetadata, Optional<Object> textureMetadata) {
        this.name = name;
        this.width = frameSize.width();
        this.height = frameSize.height();
        this.originalImage = image;
        this.byMipLevel = new NativeImage[]{image};
        this.animatedTexture = animation.map(meta -> {
            List<FrameInfo> frames = new ArrayList<>();
            int count = (image.getWidth() / width) * (image.getHeight() / height);
            // Frames run in sheet order, each for the default frame time; unlike Minecraft, this
            // stub ignores the metadata's frame list and interpolation.
            for (int i = 0; i < count; i++) frames.add(new FrameInfo(i, meta.defaultFrameTime()));
            return frames.size() > 1 ? new AnimatedTexture(frames) : null;
        }).orElse(null);
    }

    public Identifier name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean isAnimated() {
        return animatedTexture != null;
    }

    public void increaseMipLevel(int mipLevel) {
        byMipLevel = MipmapGenerator.generateMipLevels(name, byMipLevel, mipLevel, MipmapStrategy.AUTO, 0.0f, originalImage.computeTransparency());
    }

    /** Writes the first frame of each mip level to the atlas texture at the sprite's place. */
    void uploadFirstFrame(GpuTexture texture, int x, int y) {
        for (int level = 0; level < byMipLevel.length; level++) {
            texture.write(level, x >> level, y >> level, byMipLevel[level], 0, 0,
                    Math.max(1, width >> level), Math.max(1, height >> level));
        }
    }

    public AnimationState createAnimationState(GpuBufferSlice ubo, int uboSize) {
        return animatedTexture == null ? null : new AnimationState(ubo);
    }

    record FrameInfo(int index, int time) {}

    record AnimatedTexture(List<FrameInfo> frames) {}

    public class AnimationState implements AutoCloseable {
        private final GpuBufferSlice ubo;
        private boolean closed;

        AnimationState(GpuBufferSlice ubo) {
            this.ubo = ubo;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
