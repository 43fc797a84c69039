// Stand-in for Minecraft's CycleButton: pressing it moves to its next value and calls its OnValueChange.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final Function<T, Component> stringifier;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private final Function<T, Tooltip> tooltip;
    private T value;

    private CycleButton(int width, int height, Component name, Builder<T> builder, OnValueChange<T> onValueChange) {
        super(width, height, name);
        this.name = name;
        this.stringifier = builder.stringifier;
        this.values = builder.values;
        this.tooltip = builder.tooltip;
        this.onValueChange = onValueChange;
        setValue(builder.initialValue.get());
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier, Supplier<T> initialValue) {
        return new Builder<>(stringifier, initialValue);
    }

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
        this.message = Component.empty().append(name).append(Component.literal(": ")).append(stringifier.apply(value));
        if (tooltip != null) setTooltip(tooltip.apply(value));
    }

    @Override
    public void onPress() {
        // Always steps forward and wraps to the first value; Minecraft's CycleButton steps
        // backward when Shift is held.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private final Supplier<T> initialValue;
        private List<T> values = List.of();
        private Function<T, Tooltip> tooltip;

        Builder(Function<T, Component> stringifier, Supplier<T> initialValue) {
            this.stringifier = stringifier;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            CycleButton<T> button = new CycleButton<>(width, height, name, this, onValueChange);
            button.setPosition(x, y);
            return button;
        }
    }
}
