// Stand-in for Minecraft's Checkbox: pressing it flips it and calls its OnValueChange.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private static final int BOX = 17;
    private final OnValueChange onValueChange;
    private boolean selected;

    private Checkbox(int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(width, BOX, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private int maxWidth = Integer.MAX_VALUE;
        private boolean selected;
        private OnValueChange onValueChange;
        private Tooltip tooltip;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Checkbox build() {
            // The width is the box, a 4-pixel gap and the label, so ten characters give 17 + 4 +
            // 60 = 81, capped at maxWidth; the label never wraps and the height stays 17, unlike
            // Minecraft, which wraps a long label onto more lines.
            int width = Math.min(maxWidth, BOX + 4 + font.width(message));
            Checkbox checkbox = new Checkbox(width, message, selected, onValueChange);
            checkbox.setPosition(x, y);
            checkbox.setTooltip(tooltip);
            return checkbox;
        }
    }
}
