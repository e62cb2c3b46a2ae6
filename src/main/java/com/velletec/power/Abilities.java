/*
 * Runs the server side of a player's power form. setForm tears down the old form (passives,
 * flight, cooldowns, Awakening state), stores the new one, hands out its weapons through syncItems
 * and plays the switch effects. use checks the slot's cooldown and Awakening seal, dispatches the
 * slot to the form's powers class and starts its cooldown. applyPassives and removePassives share
 * one effect table from passives(), and flight changes go through setFlight or applyPassives, both
 * ending in an abilities update. Wounds are kept in a static map keyed by player UUID and hold
 * back passive Regeneration until their tick passes.
 */
package com.velletec.power;

import com.velletec.VPConfig;
import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.item.ExclusiveItem;
import com.velletec.item.ModItems;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Server-side ability dispatch and form lifecycle: switching forms, sealing slots while a
 * form's Awakening is dormant, flight, exclusive items, and each form's passive effects.
 */
public final class Abilities {
	private Abilities() {}

	// ------------------------------------------------------------------ form switching
	public static void setForm(ServerPlayer player, PowerForm next) {
		PowerForm old = PowerData.getForm(player);
		if (old == next) return;
		// Uses the old form so its own table is matched; only ambient instances with the same
		// amplifier are removed, so potions and other sources stay.
		removePassives(player, old);
		setFlight(player, false);
		// Cooldowns are per slot, are not carried across forms, and the array is cleared in place.
		Arrays.fill(PowerData.cooldowns(player), 0);
		Awakening.reset(player);  // clears the awakening of the form being replaced
		// The new form must be stored before syncItems, which reads it to decide which exclusive
		// items to keep and hand out.
		PowerData.setForm(player, next);
		syncItems(player);

		if (old == PowerForm.CHOSEN_ONE) Anims.stopPose(player);

		ServerLevel level = player.m_284548_();
		Vec3 pos = player.m_20182_();
		// Forces the alpha byte to opaque, e.g. a color of 0x8B0000 becomes 0xFF8B0000.
		int color = 0xFF000000 | next.color;
		if (next == PowerForm.NONE) {
			Vfx.spawn(level, VfxType.BURST, pos.m_82520_(0, 1, 0), Vfx.DUST, 1.0f);
			Kit.sound(player, SoundEvents.f_11738_, 0.8f, 1.2f);
		} else {
			Vfx.spawn(level, VfxType.PILLAR, pos, new Vec3(0, 3.5, 0), color, 1.2f);
			Vfx.spawn(level, VfxType.RING, pos.m_82520_(0, 0.1, 0), new Vec3(4, 0, 0), color, 1.0f);
			Vfx.spawn(level, VfxType.FLASH, pos.m_82520_(0, 1, 0), color, 1.2f);
			if (next == PowerForm.DARK_LORD || next == PowerForm.ENTITY_303) {
				Vfx.spawn(level, VfxType.GLITCH, pos.m_82520_(0, 1, 0), color, 1.5f);
			}
			Anims.play(player, "form_shift");
			Kit.sound(player, SoundEvents.f_12563_, 0.5f, 1.5f);
		}
		player.m_5661_(Component.m_237113_("You are now " + next.displayName)
			.m_130938_(s -> s.m_178520_(next.color)), true);
	}

	// ------------------------------------------------------------------ wounding
	// A wounded player loses passive Regeneration for a short while.
	private static final Map<UUID, Integer> WOUNDED = new HashMap<>();
	private static final int WOUND_TICKS = 60;

	public static void wound(ServerPlayer player) {
		// Stores the server tick at which the wound ends: wounded at tick 1000, the player counts
		// as wounded through tick 1059. Wounding again only moves the end forward; entries are
		// overwritten, never removed.
		WOUNDED.put(player.m_20148_(), player.f_8924_.m_129921_() + WOUND_TICKS);
		MobEffectInstance regen = player.m_21124_(MobEffects.f_19605_);
		// Only an ambient Regeneration, the kind passive() grants, is stripped, so potion
		// regeneration survives.
		if (regen != null && regen.m_19571_()) player.m_21195_(MobEffects.f_19605_);
	}

	public static boolean wounded(ServerPlayer player) {
		Integer until = WOUNDED.get(player.m_20148_());
		return until != null && player.f_8924_.m_129921_() < until;
	}

