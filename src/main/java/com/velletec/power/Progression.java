package com.velletec.power;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.velletec.VPConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Character progression, toggled by /progression true|false.
 *
 * On by default. When turned off every power is available from the start. When
 * on, the characters in ORDER are unlocked in order, each bought with the XP
 * levels given by cost(). All gates live here so the rules stay in one place.
 */
public final class Progression {

    public static final String UNLOCKED_KEY = "velletec_unlocked";

    /** Characters in the order they unlock. */
    public static final List<PowerForm> ORDER = List.of(
            PowerForm.NIGHTMARE, PowerForm.CHOSEN_ONE, PowerForm.ENTITY_303,
            PowerForm.DARK_LORD, PowerForm.HEROBRINE);

    private Progression() {}

    /** XP levels the character at this position costs, read from config (30 if not configured). */
    public static int cost(int index) {
        List<? extends Integer> costs = VPConfig.get(VPConfig.COMMON.unlockCosts);
        // An index past the configured list falls back to 30 XP levels, and a negative configured
        // cost counts as free. Example: costs [5, 10] gives cost(1) = 10 and cost(2) = 30.
        return index >= 0 && index < costs.size() ? Math.max(0, costs.get(index)) : 30;
    }

    /**
     * Returns -1 for a form outside ORDER, which unlocked() reads as always open.
     */
    public static int index(PowerForm form) {
        return ORDER.indexOf(form);
    }

    /** How many of the ordered characters this player has bought. */
    public static int unlockedCount(ServerPlayer player) {
        // Clamped to 0..ORDER.size() so a stored value out of range can never index past ORDER.
        return Math.max(0, Math.min(ORDER.size(),
                player.getPersistentData().m_128451_(UNLOCKED_KEY)));
    }

    /** Progression only applies to players who are neither in creative nor spectating. */
    public static boolean active(ServerPlayer player) {
        return enabled(player.f_8924_) && !player.m_7500_() && !player.m_5833_();
    }

    /** Characters outside ORDER are always open; otherwise only those already bought. */
    public static boolean unlocked(ServerPlayer player, PowerForm form) {
        int index = index(form);
        // When progression is inactive for this player every form counts as unlocked, but the
        // stored count is kept for when it applies again.
        return index < 0 || !active(player) || index < unlockedCount(player);
    }

    /**
     * Buy {@code form} with XP levels if it is next in line and affordable.
     * Returns true if the player now has the character.
     */
    public static boolean tryChoose(ServerPlayer player, PowerForm form) {
        if (unlocked(player, form)) return true;

        int index = index(form);
        int unlocked = unlockedCount(player);

        // Only the next form in line can be bought. Skipping ahead is refused, and so is a form
        // whose index is past the last one.
        if (index != unlocked) {
            // Safe to index here: a form reaching this line is in ORDER and not yet bought, so
            // unlocked < ORDER.size().
            PowerForm next = ORDER.get(unlocked);
            player.m_5661_(Component.m_237113_(
                    "Locked. Unlock " + next.displayName + " first.").m_130940_(ChatFormatting.RED), true);
            return false;
        }

        int cost = cost(index);
        if (player.f_36078_ < cost) {
            player.m_5661_(Component.m_237113_(form.displayName + " needs " + cost
                    + " XP levels (you have " + player.f_36078_ + ").").m_130940_(ChatFormatting.RED), true);
            return false;
        }

        // XP is taken before the count is raised, and both happen only after the affordability
        // check, so a refused purchase costs nothing.
        player.m_6749_(-cost);
        player.getPersistentData().m_128405_(UNLOCKED_KEY, unlocked + 1);
        player.m_213846_(Component.m_237113_("Unlocked " + form.displayName + "!")
                .m_130938_(s -> s.m_178520_(form.color).m_131136_(true)));
        Kit.sound(player, SoundEvents.f_12496_, 0.8F, 1.0F);
        // The client has to learn about the new unlock, or it keeps showing the form as locked.
        PowerData.sync(player);
        return true;
    }

    // ── /progression ───────────────────────────────────────────────────────────

    public static boolean enabled(MinecraftServer server) {
        return data(server).enabled;
    }

    /** One flag per server, persisted in overworld data. */
    private static Data data(MinecraftServer server) {
        // Stored on the overworld so the flag is the same in every dimension.
        return server.m_129783_().m_8895_()
                .m_164861_(Data::load, Data::new, "velletec_progression");
    }

    private static final class Data extends SavedData {
        boolean enabled = true;

        static Data load(CompoundTag tag) {
            Data d = new Data();
            // A save without the key loads as enabled, matching the on-by-default field.
            d.enabled = !tag.m_128441_("enabled") || tag.m_128471_("enabled");
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("enabled", enabled);
            return tag;
        }
    }

    public static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("progression")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    boolean on = enabled(ctx.getSource().m_81377_());
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Character progression is " + (on ? "on" : "off")
                                    + ". Use /progression true or /progression false."), false);
                    // Query result is 1 when on and 0 when off, so command blocks and execute can
                    // test it.
                    return on ? 1 : 0;
                })
                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean on = BoolArgumentType.getBool(ctx, "enabled");
                            MinecraftServer server = ctx.getSource().m_81377_();
                            Data d = data(server);
                            d.enabled = on;
                            // Marks the data dirty. Without this the changed flag would not be
                            // written to disk.
                            d.m_77762_();
                            // lock or free every online player's powers immediately
                            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                                PowerData.sync(p);
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "Character progression turned " + (on ? "on" : "off")
                                            + (on ? ": characters unlock in order with XP levels."
                                                  : ": every character is available.")), true);
                            return 1;
                        })));
    }
}
