/*
 * Mixin accessor that reads and replaces the private itemAtlas field of GuiRenderer.
 */
package galvivo.mods.randomsounds.mixin;

import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@link net.minecraft.client.gui.render.GuiItemAtlas} held by
 * {@link net.minecraft.client.gui.render.GuiRenderer}.
 */
@Mixin(GuiRenderer.class)
public interface GuiRendererAccessor {
    @Accessor("itemAtlas")
    GuiItemAtlas getItemAtlas();

    /**
     * The setter writes the field directly, letting callers swap in a different GuiItemAtlas in
     * place of the current one.
     */
    @Accessor("itemAtlas")
    void setItemAtlas(GuiItemAtlas atlas);
}
