// Stand-in for ForgeSlider (Forge client); not the real library.
package net.minecraftforge.client.gui.widget;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A slider between min and max snapping to stepSize; a click sets the value from the mouse x. */
public class ForgeSlider extends AbstractWidget {
    protected final Component prefix, suffix;
    protected final double minValue, maxValue, stepSize;
    protected final int precision;
    protected final boolean drawString;
    protected double value;  // 0..1 along the track

    public ForgeSlider(int x, int y, int w, int h, Component prefix, Component suffix, double minValue, double maxValue,
                       double currentValue, double stepSize, int precision, boolean drawString) {
        super(x, y, w, h, Component.m_237113_(""));
        this.prefix = prefix; this.suffix = suffix; this.minValue = minValue; this.maxValue = maxValue;
        this.stepSize = stepSize; this.precision = precision; this.drawString = drawString;
        value = snap((currentValue - minValue) / (maxValue - minValue));
        m_5695_();
    }

    private double snap(double v) {
        double actual = minValue + (maxValue - minValue) * Math.max(0, Math.min(1, v));
        // Steps count from minValue here; Forge rounds to multiples of stepSize from zero, so min
        // 0.5, step 1 and raw 1.2 give 1.5 here, 1.0 in Forge.
        if (stepSize > 0) actual = minValue + Math.round((actual - minValue) / stepSize) * stepSize;
        return Math.max(0, Math.min(1, (actual - minValue) / (maxValue - minValue)));
    }

    public double getValue() { return minValue + (maxValue - minValue) * value; }

    public String getValueString() { return String.format("%." + precision + "f", getValue()); }

    private void setFraction(double f) {
        double old = value;
        value = snap(f);
        m_5695_();
        if (value != old) m_5697_();
    }

    @Override public void onClick(double mx, double my) { setFraction((mx - (x + 4)) / (width - 8)); }

    protected void m_5695_() {
        message = Component.m_237113_(drawString ? prefix.getString() + getValueString() + suffix.getString() : "");
    }

    protected void m_5697_() {}
}
