// Stand-in for InteractionResultHolder (Minecraft); not the real library.
package net.minecraft.world;

/** The outcome of an item use and the stack it leaves. */
public class InteractionResultHolder<T> {
    public enum Result { PASS, CONSUME }

    public final Result result;
    public final T object;

    private InteractionResultHolder(Result result, T object) { this.result = result; this.object = object; }

    /** The use passes (the mod's clients return this so nothing happens locally). */
    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(Result.PASS, object); }
    /** The use was handled (the mod's server side, after acting and starting the cooldown). */
    public static <T> InteractionResultHolder<T> m_19096_(T object) { return new InteractionResultHolder<>(Result.CONSUME, object); }
}
