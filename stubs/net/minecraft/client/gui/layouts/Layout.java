// Stand-in for Minecraft's Layout: places its children when arranged.
package net.minecraft.client.gui.layouts;

public interface Layout extends LayoutElement {
    void arrangeElements();
}
