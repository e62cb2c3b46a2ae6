package com.velletec.power;

import com.velletec.anim.Anims;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks which ability slots each player is currently holding down, and runs
 * abilities that last as long as their key is held.
 */
public final class Channel {

    /**
     * Ten slots per player; slot must be in 0..9 or array access throws.
     */
    private static final Map<UUID, boolean[]> HELD = new HashMap<>();

    private Channel() {}

    private static boolean[] keys(ServerPlayer player) {
        // Read-only queries also create the entry, so held can allocate state for a player with no
        // key activity.
        return HELD.computeIfAbsent(player.m_20148_(), p -> new boolean[PowerForm.POWERS]);
    }

    public static void press(ServerPlayer player, int slot) {
        keys(player)[slot] = true;
    }

    public static void release(ServerPlayer player, int slot) {
        keys(player)[slot] = false;
    }

    public static boolean held(ServerPlayer player, int slot) {
        return keys(player)[slot];
    }

    /**
     * Drops the player's key state; a later call recreates it with every slot released.
     */
    public static void forget(ServerPlayer player) {
        HELD.remove(player.m_20148_());
    }

    /**
     * Run {@code during} every tick while the key is held (for at least
     * {@code minTicks} and at most {@code maxTicks}), then stop the ability
     * animation and run {@code after}, unless the caster is no longer alive.
     */
    public static void hold(ServerPlayer player, int slot, int minTicks, int maxTicks,
                            IntConsumer during, Runnable after) {
        Scheduler.run(age -> {
            // Before minTicks the channel stays open even if the key is released; afterwards it
            // depends on the key, and it closes at maxTicks however long the key is held.
            boolean open = Kit.alive(player) && age < maxTicks && (age < minTicks || held(player, slot));
            if (!open) {
                Anims.stopAbility(player);
                // The animation always stops, but the follow-up runs only for a living caster.
                if (Kit.alive(player)) after.run();
                return false;
            }
            during.accept(age);
            return true;
        });
    }
}
