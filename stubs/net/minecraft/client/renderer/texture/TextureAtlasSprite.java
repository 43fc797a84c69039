// Stand-in for Minecraft's TextureAtlasSprite: a sprite's contents and its place in the atlas.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final int x;
    private final int y;

    public TextureAtlasSprite(SpriteContents contents, int x, int y) {
        this.contents = contents;
        this.x = x;
        this.y = y;
    }

    public SpriteContents contents() {
        return contents;
    }

    public boolean isAnimated() {
        return contents.isAnimated();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void uploadFirstFrame(GpuTexture texture) {
        contents.uploadFirstFrame(texture, x, y);
    }

    /** Writes the sprite's UV rectangle for each mip level, uboSize bytes apart. */
    public void uploadSpriteUbo(ByteBuffer buffer, int offset, int maxMipLevel, int atlasWidth, int atlasHeight, int uboSize) {
        for (int level = 0; level <= maxMipLevel; level++) {
            int at = offset + level * uboSize;
            buffer.putFloat(at, (float) x / atlasWidth).putFloat(at + 4, (float) y / atlasHeight)
                    .putFloat(at + 8, (float) (x + contents.width()) / atlasWidth).putFloat(at + 12, (float) (y + contents.height()) / atlasHeight);
        }
    }

    public SpriteContents.AnimationState createAnimationState(GpuBufferSlice ubo, int uboSize) {
        return contents.createAnimationState(ubo, uboSize);
    }
}
