// Stand-in for Attribute / RangedAttribute (Minecraft); not the real library.
package net.minecraft.world.entity.ai.attributes;

/** A numeric trait with a default and a clamp range. */
public class Attribute {
    public final String id;
    private final double defaultValue, min, max;

    public Attribute(String id, double defaultValue, double min, double max) {
        this.id = id; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }

    public double m_22082_() { return defaultValue; }
    public double m_6740_(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }

    @Override public String toString() { return id; }
}
