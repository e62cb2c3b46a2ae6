package com.velletec.power;

import com.velletec.VPConfig;
import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.item.CharacterAttacks;
import com.velletec.item.ExclusiveItem;
import com.velletec.item.ItemAttacks;
import com.velletec.network.FormPacket;
import com.velletec.network.ModNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server-side game events that drive the form system. */
public class PowerEvents {

    // ------- per-tick -------

    /** Players currently held in the flight pose. */
    private final Set<UUID> flightPosed = new HashSet<>();
    /** Last tick's position, used to work out each player's travel since then. */
    private final Map<UUID, Vec3> lastPos = new HashMap<>();

    /**
     * Must run exactly once per player per tick. Each call overwrites the stored position, so a
     * second call in the same tick would return a zero vector. The first call returns zero because
     * there is no earlier position yet.
     */
    private Vec3 motion(ServerPlayer player) {
        Vec3 now = player.m_20182_();
        Vec3 before = lastPos.put(player.m_20148_(), now);
        return before == null ? Vec3.f_82478_ : now.m_82546_(before);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only server players, so the body runs once per player tick.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // One crash guard around the whole body.
        Caster.runBody(player, () -> playerTick(player));
    }

    private void playerTick(ServerPlayer player) {
        // tick down ability cooldowns so we only sync the cooldown packet when needed
        boolean changed = false;
        int[] cd = PowerData.cooldowns(player);
        // A change counts only when a slot goes from 1 to 0. Plain decrements send nothing, so
        // there is one packet per finished cooldown rather than one per tick.
        for (int i = 0; i < cd.length; i++) {
            if (cd[i] > 0) {
                cd[i]--;
                if (cd[i] == 0) {
                    changed = true;
                }
            }
        }
        // sync also sends the form packet to everyone tracking this player.
        if (changed) {
            PowerData.sync(player);
        }

        PowerForm form = PowerData.getForm(player);
        // re-apply passives periodically so they never lapse mid-form
        if (player.f_19797_ % 20 == 0) {
            Abilities.applyPassives(player, form);
            Transform.check(player);
            Ascension.check(player);
            // keep the hitbox in step with the form even if a resize event got eaten
            if ((player.m_20206_() > 2.4f) != Transform.active(player)) {
                Transform.resize(player);
            }
        }
        Ascension.tick(player);

        // aura sparkles in the current form's colour
        int aura = auraColor(form);
        if (aura != 0 && player.f_19797_ % 4 == 0 && !player.m_5833_()
                && !player.m_20145_()) {
            Vfx.spawn(player.m_284548_(), VfxType.CHARACTER_AURA,
                    player.m_20182_(), aura, 1.0f);
        }

        // Nightmare: ambient zaps while awake (or in creative)
        if (form == PowerForm.NIGHTMARE && !player.m_5833_() && !player.m_20145_()
                && (Awakening.awake(player) || player.m_7500_())
                && player.f_19797_ % 2 == 0) {
            Vfx.spawn(player.m_284548_(), VfxType.NM_ZAP, player.m_20182_().m_82520_(0, 1.0, 0),
                    new Vec3(0.85, 0, 0), Vfx.NM_GLOW, 0.8f);
        }

        // Chosen One flames on the hands: a steady downward jet in flight,
        // small flames on foot.
        boolean hoverFlying = player.m_150110_().f_35935_ && !player.m_7500_() && !player.m_5833_();
        // Called every tick before the branches, so the stored position stays current even when
        // neither branch uses it.
        Vec3 motion = motion(player);
        if (form == PowerForm.CHOSEN_ONE) {
            chosenOneHands(player, hoverFlying, motion);
            if (hoverFlying && flightPosed.add(player.m_20148_())) Anims.pose(player, "co_fly");
        } else if (hoverFlying) {
            flightTrail(player, form, motion);
        }
        // the flight pose only exists while hover-flying as the Chosen One
        if ((form != PowerForm.CHOSEN_ONE || !hoverFlying)
                && flightPosed.remove(player.m_20148_())) {
            // Reached only when remove actually found the player, so stopPose runs once per exit
            // from the pose, not on every tick.
            Anims.stopPose(player);
        }
    }

    /** The hand fire: flames pouring down from the palms in flight,
     *  small flames on both hands on foot. */
    private void chosenOneHands(ServerPlayer player, boolean flying, Vec3 motion) {
        ServerLevel level = player.m_284548_();
        // Per hand, 20 flight ticks give 20 downward jets and 10 cone bursts.
        if (flying) {
            // the palms pour flame downward on every flight tick
            for (boolean right : new boolean[]{true, false}) {
                Vec3 hand = Kit.handAtSide(player, right, 0.62);
                Vfx.spawn(level, VfxType.HAND_FLAME, hand, new Vec3(0, -14, 0), Vfx.FIRE, 1.6f);
                // extra cone bursts every other tick
                if (player.f_19797_ % 2 == 0) {
                    Vfx.spawn(level, VfxType.FLAME_CONE, hand, new Vec3(0, -6, 0), Vfx.FIRE, 0.8f);
                }
            }
        } else if (player.f_19797_ % 5 == 0 && !(player.m_21205_().m_41720_() instanceof ExclusiveItem)) {
            // no hand flames while holding an exclusive item
            for (boolean right : new boolean[]{true, false}) {
                // On foot this fires every fifth tick, which is four bursts per 20 ticks.
                Vfx.spawn(level, VfxType.HAND_FLAME,
                        Kit.handAtSide(player, right),
                        Vfx.FIRE, 0.55f);
            }
        }
    }

