/*
 * Opens up a texture atlas's private state so sprite images can be rearranged and sent to the GPU
 * again. The getters give the atlas location, size, mip levels, sprite list and name lookup. The
 * setters install new mip views, animation states and sprite buffer. The invoker reruns the
 * atlas's own first upload of its sprites' pixels.
 */
package galvivo.mods.randomsounds.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the sprites, sizes, GPU views and animation state of a {@link TextureAtlas},
 * and its upload of the sprites' pixels.
 */
@Mixin(TextureAtlas.class)
public interface TextureAtlasAccessor {
    @Accessor("location")
    Identifier getLocation();

    @Accessor("width")
    int getWidth();

    @Accessor("height")
    int getHeight();

    @Accessor("maxMipLevel")
    int getMaxMipLevel();

    @Accessor("mipLevelCount")
    int getMipLevelCount();

    @Accessor("mipViews")
    GpuTextureView[] getMipViews();

    @Mutable
    @Accessor("mipViews")
    void setMipViews(GpuTextureView[] mipViews);

    @Accessor("sprites")
    List<TextureAtlasSprite> getSprites();

    @Accessor("texturesByName")
    Map<Identifier, TextureAtlasSprite> getTexturesByName();

    @Accessor("animatedTexturesStates")
    List<SpriteContents.AnimationState> getAnimatedTexturesStates();

    @Mutable
    @Accessor("animatedTexturesStates")
    void setAnimatedTexturesStates(List<SpriteContents.AnimationState> states);

    @Accessor("spriteUbos")
    GpuBuffer getSpriteUbos();

    @Mutable
    @Accessor("spriteUbos")
    void setSpriteUbos(GpuBuffer spriteUbos);

    /**
     * Calls the atlas's private upload method directly, so pixels changed in its sprites can be
     * written to the atlas texture again.
     */
    @Invoker("uploadInitialContents")
    void invokeUploadInitialContents();
}
