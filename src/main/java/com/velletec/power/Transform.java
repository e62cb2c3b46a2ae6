package com.velletec.power;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * The 303 Entity and Herobrine can both transform to 5x size once Awakened
 * (creative players always may). Transforming also raises reach, step height
 * and movement speed.
 *
 * The state is a single flag in the player's persistent data; everything else
 * reads {@link #active} or {@link #transformed}.
 */
public final class Transform {

    public static final String KEY = "velletec_transformed";

    /** The transformation scale. */
    public static final float SCALE = 5.0F;

    /**
     * Fixed UUIDs let the same modifiers be found and removed again after a relog or a repeated
     * check.
     */
    private static final UUID REACH_ID = UUID.fromString("6f1d2a8e-36c4-4b52-9d0e-2a7c5b0e1a01");
    private static final UUID ENTITY_REACH_ID = UUID.fromString("6f1d2a8e-36c4-4b52-9d0e-2a7c5b0e1a02");
    private static final UUID STEP_ID = UUID.fromString("6f1d2a8e-36c4-4b52-9d0e-2a7c5b0e1a03");
    private static final UUID SPEED_ID = UUID.fromString("6f1d2a8e-36c4-4b52-9d0e-2a7c5b0e1a04");

    /** Client-side mirror of which entity ids are transformed. */
    public static final Set<Integer> CLIENT_TRANSFORMED = new HashSet<>();

    private Transform() {}

    /** The two characters that transform at all. */
    public static boolean applies(PowerForm form) {
        return form == PowerForm.ENTITY_303 || form == PowerForm.HEROBRINE;
    }

    /** Transforming is earned: the character must be chosen and Awakened first. */
    public static boolean allowed(ServerPlayer player) {
        return applies(PowerData.getForm(player))
                && (Awakening.awake(player) || player.m_7500_());
    }

    /** The stored transformation flag. */
    public static boolean active(Player player) {
        return player.getPersistentData().m_128471_(KEY);
    }

    /** Client side reads the synced set, server side reads the flag. */
    public static boolean transformed(Player player) {
        // On the client the persistent data is not synced, so the client reads the entity id set
        // instead.
        return player.m_9236_().f_46443_
                ? CLIENT_TRANSFORMED.contains(player.m_19879_())
                : active(player);
    }

    /** Current size multiplier for this player. */
    public static float scale(Player player) {
        return transformed(player) ? SCALE : 1.0F;
    }

    public static void resize(Player player) {
        // Makes the game recompute the player's size so the hitbox follows the new scale.
        player.m_6210_();
    }

    /** Transform back, or transform if allowed and there is room. */
    public static void toggle(ServerPlayer player) {
        // Turning back is always allowed, even after the form or Awakening has been lost.
        if (active(player)) {
            set(player, false);
            return;
        }
        if (!applies(PowerData.getForm(player))) return;
        if (!allowed(player)) {
            player.m_5661_(Component.m_237113_("Awaken first to transform.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!roomFor(player)) {
            player.m_5661_(Component.m_237113_("Not enough room to transform here.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        set(player, true);
    }

    /** Drop the flag without effects or sounds. */
    public static void revoke(ServerPlayer player) {
        if (active(player)) {
            player.getPersistentData().m_128379_(KEY, false);
            resize(player);
            attributes(player, false);
            PowerData.syncForm(player);
        }
    }

    /**
     * Re-enforce what the flag implies: if it is set but the form no longer lets
     * you transform, clear it. The flag is the authority - while set, you are
     * transformed.
     */
    public static void check(ServerPlayer player) {
        if (active(player) && !allowed(player)) revoke(player);
        // Runs every check so missing modifiers are added back and stray ones removed, even when
        // the flag is unchanged.
        attributes(player, active(player));
    }

    private static boolean roomFor(ServerPlayer player) {
        // Tests whether the 5x box at the current position is free of collisions. It is shrunk by
        // 1.0E-6 so touching the ground does not count as a collision.
        EntityDimensions size = player.m_6972_(player.m_20089_()).m_20388_(SCALE);
        return player.m_9236_().m_45756_(player, size.m_20393_(player.m_20182_()).m_82406_(1.0E-6));
    }

    private static void attributes(ServerPlayer player, boolean on) {
        modifier(player, ForgeMod.BLOCK_REACH.get(), REACH_ID, 4.0, on);
        modifier(player, ForgeMod.ENTITY_REACH.get(), ENTITY_REACH_ID, 4.0, on);
        modifier(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), STEP_ID, 2.4, on);
        // Reach and speed use MULTIPLY_BASE, so 4.0 gives five times base reach and 0.6 gives 1.6
        // times base speed. Step height is added flat (+2.4 blocks).
        modifier(player, Attributes.f_22279_, SPEED_ID, 0.6, on);
    }

    private static void modifier(ServerPlayer player, Attribute attribute, UUID id, double amount, boolean on) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        boolean has = instance.m_22111_(id) != null;
        // Adding only when absent avoids the duplicate-UUID error on repeated checks.
        if (on && !has) {
            AttributeModifier.Operation op = attribute == ForgeMod.STEP_HEIGHT_ADDITION.get()
                    ? AttributeModifier.Operation.ADDITION
                    : AttributeModifier.Operation.MULTIPLY_BASE;
            instance.m_22118_(new AttributeModifier(id, "Transformed", amount, op));
        } else if (!on && has) {
            instance.m_22120_(id);
        }
    }

    private static void set(ServerPlayer player, boolean on) {
        // The flag is written before resizing so the size recomputation already reads the new
        // state.
        player.getPersistentData().m_128379_(KEY, on);
        resize(player);
        attributes(player, on);
        PowerData.syncForm(player);

        ServerLevel level = player.m_284548_();
        Vec3 feet = player.m_20182_();
        Vec3 chest = feet.m_82520_(0, 1, 0);
        PowerForm form = PowerData.getForm(player);

        if (on) Anims.play(player, "suit_up");

        if (form == PowerForm.ENTITY_303) {
            // 303 lights up: engulf in flame, ring out
            Vfx.spawn(level, VfxType.FLAME_RING, feet.m_82520_(0, 0.1, 0), new Vec3(on ? 3.5 : 2, 0, 0), Vfx.FLAME, on ? 1.2F : 0.7F);
            Vfx.spawn(level, VfxType.ENGULF, feet, Vfx.FLAME, on ? 1.2F : 0.6F);
            Kit.sound(player, SoundEvents.f_11705_, 1, on ? 0.5f : 0.8f);
            Kit.sound(player, SoundEvents.f_12032_, 1.2F, on ? 0.6f : 0.9f);
            if (on) Kit.sound(player, SoundEvents.f_12363_, 1, 0.7f);
        } else {
            // Herobrine goes dark: void implosion in, void burst out
            Vfx.spawn(level, VfxType.RIFT, chest, new Vec3(on ? 1 : -1, 0, 0), Vfx.ENDER, on ? 1.2F : 0.7F);
            Vfx.spawn(level, VfxType.RING, feet.m_82520_(0, 0.1, 0), new Vec3(on ? 4 : 2, 0, 0), Vfx.ENDER, 1);
            Kit.sound(player, on ? SoundEvents.f_11893_ : SoundEvents.f_11852_, 1.2F, on ? 0.8f : 1.2f);
            if (on) Kit.sound(player, SoundEvents.f_11894_, 0.5F, 1.4f);
        }
        if (on) {
            // Forces full alpha onto the form colour.
            Vfx.spawn(level, VfxType.FLASH, chest, 0xFF000000 | form.color, 1.2F);
        }
    }
}
