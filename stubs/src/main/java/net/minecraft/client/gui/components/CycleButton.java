// Stand-in for the game's CycleButton: shows "label: value"; a press moves to the next value and calls the listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component label;
    private final Function<T, Component> valueText;
    private final List<T> values;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(int x, int y, Component label, Builder<T> builder, OnValueChange<T> listener) {
        super(x, y);
        this.label = label;
        this.valueText = builder.valueText;
        this.values = builder.values;
        this.value = builder.initialValue;
        this.listener = listener;
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initialValue).withValues(List.of(true, false));
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initialValue) {
        return new Builder<>(valueText, initialValue);
    }

    public T getValue() {
        return value;
    }

    @Override
    public Component getMessage() {
        return Component.literal(label.getString() + ": " + valueText.apply(value).getString());
    }

    /**
     * Always steps forward, wrapping from the last value to the first; the game's button steps
     * back when Shift is held.
     */
    @Override
    public void onPress() {
        value = values.get((values.indexOf(value) + 1) % values.size());
        listener.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueText, T initialValue) {
            this.valueText = valueText;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        /**
         * Width and height are not kept here; the game's button is sized by them.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> listener) {
            return new CycleButton<>(x, y, label, this, listener);
        }
    }
}
