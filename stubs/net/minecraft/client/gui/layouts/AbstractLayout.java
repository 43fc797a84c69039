// Stand-in for Minecraft's AbstractLayout: children that move with the layout.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public abstract class AbstractLayout implements Layout {
    protected final List<LayoutElement> children = new ArrayList<>();
    /**
     * All children share these settings; unlike Minecraft's layouts, no per-child cell settings
     * can be given.
     */
    protected final LayoutSettings defaults = new LayoutSettings();
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    public LayoutSettings defaultCellSetting() {
        return defaults;
    }

    @Override
    public void arrangeElements() {
        children.forEach(c -> {
            if (c instanceof Layout layout) layout.arrangeElements();
        });
    }

    @Override
    public void setX(int x) {
        children.forEach(c -> c.setX(c.getX() + x - this.x));
        this.x = x;
    }

    @Override
    public void setY(int y) {
        children.forEach(c -> c.setY(c.getY() + y - this.y));
        this.y = y;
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
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(c -> c.visitWidgets(visitor));
    }
}
