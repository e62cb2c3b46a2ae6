// Stand-in for Forge's PlayerEvent and its player events; not the real library.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

/** An event about a player. */
public class PlayerEvent extends LivingEvent {
    public PlayerEvent(Player player) { super(player); }

    @Override public Player getEntity() { return (Player) super.getEntity(); }

    /** A new player object replaces an old one (respawn, or return from the End when not a death). */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) {
            super(player);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() { return original; }
        public boolean isWasDeath() { return wasDeath; }
    }

    /** Before the game mode changes; a cancel keeps the current one. */
    public static class PlayerChangeGameModeEvent extends PlayerEvent {
        /**
         * Carries no game modes, where Forge's event holds the current and new mode and lets a
         * listener change the new one.
         */
        public PlayerChangeGameModeEvent(Player player) { super(player); }

        @Override public boolean isCancelable() { return true; }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * No from or to dimension, unlike Forge's event.
         */
        public PlayerChangedDimensionEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) { super(player); }
    }

    /** The player (getEntity) starts seeing the target entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
