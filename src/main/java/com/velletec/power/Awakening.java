/*
 * Tracks the Awakening meter and awake flag in the player's persistent data. add fills the meter
 * only while dormant and calls awaken at 100, which marks the form awake, plays its effects and
 * calls Abilities.applyPassives so the awake buffs and any flight take hold. Until then, locked
 * seals slots 0, 4 and 5 for Abilities.use. reset clears the flag, the meter, any transform or
 * ascension and the awake buffs, and setForm calls it on each form change.
 */
package com.velletec.power;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Awakening meter for Herobrine, Entity 303 and the Nightmare: while the form is dormant,
 * some ability slots are sealed; filling the meter awakens the form and unseals them.
 */
public final class Awakening {
	public static final String METER_KEY = "velletec_awaken_meter";
	public static final String AWAKE_KEY = "velletec_awake";

	/** Ability slots sealed while the form is dormant. */
	public static final int[] LOCKED_SLOTS = {0, 4, 5};

	/**
	 * Meter ceiling: add clamps to it, and reaching it triggers awaken.
	 */
	private static final float FULL = 100.0f;

	private Awakening() {}

	public static boolean applies(PowerForm form) {
		return form == PowerForm.HEROBRINE || form == PowerForm.ENTITY_303 || form == PowerForm.NIGHTMARE;
	}

	public static boolean dormant(ServerPlayer player) {
		// Creative and spectator players are never dormant, so no slot is sealed for them and add
		// ignores them.
		return applies(PowerData.getForm(player)) && !player.m_7500_() && !player.m_5833_() && !awake(player);
	}

	public static boolean isLockedSlot(int slot) {
		for (int s : LOCKED_SLOTS) if (s == slot) return true;
		return false;
	}

	public static boolean locked(ServerPlayer player, int slot) { return dormant(player) && isLockedSlot(slot); }

	public static boolean awake(ServerPlayer player) { return player.getPersistentData().m_128471_(AWAKE_KEY); }

	public static float meter(ServerPlayer player) {
		// An awake player always reads as full, whatever is stored.
		return awake(player) ? FULL : player.getPersistentData().m_128457_(METER_KEY);
	}

	/** Adds to the meter; awakens the form when full, otherwise syncs when the whole value changes. */
	public static void add(ServerPlayer player, float amount) {
		// Non-positive amounts and non-dormant players change nothing, so an awake meter is never
		// added to.
		if (!dormant(player) || amount <= 0) return;
		float before = player.getPersistentData().m_128457_(METER_KEY);
		// Clamped at 100: 85 plus 30 stores 100 and awakens.
		float after = Math.min(FULL, before + amount);
		player.getPersistentData().m_128350_(METER_KEY, after);
		// Below full, it syncs only when the whole part changes: 10.4 to 10.7 stays quiet, 10.7 to
		// 11.1 syncs.
		if (after >= FULL) awaken(player);
		else if ((int) after != (int) before) PowerData.sync(player);
	}

	public static void awaken(ServerPlayer player) {
		player.getPersistentData().m_128379_(AWAKE_KEY, true);
		// Stored as full so the raw value agrees with meter() even without the awake check.
		player.getPersistentData().m_128350_(METER_KEY, FULL);
		PowerForm form = PowerData.getForm(player);
		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		int color = 0xFF000000 | form.color;

		Vfx.spawn(level, VfxType.PILLAR, pos, new Vec3(0, 30, 0), color, 3.0f);
		Vfx.spawn(level, VfxType.SHOCKWAVE, pos, new Vec3(26, 0, 0), color, 2.0f);
		Vfx.spawn(level, VfxType.SONIC_BOOM, pos.m_82520_(0, 1, 0), new Vec3(0, 1, 0), color, 4.0f);
		Vfx.spawn(level, VfxType.FLASH, pos.m_82520_(0, 1, 0), color, 3.0f);
		Vfx.spawn(level, VfxType.IMPACT_FRAME, pos.m_82520_(0, 1, 0), color, 1.0f);
		if (form == PowerForm.HEROBRINE) Vfx.spawn(level, VfxType.IMPLODE, pos.m_82520_(0, 1, 0), new Vec3(10, 0, 0), color, 2.5f);
		else if (form == PowerForm.NIGHTMARE) Vfx.spawn(level, VfxType.CORRODE, pos.m_82520_(0, 1, 0), color, 3.0f);
		else Vfx.spawn(level, VfxType.NOVA, pos.m_82520_(0, 1, 0), new Vec3(10, 0, 0), color, 2.0f);

		// Knocks back whatever Kit.around returns within 14 blocks of the awakening point.
		for (LivingEntity e : Kit.around(player, pos, 14.0)) Kit.knockAway(e, pos, 2.2, 0.9);
		Anims.play(player, "form_shift");
		Kit.sound(player, SoundEvents.f_12563_, 1.2f, 0.7f);
		Kit.sound(player, SoundEvents.f_11894_, 1.0f, 0.8f);
		Kit.sound(player, SoundEvents.f_12521_, 1.5f, 0.6f);

		String banner = form == PowerForm.NIGHTMARE ? "NIGHTMARE IS ENRAGED" : form.displayName.toUpperCase() + " HAS AWAKENED";
		player.m_5661_(Component.m_237113_(banner)
			.m_130938_(s -> s.m_178520_(form.color).m_131136_(true)), true);
		// only forms that can transform or ascend get the key hint
		if (Transform.applies(form) || Ascension.applies(form))
			player.m_213846_(Component.m_237113_("Press ")
				.m_7220_(Component.m_237117_("key.velletec.transform"))
				.m_130946_(Transform.applies(form) ? " to transform." : " to ascend.")
				.m_130938_(s -> s.m_178520_(form.color)));

		Abilities.applyPassives(player, form); // also unseals flight where the form allows it
		PowerData.sync(player);
	}

	/** Clears the awakening state, its transform/ascension and the buffs it granted. */
	public static void reset(ServerPlayer player) {
		// Transform and ascension are revoked first, each removing its own state without effects,
		// before the awake flag and meter are cleared.
		Transform.revoke(player);
		Ascension.revoke(player);
		player.getPersistentData().m_128379_(AWAKE_KEY, false);
		player.getPersistentData().m_128350_(METER_KEY, 0.0f);
		// Removes the awake buffs by amplifier, 4 and 6 for non-Nightmare forms and 2 for the
		// Nightmare's set; lower passive amplifiers and potions stay.
		removeIf(player, MobEffects.f_19606_, 4);
		removeIf(player, MobEffects.f_19605_, 6);
		removeIf(player, MobEffects.f_19606_, 2);
		removeIf(player, MobEffects.f_19600_, 2);
	}

	private static void removeIf(ServerPlayer player, MobEffect effect, int amplifier) {
		MobEffectInstance cur = player.m_21124_(effect);
		if (cur != null && cur.m_19571_() && cur.m_19564_() == amplifier) player.m_21195_(effect);
	}
}
