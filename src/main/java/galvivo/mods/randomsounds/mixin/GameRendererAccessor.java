/*
 * Mixin accessor that lets code reach the GuiRenderer stored in GameRenderer's private guiRenderer
 * field.
 */
package galvivo.mods.randomsounds.mixin;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the GuiRenderer held by {@link net.minecraft.client.renderer.GameRenderer}.
 */
@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("guiRenderer")
    GuiRenderer getGuiRenderer();
}
