// Stand-in for Minecraft's GameRenderer: holds the GUI renderer.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.render.GuiRenderer;

public class GameRenderer {
    private final GuiRenderer guiRenderer = new GuiRenderer();
}
