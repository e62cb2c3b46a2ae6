package com.velletec.power;

import com.velletec.network.FormPacket;
import com.velletec.network.ModNetwork;
import com.velletec.network.SyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-player form storage. The form is saved in the player's persistent data and
 * pushed to clients so everyone sees the form when rendering them.
 *
 * Cooldown bookkeeping is in-memory only.
 */
public final class PowerData {

    public static final String FORM_KEY = "velletec_form";
    /** Forces the power glow on. */
    public static final String GLOW_KEY = "velletec_glow";

    /**
     * Keyed by player UUID and never saved, so cooldowns start again at zero after clear() on
     * logout or after a server restart.
     */
    private static final Map<UUID, int[]> COOLDOWNS = new HashMap<>();

    private PowerData() {}

    public static PowerForm getForm(Player player) {
        // An id outside the enum's range reads back as NONE, so a stale or unknown stored value
        // never throws.
        return PowerForm.byId(player.getPersistentData().m_128451_(FORM_KEY));
    }

    public static void setForm(ServerPlayer player, PowerForm form) {
        // The ordinal is what gets stored, so reordering the PowerForm constants changes the form
        // of every saved player.
        player.getPersistentData().m_128405_(FORM_KEY, form.ordinal());
        sync(player);
    }

    public static int[] cooldowns(Player player) {
        // Created on first use with one slot per ability. The same array comes back on every call,
        // so callers like playerTick change it in place.
        return COOLDOWNS.computeIfAbsent(player.m_20148_(), id -> new int[PowerForm.SLOTS]);
    }

    public static void clear(Player player) {
        COOLDOWNS.remove(player.m_20148_());
    }

    /** Push our form, cooldowns and awakening state to our own client. */
    public static void sync(ServerPlayer player) {
        // The array is cloned so the packet keeps this moment's values even though the countdown
        // keeps changing the stored array.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncPacket(getForm(player).ordinal(), cooldowns(player).clone(),
                        Awakening.meter(player),
                        Awakening.awake(player),
                        Awakening.applies(getForm(player)),
                        Progression.active(player),
                        Progression.unlockedCount(player)));
        syncForm(player);
    }

    /** Push just the visual form (and glow) to everyone tracking this player, and the player. */
    public static void syncForm(ServerPlayer player) {
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new FormPacket(player.m_19879_(), getForm(player).ordinal(), glows(player),
                        Transform.active(player)));
    }

    /** True if the power glow should show - while forced on, or while awakened. */
    public static boolean glows(Player player) {
        return player.getPersistentData().m_128471_(GLOW_KEY)
                || player.getPersistentData().m_128471_(Awakening.AWAKE_KEY);
    }

    public static void setGlow(ServerPlayer player, boolean on) {
        player.getPersistentData().m_128379_(GLOW_KEY, on);
        syncForm(player);
    }
}
