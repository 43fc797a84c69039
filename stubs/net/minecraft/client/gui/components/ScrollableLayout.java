// Stand-in for Minecraft's ScrollableLayout: shows a layout within a height, scrolling what is past it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.Layout;

public class ScrollableLayout implements Layout {
    private static final int SCROLLBAR = 10;
    private final Layout content;
    private final int maxHeight;
    private int x;
    private int y;

    public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
        this.content = content;
        this.maxHeight = maxHeight;
    }

    @Override
    public void arrangeElements() {
        content.arrangeElements();
    }

    @Override
    public void setX(int x) {
        this.x = x;
        content.setX(x);
    }

    @Override
    public void setY(int y) {
        this.y = y;
        content.setY(y);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return content.getWidth() + SCROLLBAR;
    }

    @Override
    public int getHeight() {
        return Math.min(maxHeight, content.getHeight());
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        content.visitWidgets(visitor);
    }
}