	// ------------------------------------------------------------------ ability dispatch
	public static void use(ServerPlayer player, int slot) {
		PowerForm form = PowerData.getForm(player);
		Ability ability = form.ability(slot);
		// A null ability means the form has nothing in this slot.
		if (ability == null || player.m_5833_()) return;
		int[] cd = PowerData.cooldowns(player);
		// A positive entry means the slot is still cooling down.
		if (cd[slot] > 0) return;
		if (Awakening.locked(player, slot)) {
			player.m_5661_(Component.m_237113_(ability.name() + " is sealed. Fight to fill your Awakening meter.")
				.m_130940_(ChatFormatting.GRAY), true);
			return;
		}

		boolean used = switch (form) {
			case HEROBRINE -> HerobrinePowers.use(player, ability.power());
			case ENTITY_303 -> Entity303Powers.use(player, ability.power());
			case CHOSEN_ONE -> ChosenOnePowers.use(player, ability.power());
			case DARK_LORD -> DarkLordPowers.use(player, ability.power());
			case NIGHTMARE -> NightmarePowers.use(player, ability.power());
			case NONE -> MortalPowers.use(player, ability.power());
			default -> false;
		};
		// A powers class returns false when the ability could not fire, such as toggleFlight for a
		// creative player, so no animation plays and no cooldown is spent.
		if (!used) return;
		Anims.play(player, ability.anim());
		// Creative players skip cooldowns. Otherwise the base cooldown is scaled by the config
		// multiplier and rounded: 100 with 0.75 gives 75, 30 with 0.5 gives 15.
		if (!player.m_7500_()) cd[slot] = (int) Math.round(ability.cooldown() * VPConfig.get(VPConfig.COMMON.cooldownMultiplier));
		PowerData.sync(player);
	}

