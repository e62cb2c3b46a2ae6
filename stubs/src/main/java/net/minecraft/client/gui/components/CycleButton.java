// Stand-in for CycleButton (Minecraft client); not the real library.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

/** A button showing "caption: value" that steps to the next value on each click. */
public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> b, T value); }

    private final List<T> values;
    private final Function<T, Component> label;
    private final Component caption;
    private final OnValueChange<T> onChange;
    private int index;

    CycleButton(int x, int y, int w, int h, Component caption, List<T> values, int index,
                Function<T, Component> label, OnValueChange<T> onChange) {
        super(x, y, w, h, caption);
        this.caption = caption; this.values = values; this.index = index; this.label = label; this.onChange = onChange;
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> label) { return new Builder<>(label); }

    /** An ON/OFF toggle starting at initial. */
    public static Builder<Boolean> m_168916_(boolean initial) {
        // Labels are literal ON/OFF text here, where Minecraft uses its translated option on/off
        // components.
        return new Builder<Boolean>(v -> Component.m_237113_(v ? "ON" : "OFF")).m_168961_(true, false).m_168948_(initial);
    }

    public T getValue() { return values.get(index); }

    private void updateMessage() {
        message = Component.m_237113_(caption.getString() + ": " + label.apply(getValue()).getString());
    }

    @Override public void onClick(double mx, double my) {
        // Always steps forward here, unlike Minecraft, which steps back to the previous value
        // while Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onChange.onValueChange(this, getValue());
    }

    public static class Builder<T> {
        private final Function<T, Component> label;
        private List<T> values = List.of();
        private T initial;

        Builder(Function<T, Component> label) { this.label = label; }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) { this.values = List.of(values); return this; }

        public Builder<T> m_168948_(T initial) { this.initial = initial; return this; }

        public CycleButton<T> m_168936_(int x, int y, int w, int h, Component caption, OnValueChange<T> onChange) {
            int i = Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, w, h, caption, values, i, label, onChange);
        }
    }
}
