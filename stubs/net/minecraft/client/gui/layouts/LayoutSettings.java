// Stand-in for Minecraft's LayoutSettings: how a child is aligned within its cell.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    float xAlignment;
    float yAlignment;

    public LayoutSettings alignHorizontallyCenter() {
        xAlignment = 0.5f;
        return this;
    }

    public LayoutSettings alignVerticallyMiddle() {
        yAlignment = 0.5f;
        return this;
    }
}
