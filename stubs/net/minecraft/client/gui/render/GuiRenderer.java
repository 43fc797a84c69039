// Stand-in for Minecraft's GuiRenderer: holds the GUI item atlas.
package net.minecraft.client.gui.render;

public class GuiRenderer {
    private GuiItemAtlas itemAtlas = new GuiItemAtlas();
}
