package com.velletec.power;

import net.minecraft.server.level.ServerPlayer;

/**
 * Holds the scale of the ability currently being cast, so that shapes spawned
 * while the ability body runs can read it through {@link #scale()}.
 */
public final class Caster {

    /**
     * A single static value shared by all casts, not per player; nested calls stack through the
     * saved previous value.
     */
    private static float scale = 1f;

    private Caster() {}

    /** Scale of the current cast. 1 outside {@link #run} and {@link #runBody}. */
    public static float scale() {
        return scale;
    }

    /**
     * Hold the caster's scale for an ordinary ability, published as
     * {@code max(Transform scale, Ascension power)}, and restore the previous
     * value afterwards.
     */
    public static void run(ServerPlayer player, Runnable body) {
        // set returns the old value so finally can restore it even if body throws, which keeps
        // nesting correct.
        float prev = set(Math.max(Transform.scale(player), Ascension.power(player)));
        try {
            body.run();
        } finally {
            set(prev);
        }
    }

    /**
     * Hold the caster's real Transform scale, without the Ascension bonus, and
     * restore the previous value afterwards.
     */
    public static void runBody(ServerPlayer player, Runnable body) {
        float prev = set(Transform.scale(player));
        try {
            body.run();
        } finally {
            set(prev);
        }
    }

    /**
     * Package-private; it replaces the value and returns the old one for the caller to restore.
     */
    static float set(float next) {
        float prev = scale;
        scale = next;
        return prev;
    }
}
