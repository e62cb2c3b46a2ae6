package com.velletec.client;

import com.velletec.power.PowerForm;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Decides which players the outline pass draws around, and in what colour. Invisible players are never
 * outlined.
 */
public final class GlowOutlines {

    private GlowOutlines() {}

    /**
     * True for a visible player who has a power form and whose glow is switched on.
     */
    public static boolean glows(Entity entity) {
        // The id checks only run for non-invisible players; both lookups go by entity id, so they
        // describe the client's view of that player.
        return entity instanceof Player
                && !entity.m_20145_()
                && ClientPowerState.glowOf(entity.m_19879_())
                && ClientPowerState.formOf(entity.m_19879_()) != PowerForm.NONE;
    }

    /** The 24-bit colour to outline {@code entity} in. */
    public static int color(Entity entity) {
        // The top byte is masked off so a form colour carrying alpha still yields a plain 24-bit
        // RGB value.
        return ClientPowerState.formOf(entity.m_19879_()).color & 0xFFFFFF;
    }
}
