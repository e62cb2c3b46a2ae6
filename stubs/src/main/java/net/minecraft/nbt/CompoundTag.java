// Stand-in for CompoundTag (Minecraft NBT); not the real library.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named typed values (numbers, booleans stored as bytes). Missing or wrong-typed reads give 0/false. */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }
    public boolean m_128471_(String key) { return m_128451_(key) != 0; }

    /** Copy (the values are immutable). */
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        c.values.putAll(values);
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
