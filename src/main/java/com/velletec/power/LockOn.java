package com.velletec.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-player pinned target. A dead or missing target drops the lock at once;
 * one that is out of range is kept but not returned.
 */
public final class LockOn {

    /**
     * Keyed by player UUID; entries stay until cleared, forgotten, or found invalid.
     */
    private static final Map<UUID, Integer> LOCKED =
            new HashMap<>();

    private LockOn() {}

    public static void set(ServerPlayer player, int entityId) {
        // A negative id clears the lock.
        if (entityId < 0) {
            LOCKED.remove(player.m_20148_());
        } else {
            LOCKED.put(player.m_20148_(), entityId);
        }
    }

    /** The pinned target, if it is still real and within range. */
    public static LivingEntity target(ServerPlayer player, double range) {
        Integer id = LOCKED.get(player.m_20148_());
        if (id == null) {
            return null;
        }
        Entity e = player.m_284548_().m_6815_(id);
        if (!(e instanceof LivingEntity living) || !living.m_6084_() || e == player) {
            LOCKED.remove(player.m_20148_());
            return null;
        }
        // An out-of-range target returns null but stays locked.
        return living.m_20280_(player) <= range * range ? living : null;
    }

    public static void forget(ServerPlayer player) {
        LOCKED.remove(player.m_20148_());
    }
}
