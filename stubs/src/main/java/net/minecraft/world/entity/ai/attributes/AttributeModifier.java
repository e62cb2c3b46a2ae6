// Stand-in for AttributeModifier (Minecraft); not the real library.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute, known by its UUID. */
public record AttributeModifier(UUID id, String name, double amount, Operation operation) {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    public UUID m_22209_() { return id; }
    public double m_22218_() { return amount; }
    public Operation m_22217_() { return operation; }
}