    private static int auraColor(PowerForm form) {
        // There is no default branch, so a new PowerForm constant won't compile until it gets a
        // colour here. Returning 0 switches the aura off.
        return switch (form) {
            case HEROBRINE -> Vfx.ENDER;
            case ENTITY_303 -> Vfx.FLAME;
            case CHOSEN_ONE -> Vfx.GOLD;
            case DARK_LORD -> Vfx.DL_RED;
            case NIGHTMARE -> Vfx.NM_RED;
            case NONE -> 0;
        };
    }

    /** Particle trail while flying; only the Dark Lord leaves one. */
    private void flightTrail(ServerPlayer player, PowerForm form, Vec3 motion) {
        Vec3 feet = player.m_20182_();
        switch (form) {
            case DARK_LORD -> {
                if (player.f_19797_ % 5 == 0) Vfx.spawn(player.m_284548_(),
                        VfxType.CORRODE, feet.m_82520_(0, 0.8, 0), Vfx.DL_RED, 0.5f);
            }
            // Every other flying form leaves no trail.
            default -> {}
        }
    }

    // ------- combat protection -------

    private final Map<UUID, Integer> lastImpact = new HashMap<>();

    @SubscribeEvent
    public void onAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Mortals take every kind of damage unchanged, except in a dodge window (Combat Roll, Sidestep).
        if (PowerData.getForm(player) == PowerForm.NONE && !Dash.dodging(player)) {
            return;
        }
        DamageSource source = event.getSource();
        // void and explicit kills are always deadly
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        // our own power attacks can hurt us (e.g. launching ourselves)
        if (source.m_276093_(Kit.POWER_DAMAGE)) {
            if (Dash.dodging(player)) {
                event.setCanceled(true);
            }
            // Returning here keeps self-inflicted power damage out of the flying and falling
            // checks. Only a dodge blocks it.
            return;
        }
        boolean fall = source.m_269533_(DamageTypeTags.f_268549_);
        boolean flying = player.m_150110_().f_35935_ || player.m_21255_();
        // mid-air counts the same as falling: knockback from ANY source must not be able
        // to drop a flying form into lethal ground impact
        boolean falling = !player.m_20096_() && player.m_20184_().f_82480_ < -0.08
                || player.f_19789_ > 1.5f;
        // Because && binds tighter, falling means either airborne and moving down faster than
        // 0.08, or f_19789_ above 1.5. Cancelling the attack event drops the whole hit, not just
        // its knockback.
        if (fall || flying || falling || Dash.dodging(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        // taking damage feeds the meter
        if (event.getEntity() instanceof ServerPlayer victim) {
            // The victim side has no cap, so taking 4 damage adds 10.
            Awakening.add(victim, event.getAmount() * 2.5f);
        }
        // ...and so do landed hits. Damage-capped so one huge hit can't fill the meter
        // by itself.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (attacker != event.getEntity()) {
                // A 100-damage hit adds 48, the same as a 40-damage hit, and a 10-damage hit adds
                // 12. Hurting yourself feeds only the victim side.
                Awakening.add(attacker, Math.min(event.getAmount(), 40f) * 1.2f);
            }

            // hit flash: any hit over the threshold, on any target
            if (event.getAmount() < VPConfig.get(VPConfig.COMMON.impactFrameDamage)) {
                // Small hits stop here, but only after they have fed the meter above.
                return;
            }
            PowerForm attackerForm = PowerData.getForm(attacker);
            if (attackerForm == PowerForm.NONE) {
                return;
            }
            Integer last = lastImpact.get(attacker.m_20148_());
            // After a flash at f_19797_ 100, hits at 101 to 107 are skipped and a hit at 108
            // flashes again. A value lower than the stored one counts as expired, not as blocking.
            if (last != null && attacker.f_19797_ - last < 8 && attacker.f_19797_ >= last) {
                return; // one flash per attacker every 8 ticks
            }
            // Form colours carry no alpha byte, so 0xFF000000 is ORed in. The scale is amount / 14
            // capped at 1, so 7 damage gives 0.5.
            lastImpact.put(attacker.m_20148_(), attacker.f_19797_);
            // tint the flash to the attacker's form so the form still reads at a glance
            Vfx.spawn(attacker.m_284548_(), VfxType.IMPACT_FRAME,
                    event.getEntity().m_20191_().m_82399_(),
                    0xFF000000 | attackerForm.color,
                    Math.min(1f, event.getAmount() / 14f));
        }
    }

    // ------- death / ownership -------

    @SubscribeEvent
    public void onDrops(LivingDropsEvent event) {
        // exclusive items are form property and are never dropped on death
        if (event.getEntity() instanceof ServerPlayer) {
            // Drops are filtered in place, so exclusive items never appear in the death drop list.
            event.getDrops().removeIf(drop -> drop.m_32055_().m_41720_() instanceof ExclusiveItem);
        }
    }

    @SubscribeEvent
    public void onToss(ItemTossEvent event) {
        if (event.getEntity().m_32055_().m_41720_() instanceof ExclusiveItem
                && event.getPlayer() instanceof ServerPlayer player) {
            // The toss is cancelled and the stack goes back through m_150109_(), so an exclusive
            // item can't be thrown away by hand either.
            event.setCanceled(true);
            player.m_150109_().m_36054_(event.getEntity().m_32055_().m_41777_());
        }
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        // persistent data isn't copied automatically on death
        event.getEntity().getPersistentData().m_128405_(PowerData.FORM_KEY,
                event.getOriginal().getPersistentData().m_128451_(PowerData.FORM_KEY));
        // Form, glow and the unlocked count carry over on every clone, whether or not it follows a
        // death.
        event.getEntity().getPersistentData().m_128379_(PowerData.GLOW_KEY,
                event.getOriginal().getPersistentData().m_128471_(PowerData.GLOW_KEY));
        event.getEntity().getPersistentData().m_128405_("velletec_unlocked",
                event.getOriginal().getPersistentData().m_128451_("velletec_unlocked"));
        // transformation, ascension and the awakened state only carry over when the clone isn't
        // from a death
        if (!event.isWasDeath()) {
            event.getEntity().getPersistentData().m_128379_(Transform.KEY,
                    event.getOriginal().getPersistentData().m_128471_(Transform.KEY));
            event.getEntity().getPersistentData().m_128379_(Ascension.KEY,
                    event.getOriginal().getPersistentData().m_128471_(Ascension.KEY));
            // PowerData.glows also reads this key, so a glow that comes from being awake is lost
            // on a death clone.
            event.getEntity().getPersistentData().m_128379_(Awakening.AWAKE_KEY,
                    event.getOriginal().getPersistentData().m_128471_(Awakening.AWAKE_KEY));
            event.getEntity().getPersistentData().m_128350_(Awakening.METER_KEY,
                    event.getOriginal().getPersistentData().m_128457_(Awakening.METER_KEY));
        }
    }

    /**
     * Transformed characters are 5x the size: scale the hitbox and eye height so the
     * camera, ray traces and attack origin match the model.
     */
    @SubscribeEvent
    public void onSize(EntityEvent.Size event) {
        if (event.getEntity() instanceof Player player) {
            // Only transformed players are resized. Everyone else keeps the size the event already
            // holds.
            if (player.m_9236_() == null || !Transform.transformed(player)) {
                return;
            }
            // Size and eye height are both multiplied by k, so an eye height of 1.5 becomes 7.5.
            float k = Transform.SCALE;
            event.setNewSize(event.getNewSize().m_20388_(k), false);
            event.setNewEyeHeight(event.getNewEyeHeight() * k);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        Progression.registerCommand(event.getDispatcher());
    }

    /** Resync once the game-mode change has gone through. */
    @SubscribeEvent
    public void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.f_8924_.execute(() -> PowerData.sync(player));
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clearing the awakened state here matches onClone, which copies it only when the
            // clone does not follow a death.
            Awakening.reset(player);
        }
    }

    // ------- sync plumbing -------

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PowerData.sync(player);
            Abilities.syncItems(player);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PowerData.sync(player);
            Abilities.syncItems(player);
        }
    }

    /** Send a player's form state to anyone who just started seeing them. */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher) {
            // Only the FormPacket goes to the watcher. The SyncPacket with cooldowns and meter
            // stays with the owning player.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> watcher),
                    new FormPacket(target.m_19879_(), PowerData.getForm(target).ordinal(),
                            PowerData.glows(target),
                            Transform.active(target)));
        }
    }

    @SubscribeEvent
    public void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PowerData.sync(player);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every UUID-keyed map in this class is emptied here. A new per-player map needs the same
        // treatment, or it grows with every player who has ever joined.
        PowerData.clear(event.getEntity());
        flightPosed.remove(event.getEntity().m_20148_());
        lastPos.remove(event.getEntity().m_20148_());
        lastImpact.remove(event.getEntity().m_20148_());
        if (event.getEntity() instanceof ServerPlayer player) {
            ItemAttacks.forget(player);
            CharacterAttacks.forget(player);
            Dash.forget(player);
            LockOn.forget(player);
            Channel.forget(player);
        }
    }
}
