/*
 * Exposes the texture manager's internal map from resource identifier to loaded texture, so
 * callers can look up or replace registered textures directly.
 */
package galvivo.mods.randomsounds.mixin;

import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses the TextureManager's map of textures by their resource location.
 */
@Mixin(TextureManager.class)
public interface TextureManagerAccessor {
    @Accessor("byPath")
    Map<Identifier, AbstractTexture> getByPath();
}
