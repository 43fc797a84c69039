// Stand-in for Minecraft's LinearLayout: children in a row or a column.
package net.minecraft.client.gui.layouts;

/**
 * Lays its children out in a row or a column by one layout-wide alignment; unlike Minecraft's
 * LinearLayout, which also lets each child carry its own LayoutSettings, every child here is
 * aligned the same way.
 */
public class LinearLayout extends AbstractLayout {
    private final boolean vertical;
    private int spacing;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    @Override
    public void arrangeElements() {
        super.arrangeElements();
        int cross = 0;
        for (LayoutElement c : children) cross = Math.max(cross, vertical ? c.getWidth() : c.getHeight());
        int pos = 0;
        for (LayoutElement c : children) {
            if (vertical) {
                c.setPosition(x + (int) ((cross - c.getWidth()) * defaults.xAlignment), y + pos);
                pos += c.getHeight() + spacing;
            } else {
                c.setPosition(x + pos, y + (int) ((cross - c.getHeight()) * defaults.yAlignment));
                pos += c.getWidth() + spacing;
            }
        }
        int length = Math.max(0, pos - spacing);
        width = vertical ? cross : length;
        height = vertical ? length : cross;
    }
}
