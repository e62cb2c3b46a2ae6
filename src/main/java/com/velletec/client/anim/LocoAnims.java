package com.velletec.client.anim;

import com.velletec.client.ClientPowerState;
import com.velletec.item.ExclusiveItem;
import com.velletec.item.ViraBladeItem;
import com.velletec.item.WeaponItem;
import com.velletec.power.PowerForm;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Locomotion loops for powered players.
 *
 *  Every client tick each player's state is read and the locomotion layer
 *  gets the form's idle/walk/run/sneak/fly loop; the main arm is freed while
 *  the player swings.
 */
public final class LocoAnims {
    private LocoAnims() {
    }

    /** How long each player (by entity id) has been airborne, in ticks. */
    private static final Map<Integer, Integer> AIRBORNE = new HashMap<>();

    /**
     * Runs once per client tick; with no level loaded there are no players to animate.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) update(player);
        // Every 200 ticks, entries for entity ids the level no longer holds are dropped so the map
        // does not grow without bound.
        if (mc.f_91073_.m_46467_() % 200 == 0)  // forget players no longer in the level
            AIRBORNE.keySet().removeIf(id -> mc.f_91073_.m_6815_(id) == null);
    }

    private static boolean exists(String name) {
        return PlayerAnimationRegistry.getAnimation(new ResourceLocation("velletec", name)) != null;
    }

    /**
     * Each form's animations share a name prefix; any form not listed falls back to "dl".
     */
    private static String prefix(PowerForm form) {
        return switch (form) {
            case ENTITY_303 -> "e";
            case HEROBRINE -> "hb";
            case NIGHTMARE -> "nm";
            case CHOSEN_ONE -> "co";
            default -> "dl";
        };
    }

    /** Animation suffix: "_dual" when wielding twin weapons, "_item" when
     *  holding the form's own exclusive item, otherwise none. */
    private static String suffix(AbstractClientPlayer player, PowerForm form) {
        if (WeaponItem.twinReapers(player) || ViraBladeItem.twin(player)) return "_dual";
        if (player.m_21205_().m_41720_() instanceof ExclusiveItem ex && ex.owner() == form)
            return "_item";
        return "";
    }

    private static void update(AbstractClientPlayer player) {
        PowerForm form = ClientPowerState.formOf(player.m_19879_());
        // The airborne count resets to 0 on landing and otherwise climbs by one per tick.
        int air = player.m_20096_() ? 0 : AIRBORNE.getOrDefault(player.m_19879_(), 0) + 1;
        AIRBORNE.put(player.m_19879_(), air);
        // no form, or a state vanilla animates: clear the loop
        if (form == PowerForm.NONE || player.m_5803_() || player.m_20159_()
                || player.m_21255_() || player.m_6069_() || player.m_6067_()
                || player.m_6117_() || player.m_5833_()) {
            PlayerAnims.loco(player, null, false, false);
            return;
        }
        String prefix = prefix(form);
        String suffix = suffix(player, form);
        double dx = player.m_20185_() - player.f_19854_, dz = player.m_20189_() - player.f_19856_;
        double dy = player.m_20186_() - player.f_19855_;
        // A squared horizontal step above 0.0004 (0.02 blocks per tick) counts as moving.
        boolean moving = dx * dx + dz * dz > 0.0004;
        // Only the local player's abilities are visible here; other players count as flying once
        // they have been airborne more than 14 ticks without falling faster than 0.25 per tick.
        boolean flying = player.m_150110_().f_35935_
                || (player != Minecraft.m_91087_().f_91074_ && air > 14 && dy > -0.25);
        if (!flying && air > 10) {
            // airborne too long to be a jump, and not flying: leave it to vanilla
            PlayerAnims.loco(player, null, false, false);
            return;
        }
        if (flying) {
            // flight loop, with a moving variant
            String loop = prefix + (dx * dx + dz * dz > 0.0025 ? "_fly_move" : "_fly");
            // The suffixed variant is used only when it is registered; otherwise the plain loop
            // plays. The main arm is freed while swinging.
            PlayerAnims.loco(player, exists(loop + suffix) ? loop + suffix : loop, false, player.f_20911_);
            return;
        }
        // Sneaking takes priority over running; sprint only picks "_run" while moving.
        String state = player.m_6047_() ? (moving ? "_sneak_walk" : "_sneak")
                : (moving ? (player.m_20142_() ? "_run" : "_walk") : "_idle");
        String loop = prefix + state;
        PlayerAnims.loco(player, exists(loop + suffix) ? loop + suffix : loop, false, player.f_20911_);
    }
}
