package com.velletec.compat;

import com.velletec.VelleTec;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Optional Epic Fight interop. All Epic Fight classes are touched only inside this class.
 * Animation references are resolved reflectively by {@link Animations} field name.
 */
public final class EpicFightCompat {
    // Animation fields already reported as unavailable, so each is logged only once
    private static final Set<String> WARNED = new HashSet<>();

    /**
     * Static helpers only; never instantiated.
     */
    private EpicFightCompat() {
    }

    /**
     * True when the player is currently in Epic Fight combat mode.
     */
    public static boolean inBattleMode(ServerPlayer player) {
        try {
            PlayerPatch<?> patch = (PlayerPatch<?>) EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            return patch != null && patch.isEpicFightMode();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Plays the named Epic Fight animation (a {@link Animations} field) on the player.
     *
     * @return true when Epic Fight accepted it; false when the caller should play its fallback
     */
    public static boolean tryPlay(ServerPlayer player, String animationField) {
        try {
            PlayerPatch<?> patch = (PlayerPatch<?>) EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null || !patch.isEpicFightMode()) {
                return false; // not in combat mode
            }
            // A misspelled or removed field name throws NoSuchFieldException and ends up in the
            // catch, so the caller falls back.
            Object value = Animations.class.getField(animationField).get(null);
            // A field that exists but is not an AssetAccessor returns false without logging.
            if (!(value instanceof AssetAccessor<?> accessor)) {
                return false;
            }
            // Zero transition time starts the animation immediately.
            patch.playAnimationSynchronized(accessor, 0.0F);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // WARNED is a plain HashSet with no locking, so this once-per-field guard assumes
            // calls arrive on one thread.
            if (WARNED.add(animationField)) {
                VelleTec.LOGGER.warn("Epic Fight animation {} unavailable, using PlayerAnimator instead", animationField, e);
            }
            return false;
        }
    }
}
