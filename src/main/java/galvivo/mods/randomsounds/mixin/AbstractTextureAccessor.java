package galvivo.mods.randomsounds.mixin;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Allows direct swap of the GPU texture and view fields on an AbstractTexture. */
@Mixin(AbstractTexture.class)
public interface AbstractTextureAccessor {
    @Accessor("texture")
    GpuTexture getTexture();

    /**
     * Texture and view are separate fields, so a swap must set both to keep them consistent with
     * each other.
     */
    @Accessor("texture")
    void setTexture(GpuTexture texture);

    @Accessor("textureView")
    GpuTextureView getTextureView();

    @Accessor("textureView")
    void setTextureView(GpuTextureView view);
}