	// ------------------------------------------------------------------ exclusive items
	/** Gives the player their form's signature weapons and removes any they shouldn't hold. */
	public static void syncItems(ServerPlayer player) {
		PowerForm form = PowerData.getForm(player);
		int owned = 0;
		Inventory inv = player.m_150109_();
		// One pass over every inventory slot counts the current form's exclusive items and clears
		// any other form's, so a switch to NONE removes them all.
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack stack = inv.m_8020_(i);
			if (stack.m_41720_() instanceof ExclusiveItem item) {
				if (item.owner() == form) owned++;
				else inv.m_6836_(i, ItemStack.f_41583_);
			}
		}
		Item weapon = form == PowerForm.DARK_LORD ? ModItems.VIRA_BLADE.get()
			: form == PowerForm.CHOSEN_ONE ? ModItems.FIRE_HAND.get()
			: form == PowerForm.NIGHTMARE ? ModItems.NIGHTMARE_AXE.get()
			: form == PowerForm.ENTITY_303 ? ModItems.WEEPING_GREATSWORD.get()
			: form == PowerForm.HEROBRINE ? ModItems.VOID_REAPER.get() : null;
		// Dual-wielding forms get two copies; the second goes to an empty off-hand when possible.
		boolean dual = form == PowerForm.CHOSEN_ONE || form == PowerForm.NIGHTMARE || form == PowerForm.HEROBRINE
			|| form == PowerForm.DARK_LORD;
		// Counting first and then topping up means a player holding one copy gets only one more,
		// and surplus copies are never taken away.
		int wanted = dual ? 2 : 1;
		for (; weapon != null && owned < wanted; owned++) {
			// The off-hand receives only the second copy and only when it is empty; otherwise the
			// copy goes through giveItemToPlayer.
			if (dual && owned == 1 && player.m_21206_().m_41619_())
				player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(weapon));
			else
				ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(weapon));
		}
	}

	// ------------------------------------------------------------------ flight
	static boolean toggleFlight(ServerPlayer player, int color) {
		// Creative players are left alone, and the false return makes use skip the animation and
		// cooldown.
		if (player.m_7500_()) return false;
		boolean enable = !player.m_150110_().f_35936_;
		setFlight(player, enable);
		Vfx.spawn(player.m_284548_(), VfxType.RING, player.m_20182_().m_82520_(0, 0.1, 0), new Vec3(2.5, 0, 0), color, 0.8f);
		Kit.sound(player, enable ? SoundEvents.f_12230_ : SoundEvents.f_11886_, 0.8f, 1.2f);
		player.m_5661_(Component.m_237113_(enable ? "Flight enabled (double-tap jump)" : "Flight disabled")
			.m_130940_(ChatFormatting.WHITE), true);
		return true;
	}

	/**
	 * Turns flight on or off, always pairing the change with an abilities update so the
	 * client stays in sync, and resetting flight speed (with a short Slow Falling if the
	 * player was airborne) when disabling.
	 */
	static void setFlight(ServerPlayer player, boolean enabled) {
		if (player.m_7500_() || player.m_5833_()) return;
		// Enabling is always written; disabling when flight is already off returns before any
		// write or client update.
		if (!enabled && !player.m_150110_().f_35936_) return;  // never needlessly touch abilities
		player.m_150110_().f_35936_ = enabled;
		if (!enabled) {
			// Resets speed to 0.05, undoing the faster 0.10 that applyPassives sets for Herobrine.
			player.m_150110_().m_35943_(0.05F);
			// The 100-tick Slow Falling applies only when the player is airborne at the moment
			// flight is removed, so it is checked before the airborne flag is cleared.
			if (player.m_150110_().f_35935_) Kit.effect(player, MobEffects.f_19591_, 100, 0);
			player.m_150110_().f_35935_ = false;
		}
		player.m_6885_();
	}

	// ------------------------------------------------------------------ passives
	static void applyPassives(ServerPlayer player, PowerForm form) {
		// Each passive lasts 300 ticks, so these must be applied again before they run out to stay
		// in effect.
		for (MobEffectInstance effect : passives(form)) player.m_7292_(effect);

		// Awake forms get extra buffs: Nightmare its own set, the others heavy resistance and regeneration.
		if (Awakening.applies(form) && Awakening.awake(player)) {
			if (form == PowerForm.NIGHTMARE) {
				player.m_7292_(passive(MobEffects.f_19600_, 2));
				player.m_7292_(passive(MobEffects.f_19596_, 1));
				player.m_7292_(passive(MobEffects.f_19606_, 2));
			} else {
				player.m_7292_(passive(MobEffects.f_19606_, 4));
				// Regeneration is withheld while wounded, but the resistance is still granted.
				if (!wounded(player)) player.m_7292_(passive(MobEffects.f_19605_, 6));
			}
		}
		// Ascension grants the same resistance and regeneration.
		if (Ascension.active(player)) {
			player.m_7292_(passive(MobEffects.f_19606_, 4));
			if (!wounded(player)) player.m_7292_(passive(MobEffects.f_19605_, 6));
		}

		// Mortal, creative and spectator players are exempt from the flight rules below.
		if (form == PowerForm.NONE || player.m_7500_() || player.m_5833_()) return;
		// Awakening forms may fly only once awake (Nightmare only while ascended); others use the form's default.
		boolean canFly = Awakening.applies(form)
			? (Awakening.awake(player) && (form != PowerForm.NIGHTMARE || Ascension.active(player)))
			: form.flies;
		boolean flying = player.m_150110_().f_35936_;
		// Flight is granted here rather than through setFlight so the Herobrine speed of 0.10,
		// twice the 0.05 used otherwise, goes out in the same update.
		if (canFly && !flying) {
			player.m_150110_().f_35936_ = true;
			player.m_150110_().m_35943_(form == PowerForm.HEROBRINE ? 0.10f : 0.05f);
			player.m_6885_();
		} else if (!canFly && flying) {
			setFlight(player, false);
		}
	}

	static void removePassives(ServerPlayer player, PowerForm form) {
		for (MobEffectInstance effect : passives(form)) {
			MobEffectInstance current = player.m_21124_(effect.m_19544_());
			// Requires the ambient flag and the table's exact amplifier, so a stronger Awakening
			// or Ascension buff of the same effect is left in place.
			if (current != null && current.m_19571_() && current.m_19564_() == effect.m_19564_())
				player.m_21195_(effect.m_19544_());
		}
	}

	private static List<MobEffectInstance> passives(PowerForm form) {
		return switch (form) {
			case HEROBRINE -> List.of(
				passive(MobEffects.f_19596_, 1), passive(MobEffects.f_19611_, 0),
				passive(MobEffects.f_19600_, 0));
			case ENTITY_303 -> List.of(
				passive(MobEffects.f_19596_, 1), passive(MobEffects.f_19606_, 0),
				passive(MobEffects.f_19603_, 1), passive(MobEffects.f_19607_, 0));
			case CHOSEN_ONE -> List.of(
				passive(MobEffects.f_19596_, 1), passive(MobEffects.f_19600_, 1),
				passive(MobEffects.f_19606_, 1), passive(MobEffects.f_19607_, 0));
			case DARK_LORD -> List.of(
				passive(MobEffects.f_19600_, 1), passive(MobEffects.f_19606_, 0),
				passive(MobEffects.f_19607_, 0), passive(MobEffects.f_19596_, 0));
			case NIGHTMARE -> List.of(
				passive(MobEffects.f_19600_, 0), passive(MobEffects.f_19596_, 0));
			default -> List.of();
		};
	}

	private static MobEffectInstance passive(MobEffect effect, int amplifier) {
		// Ambient effect with particles hidden, lasting 300 ticks at the given amplifier; the
		// ambient flag is what the removal checks use to recognise effects granted here.
		return new MobEffectInstance(effect, 300, amplifier, true, false);
	}
}
