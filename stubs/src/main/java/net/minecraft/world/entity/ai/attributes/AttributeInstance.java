// Stand-in for AttributeInstance (Minecraft); not the real library.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** An entity's value of one attribute: a base plus modifiers by UUID. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; base = attribute.m_22082_(); }

    public void m_22100_(double v) { base = v; }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    /** addPermanentModifier; the held-item bonuses use addTransientModifier, the same here (nothing is saved). */
    public void m_22118_(AttributeModifier m) { modifiers.put(m.m_22209_(), m); }
    /**
     * A UUID already present is replaced here; Minecraft throws IllegalArgumentException instead.
     */
    public void m_22125_(AttributeModifier m) { m_22118_(m); }
    public void m_22120_(UUID id) { modifiers.remove(id); }

    /** base + additions, then each MULTIPLY_BASE adds base-sum * amount, then MULTIPLY_TOTAL multiplies; clamped. */
    public double m_22135_() {
        double sum = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) sum += m.m_22218_();
        double v = sum;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) v += sum * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) v *= 1 + m.m_22218_();
        return attribute.m_6740_(v);
    }

    @Override public String toString() { return attribute + "=" + m_22135_(); }
}
