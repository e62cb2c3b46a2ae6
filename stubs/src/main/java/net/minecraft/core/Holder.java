// Stand-in for Holder (Minecraft); not the real library.
package net.minecraft.core;

/** A reference to a registered value. */
@FunctionalInterface
public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> m_205709_(T value) { return () -> value; }
}
