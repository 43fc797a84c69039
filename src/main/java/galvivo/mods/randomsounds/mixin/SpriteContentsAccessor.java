package galvivo.mods.randomsounds.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Gives access to the per-mip-level NativeImages inside a SpriteContents instance. */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    @Accessor("byMipLevel")
    NativeImage[] getByMipLevel();

    /** Replaces the per-mip-level pixel data for the sprite. */
    @Accessor("byMipLevel")
    void setByMipLevel(NativeImage[] byMipLevel);
}
