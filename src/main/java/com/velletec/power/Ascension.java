/*
 * Keeps ascension as a boolean in the player's persistent data. toggle checks allowed before set
 * turns it on; set writes the flag first so its call to Abilities.applyPassives already sees the
 * ascended state and grants resistance and regeneration. Turning it off, or revoke, strips those
 * buffs by amplifier. check drops the state as soon as the form or the Nightmare's awake
 * requirement stops holding, and tick draws the aura while ascended.
 */
package com.velletec.power;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A toggleable empowered state for the Chosen One, the Dark Lord and the Nightmare
 * (the Nightmare only once it is enraged). Stored as a flag in the player's persistent data.
 */
public final class Ascension {
	public static final String KEY = "velletec_ascended";
	/**
	 * power() returns this while ascended, so a value multiplied by it is quadrupled, e.g. 5
	 * becomes 20.
	 */
	public static final float POWER = 4.0f;

	private Ascension() {}

	public static boolean applies(PowerForm form) {
		return form == PowerForm.CHOSEN_ONE || form == PowerForm.DARK_LORD || form == PowerForm.NIGHTMARE;
	}

	/**
	 * A missing key reads as false, so a player who never ascended is not active.
	 */
	public static boolean active(Player player) { return player.getPersistentData().m_128471_(KEY); }

	/** Multiplier: {@link #POWER} while ascended, otherwise 1. */
	public static float power(Player player) { return active(player) ? POWER : 1.0f; }

	static boolean allowed(ServerPlayer player) {
		PowerForm form = PowerData.getForm(player);
		if (!applies(form)) return false;
		// the Nightmare has to be awake (enraged) first, unless in creative
		return form != PowerForm.NIGHTMARE || Awakening.awake(player) || player.m_7500_();
	}

	public static void toggle(ServerPlayer player) {
		// An active ascension can always be turned off, even once the rule no longer allows it.
		if (active(player)) { set(player, false); return; }
		if (!allowed(player)) {
			player.m_5661_(Component.m_237113_("Become enraged first to ascend.")
				.m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		set(player, true);
	}

	/** Ends the ascension without effects or sounds, removing its buffs. */
	public static void revoke(ServerPlayer player) {
		// Returning early keeps same-amplifier buffs from Awakening on players who were never
		// ascended.
		if (!active(player)) return;
		player.getPersistentData().m_128379_(KEY, false);
		removeBuffs(player);
	}

	/** Drops the ascension the moment its rule stops holding. */
	static void check(ServerPlayer player) {
		if (active(player) && !allowed(player)) revoke(player);
	}

	static void tick(ServerPlayer player) {
		// Spectators and invisible players get no aura.
		if (!active(player) || player.m_5833_() || player.m_20145_()) return;
		int color = 0xFF000000 | PowerData.getForm(player).color;
		ServerLevel level = player.m_284548_();
		// Tick-count modulo: zaps on ticks 0, 3, 6, ..., auras on 2, 6, 10, ..., so both spawn on
		// tick 6.
		if (player.f_19797_ % 3 == 0)
			Vfx.spawn(level, VfxType.NM_ZAP, player.m_20182_().m_82520_(0, 1, 0), new Vec3(1.1, 0, 0), color, 0.9f);
		if (player.f_19797_ % 4 == 2)
			Vfx.spawn(level, VfxType.CHARACTER_AURA, player.m_20182_(), color, 1.3f);
	}

	/**
	 * Any form other than the two named gets the Nightmare title; allowed lets only these three
	 * forms ascend.
	 */
	private static String title(PowerForm form) {
		return form == PowerForm.CHOSEN_ONE ? "THE CHOSEN ONE ASCENDS"
			: form == PowerForm.DARK_LORD ? "THE DARK LORD ASCENDS"
			: "NIGHTMARE UNBOUND";
	}

	private static void set(ServerPlayer player, boolean on) {
		// Written before anything else so applyPassives below reads the new state.
		player.getPersistentData().m_128379_(KEY, on);
		PowerForm form = PowerData.getForm(player);
		int color = 0xFF000000 | form.color;
		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		Vec3 chest = pos.m_82520_(0, 1, 0);

		if (on) {
			Vfx.spawn(level, VfxType.PILLAR, pos, new Vec3(0, 24, 0), color, 2.2f);
			Vfx.spawn(level, VfxType.SHOCKWAVE, pos, new Vec3(18, 0, 0), color, 1.6f);
			Vfx.spawn(level, VfxType.SONIC_BOOM, chest, new Vec3(0, 1, 0), color, 3.0f);
			Vfx.spawn(level, VfxType.FLASH, chest, color, 2.0f);
			Vfx.spawn(level, VfxType.IMPACT_FRAME, chest, color, 1.0f);
			// Pushes every entity Kit.aroundRaw returns within 10 blocks away from the player's
			// position.
			for (LivingEntity e : Kit.aroundRaw(player, pos, 10.0)) Kit.knockAway(e, pos, 1.6, 0.6);

			Anims.play(player, "form_shift");
			Kit.sound(player, SoundEvents.f_11739_, 1.5f, 0.6f);
			Kit.sound(player, SoundEvents.f_12521_, 1.2f, 0.8f);
			Kit.sound(player, SoundEvents.f_12563_, 0.7f, 1.3f);
			player.m_5661_(Component.m_237113_(title(form))
				.m_130938_(s -> s.m_178520_(form.color).m_131136_(true)), true);

			Abilities.applyPassives(player, form);
		} else {
			Vfx.spawn(level, VfxType.RING, pos.m_82520_(0, 0.1, 0), new Vec3(3, 0, 0), color, 0.8f);
			Kit.sound(player, SoundEvents.f_11738_, 1.0f, 0.8f);
			removeBuffs(player);
		}
	}

	/** Removes the two buffs ascension grants. */
	private static void removeBuffs(ServerPlayer player) {
		// Amplifiers 4 and 6 match what applyPassives gives while ascended; Awakening grants the
		// same pair to awake non-Nightmare forms, so those are removed too until applyPassives
		// next runs.
		removeIf(player, MobEffects.f_19606_, 4);
		removeIf(player, MobEffects.f_19605_, 6);
	}

	private static void removeIf(ServerPlayer player, MobEffect effect, int amplifier) {
		MobEffectInstance cur = player.m_21124_(effect);
		if (cur != null && cur.m_19571_() && cur.m_19564_() == amplifier) player.m_21195_(effect);
	}
}
