/*
 * Turns each attack swing into one of several melee combos, keeping per-player combo state keyed
 * by UUID. swing is the single entry point: it rejects swings while any power channel is held,
 * while holding an item with no form, or within the minimum gap, and then routes to the bare-fist
 * string, the air combo, the sprint rush or the grounded string. Most hits land a few ticks later
 * through Scheduler callbacks, which recheck that player and target are still alive. The fifth
 * grounded hit records the launched target in State, and launched and airCombo read and refresh
 * that record until the slam clears it. forget drops the stored state.
 */
package com.velletec.item;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Caster;
import com.velletec.power.Channel;
import com.velletec.power.Kit;
import com.velletec.power.LockOn;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;
import com.velletec.power.Scheduler;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The melee <b>combo kits</b> for the power-forms.
 *
 * <p>Strike → hit-stun → launch → <b>air-chase</b> → aerial combo → slam. Wire
 * {@link #swing(ServerPlayer)} to the attack input and {@link #forget(ServerPlayer)} on logout.
 *
 * <ul>
 *   <li>Powered forms: a five-hit grounded string whose last hit launches the target; swinging again while
 *       it is airborne chases it down for an air combo that ends in a slam. Sprinting on the ground starts
 *       a rush instead.</li>
 *   <li>No power-form and an empty main hand: a short bare-fist string.</li>
 * </ul>
 */
public final class CharacterAttacks {

    /**
     * Timings are in server ticks: swings closer than MIN_GAP are dropped, a gap above RESET_AFTER
     * restarts a string at hit one, and CHASE_WINDOW is how long after the launch or the last air
     * hit a swing still chases.
     */
    private static final int MIN_GAP = 5;
    private static final int RESET_AFTER = 30;
    private static final int CHASE_WINDOW = 45;

    /**
     * The length of each array sets the length of its string, because step indices wrap modulo
     * that length.
     */
    private static final float[] GROUND_DAMAGE = {4f, 4f, 5f, 7f, 8f}; // ground combo (5 hits)
    private static final float[] MORTAL_DAMAGE = {1f, 1.5f, 2f, 3f};   // mortal quick-fist combo (4 hits)

    /**
     * step is the next hit index; last and launchTick start at -100 so the first swing clears both
     * time checks; launchedId of -1 means no target is being chased; airHits counts swings in the
     * current air combo.
     */
    private static final class State { int step; int last = -100; int launchedId = -1; int launchTick = -100; int airHits; }
    private static final Map<UUID, State> STATE = new HashMap<>();

    private CharacterAttacks() {}

    /** Attack hook: picks the bare-fist string, the air combo, the rush or the grounded string. */
    public static void swing(ServerPlayer p) {
        PowerForm f = PowerData.getForm(p);
        if (channelling(p)) return;
        if (f == PowerForm.NONE && !p.m_21205_().m_41619_()) return; // holding an item: vanilla owns it
        // State is created on the first accepted swing, after the channel and held-item checks, so
        // a rejected swing leaves no entry behind.
        State st = STATE.computeIfAbsent(p.m_20148_(), u -> new State());
        int now = p.f_8924_.m_129921_();
        if (now - st.last < MIN_GAP) return;
        // The previous tick is kept for the reset test before last is overwritten, so a whiff also
        // counts toward MIN_GAP and the reset timer.
        int last = st.last; st.last = now;

        // No power-form: a cheap quick-fist string.
        if (f == PowerForm.NONE) {
            // Example: a previous swing at tick 100 and this one at tick 140 give a gap of 40,
            // which is above 30, so the string restarts at jab one.
            int step = (now - last > RESET_AFTER) ? 0 : st.step % MORTAL_DAMAGE.length;
            st.step = (step + 1) % MORTAL_DAMAGE.length;
            mortalBlow(p, step);
            return;
        }

        // An air target takes priority over the rush and the grounded string, so swinging while a
        // launched enemy is still in the window always continues the air combo.
        LivingEntity air = launched(p, st);
        if (air != null) { airCombo(p, f, st, air); return; }

        // The rush needs both sprinting and on-ground, and it resets step, so the next ordinary
        // swing opens a fresh five-hit string.
        if (p.m_20142_() && p.m_20096_()) {
            st.step = 0;
            rush(p, f);
            return;
        }

        int step = (now - last > RESET_AFTER) ? 0 : st.step;
        // After hit index 4, the launcher, step wraps to 0.
        st.step = (step + 1) % GROUND_DAMAGE.length;
        groundBlow(p, f, st, step);
    }

    /**
     * Call on logout so the map does not keep entries for players who have gone.
     */
    public static void forget(ServerPlayer p) { STATE.remove(p.m_20148_()); }

    /* -------------------------------------------------------------- grounded string */

    private static void groundBlow(ServerPlayer p, PowerForm f, State st, int step) {
        ServerLevel lvl = p.m_284548_();
        Anims.play(p, prefix(f) + "_atk_" + (step + 1));

        // The target is chosen at swing time and only rechecked when the hit lands, so the lunge
        // aims at it even if it moves during the delay.
        LivingEntity target = victim(p, 3.8);
        Vec3 look = p.m_20154_();
        Vec3 toward = target != null ? Kit.flat(target.m_20182_().m_82546_(p.m_20182_())) : Kit.flat(look);
        // Hits 4 and 5 (steps 3 and 4) lunge harder, 0.55 against 0.35, and only 20% of the
        // current vertical speed is kept, which damps jumping during the string.
        Kit.setVelocity(p, toward.m_82541_().m_82490_(step >= 3 ? 0.55 : 0.35)
                .m_82520_(0, p.m_20184_().f_82480_ * 0.2, 0));

        final LivingEntity tgt = target;
        // The heavy hits land after 4 ticks and the others after 3, so the damage comes after the
        // animation's wind-up.
        Scheduler.later(step >= 3 ? 4 : 3, () -> {
            if (!Kit.alive(p)) return;
            Vec3 hand = p.m_146892_().m_82549_(p.m_20154_().m_82490_(1.6)).m_82520_(0, -0.3, 0);
            double reach = 5.0F * Caster.scale();
            // A target that died or moved beyond reach turns the hit into a whiff effect and
            // sound. The distance is compared squared, so with a scale of 1 the limit is 5 blocks,
            // tested against 25.
            if (tgt == null || !tgt.m_6084_() || tgt.m_20280_(p) > reach * reach) {
                Vfx.spawn(lvl, VfxType.SONIC_BOOM, hand, p.m_20154_(), color(f), step >= 3 ? 0.6f : 0.35f);
                Kit.sound(p, SoundEvents.f_12318_, 0.7f, 1.1f + step * 0.08f);
                return;
            }
            Vec3 at = tgt.m_20191_().m_82399_();
            Kit.hit(p, tgt, GROUND_DAMAGE[step]);
            Kit.effect(tgt, MobEffects.f_19597_, 12, 3);
            hitFx(lvl, f, at, p.m_20154_(), step >= 3 ? 1.2f : 0.7f);

            switch (step) {
                case 3 -> { // POWER BLOW: violent knockback + shock
                    Kit.push(tgt, Kit.flat(p.m_20154_()).m_82490_(0.9).m_82520_(0, 0.25, 0));
                    Vfx.spawn(lvl, VfxType.SHOCKWAVE, Kit.ground(lvl, at.m_82520_(0, 1, 0)), new Vec3(4, 0, 0), color(f), 0.8f);
                    Kit.sound(p, SoundEvents.f_12314_, 1f, 0.7f);
                }
                case 4 -> { // LAUNCHER → straight into the AIR CHASE
                    // The launcher sets velocity directly, 1.25 upward with a fifth of the look
                    // direction sideways, and marks the entity hurt so the new motion is sent to
                    // clients.
                    tgt.m_20334_(p.m_20154_().f_82479_ * 0.2, 1.25, p.m_20154_().f_82481_ * 0.2);
                    tgt.f_19864_ = true;
                    // Recording the entity id and tick here is what lets launched pick this target
                    // on the next swing.
                    st.launchedId = tgt.m_19879_();
                    st.launchTick = p.f_8924_.m_129921_();
                    st.airHits = 0;
                    Vfx.spawn(lvl, VfxType.SHOCKWAVE, Kit.ground(lvl, at.m_82520_(0, 1, 0)), new Vec3(5, 0, 0), color(f), 1f);
                    Vfx.spawn(lvl, VfxType.SONIC_BOOM, at, new Vec3(0, 1, 0), color(f), 1f);
                    Vfx.spawn(lvl, VfxType.IMPACT_FRAME, at, color(f), 0.9f);
                    Kit.sound(p, SoundEvents.f_12313_, 1f, 0.6f);
                    Kit.sound(p, SoundEvents.f_11913_, 0.5f, 1.6f);
                }
                default -> { // hit-stun before the launcher
                    Kit.push(tgt, Kit.flat(p.m_20154_()).m_82490_(0.25));
                    Kit.sound(p, SoundEvents.f_12316_, 0.8f, 1.0f + step * 0.12f);
                }
            }
        });
    }

    /* --------------------------------------------------------------- mortal quick-fist */

    /** The bare-fist combo: light jabs with a short shove, the fourth hit a heavier shove with a slight lift. */
    private static void mortalBlow(ServerPlayer p, int step) {
        ServerLevel lvl = p.m_284548_();
        Anims.play(p, "mo_atk_" + (step + 1));
        LivingEntity target = victim(p, 3.2);
        Vec3 toward = target != null ? Kit.flat(target.m_20182_().m_82546_(p.m_20182_())) : Kit.flat(p.m_20154_());
        Kit.setVelocity(p, toward.m_82541_().m_82490_(0.18).m_82520_(0, p.m_20184_().f_82480_ * 0.2, 0));

        final LivingEntity tgt = target;
        Scheduler.later(step == 3 ? 4 : 2, () -> {
            // 16.0 is the squared form of a 4-block limit. The whiff sound plays only if the
            // player is still alive.
            if (!Kit.alive(p) || tgt == null || !tgt.m_6084_() || tgt.m_20280_(p) > 16.0) {
                if (Kit.alive(p)) Kit.sound(p, SoundEvents.f_12318_, 0.6f, 1.1f + step * 0.06f);
                return;
            }
            Vec3 at = tgt.m_20191_().m_82399_();
            Kit.hit(p, tgt, MORTAL_DAMAGE[step]);
            if (step == 3) { // finisher: heavier shove with a slight lift
                Kit.push(tgt, Kit.flat(p.m_20154_()).m_82490_(0.6).m_82520_(0, 0.2, 0));
            } else {
                Kit.push(tgt, Kit.flat(p.m_20154_()).m_82490_(0.15));
            }
            Vfx.spawn(lvl, VfxType.BURST, at, Vfx.WHITE, step == 3 ? 0.45f : 0.25f);
            Kit.sound(p, step == 3 ? SoundEvents.f_12314_ : SoundEvents.f_12316_, 0.8f, 1.0f + step * 0.08f);
        });
    }

    /* ---------------------------------------------------------------- air chase / combo */

    private static LivingEntity launched(ServerPlayer p, State st) {
        // The window is measured from launchTick, which airCombo refreshes on each swing, so every
        // air hit extends the chase by another 45 ticks.
        if (st.launchedId < 0 || p.f_8924_.m_129921_() - st.launchTick > CHASE_WINDOW) return null;
        Entity e = p.m_284548_().m_6815_(st.launchedId);
        // The target must be a living entity that is still alive and within 24 blocks, checked as
        // 576 squared. Otherwise the record is cleared so later swings go back to the grounded
        // string.
        if (e instanceof LivingEntity le && le.m_6084_() && le.m_20280_(p) <= 24 * 24) return le;
        st.launchedId = -1;
        return null;
    }

    private static void airCombo(ServerPlayer p, PowerForm f, State st, LivingEntity t) {
        ServerLevel lvl = p.m_284548_();
        st.launchTick = p.f_8924_.m_129921_();
        Vec3 at = t.m_20191_().m_82399_();
        double dist = at.m_82554_(p.m_146892_());

        // Beyond 3.2 blocks from the eyes, the swing only closes the distance and deals no damage
        // or air-hit count; a later swing in range does the hitting.
        if (dist > 3.2) { // CHASE — dash in and hold the target up
            Anims.play(p, "chase");
            Vec3 start = p.m_20182_();
            Scheduler.run(age -> {
                if (!Kit.alive(p) || !t.m_6084_()) return false;
                Vec3 to = t.m_20191_().m_82399_().m_82546_(p.m_146892_());
                // The dash stops once within 2.2 blocks or once age passes 10, then gives both
                // bodies a small upward velocity so they hang in the air for the strikes.
                if (to.m_82553_() < 2.2 || age > 10) {
                    Kit.setVelocity(p, new Vec3(0, 0.12, 0));
                    t.m_20334_(0, 0.15, 0);
                    t.f_19864_ = true;
                    return false;
                }
                Kit.setVelocity(p, to.m_82541_().m_82490_(Math.min(2.0, to.m_82553_())));
                // Fall distance is reset on every dash tick, and on air hits, so the player takes
                // no fall damage from the aerial combo.
                p.f_19789_ = 0;
                return true;
            });
            Vfx.spawn(lvl, VfxType.SPEED_LINES, start.m_82520_(0, 1, 0), at.m_82546_(start.m_82520_(0, 1, 0)), color(f), 0.9f);
            Vfx.spawn(lvl, VfxType.SONIC_BOOM, start.m_82520_(0, 1, 0), at.m_82546_(start), color(f), 0.6f);
            Kit.sound(p, SoundEvents.f_12232_, 0.8f, 1.6f);
            return;
        }

        // airHits values 0, 1 and 2 give three strikes; the fourth swing in range (value 3) is the
        // slam.
        int n = st.airHits++;
        p.f_19789_ = 0;
        if (n < 3) { // air strike
            Anims.play(p, "air_atk_" + (n + 1));
            Kit.setVelocity(p, new Vec3(0, 0.18, 0));
            Scheduler.later(3, () -> {
                if (!Kit.alive(p) || !t.m_6084_()) return;
                Kit.hit(p, t, 5f);
                // Each strike pops the target up by 0.3 and clears its fall distance, keeping it
                // airborne for the next swing.
                t.m_20334_(p.m_20154_().f_82479_ * 0.1, 0.3, p.m_20154_().f_82481_ * 0.1);
                t.f_19864_ = true;
                t.f_19789_ = 0;
                hitFx(lvl, f, t.m_20191_().m_82399_(), p.m_20154_(), 0.9f);
                Vfx.spawn(lvl, VfxType.SONIC_BOOM, t.m_20191_().m_82399_(), p.m_20154_(), color(f), 0.5f);
                Kit.sound(p, SoundEvents.f_12316_, 0.9f, 1.1f + n * 0.12f);
            });
        } else { // FINISHER → slam into the ground
            // The chase record is cleared before the slam lands, so swings during the slam fall
            // through to the grounded string.
            st.launchedId = -1;
            Anims.play(p, "air_slam");
            Scheduler.later(4, () -> {
                if (!Kit.alive(p) || !t.m_6084_()) return;
                Kit.hit(p, t, 6f);
                t.m_20334_(0, -2.8, 0);
                t.f_19864_ = true;
                hitFx(lvl, f, t.m_20191_().m_82399_(), new Vec3(0, -1, 0), 1.3f);
                Vfx.spawn(lvl, VfxType.IMPACT_FRAME, t.m_20191_().m_82399_(), color(f), 0.8f);
                Kit.sound(p, SoundEvents.f_12313_, 1f, 0.5f);

                Scheduler.run(age -> { // when they land → AoE crash
                    if (!t.m_6084_()) return false;
                    // The crash waits for the target to touch ground but triggers anyway once age
                    // reaches 30, so a target stuck in the air still gets the AoE.
                    if (!t.m_20096_() && age < 30) return true;
                    Vec3 impact = t.m_20182_();
                    Kit.hurt(p, t, 8f);
                    for (LivingEntity near : Kit.around(p, impact, 4.0)) {
                        // The slammed target takes the 8-damage crash itself, and everyone else
                        // within 4 blocks takes 5 and is knocked away from the impact point.
                        if (near == t) continue;
                        Kit.hurt(p, near, 5f);
                        Kit.knockAway(near, impact, 0.9, 0.5);
                    }
                    Vfx.spawn(lvl, VfxType.SHOCKWAVE, impact, new Vec3(7, 0, 0), color(f), 1.4f);
                    Vfx.spawn(lvl, VfxType.CRATER, impact, new Vec3(2.8, 0, 0), color(f), 1.2f);
                    Vfx.spawn(lvl, VfxType.IMPACT_FRAME, impact.m_82520_(0, 1, 0), color(f), 1f);
                    Kit.breakBlocks(p, impact.m_82520_(0, -0.5, 0), 1.6);
                    Kit.sound(lvl, impact, SoundEvents.f_11913_, 1f, 0.8f);
                    return false;
                });
            });
        }
    }

    /* --------------------------------------------------------------- rushing punisher */

    private static void rush(ServerPlayer p, PowerForm f) {
        ServerLevel lvl = p.m_284548_();
        Anims.play(p, prefix(f) + "_rush");

        LivingEntity locked = LockOn.target(p, 12.0);
        Vec3 dir = locked != null ? Kit.flat(locked.m_20182_().m_82546_(p.m_20182_())).m_82541_() : Kit.flat(p.m_20154_());
        Vfx.spawn(lvl, VfxType.SONIC_BOOM, p.m_20182_().m_82520_(0, 1, 0), dir, color(f), 0.8f);
        Kit.sound(p, SoundEvents.f_12232_, 0.8f, 1.3f);

        // The set of entity ids limits each entity to one hit per rush, even though the sweep
        // repeats every tick.
        Set<Integer> hit = new HashSet<>();
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            // Ages 0 to 3 drive at 1.5 along the fixed direction, then it slows to 0.3; with age <
            // 6 as the continue condition, the rush sweeps about seven ticks.
            Kit.setVelocity(p, dir.m_82490_(age < 4 ? 1.5 : 0.3).m_82520_(0, 0.02, 0));
            Vec3 chest = p.m_20182_().m_82520_(0, 1, 0);
            // The sweep sphere sits one direction-length ahead of chest height, so it catches
            // enemies in front of the player.
            for (LivingEntity near : Kit.around(p, chest.m_82549_(dir), 2.2)) {
                if (!hit.add(near.m_19879_())) continue;
                Vec3 at = near.m_20191_().m_82399_();
                Kit.hit(p, near, 8f);
                Kit.push(near, dir.m_82490_(1.6).m_82520_(0, 0.45, 0));
                hitFx(lvl, f, at, dir, 1.3f);
                Vfx.spawn(lvl, VfxType.SHOCKWAVE, Kit.ground(lvl, at.m_82520_(0, 1, 0)), new Vec3(5, 0, 0), color(f), 1f);
                // The impact frame is drawn only for the first entity the rush hits.
                if (hit.size() == 1) Vfx.spawn(lvl, VfxType.IMPACT_FRAME, at, color(f), 0.9f);
                Kit.sound(p, SoundEvents.f_12314_, 1f, 0.6f);
            }
            return age < 6;
        });
    }

    /* ------------------------------------------------------------------------- helpers */

    private static LivingEntity victim(ServerPlayer p, double reach) {
        // A lock-on target is taken first, with 1.5 extra reach; otherwise the closest entity by
        // squared distance that Kit.inCone returns, or null when it returns none.
        LivingEntity locked = LockOn.target(p, reach + 1.5);
        if (locked != null) return locked;
        return Kit.inCone(p, p.m_146892_(), p.m_20154_(), reach, 55.0).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(p))).orElse(null);
    }

    private static void hitFx(ServerLevel lvl, PowerForm f, Vec3 at, Vec3 dir, float s) {
        // Any form not listed, including NONE, falls to the crimson default; the same rule holds
        // in color and prefix.
        switch (f) {
            case HEROBRINE -> { // violet implosion
                Vfx.spawn(lvl, VfxType.IMPLODE, at, new Vec3(1.2 * s, 0, 0), Vfx.ENDER, 0.5f * s);
                Vfx.spawn(lvl, VfxType.BURST, at, Vfx.ENDER, 0.6f * s);
            }
            case ENTITY_303 -> { // orange flame
                Vfx.spawn(lvl, VfxType.FLAME_CONE, at, dir.m_82490_(2.5), Vfx.FLAME, 0.7f * s);
                Vfx.spawn(lvl, VfxType.BURST, at, Vfx.FLAME, 0.6f * s);
            }
            case CHOSEN_ONE -> { // supernova burst
                Vfx.spawn(lvl, VfxType.BURST, at, Vfx.GOLD, 0.7f * s);
                Vfx.spawn(lvl, VfxType.HAND_FLAME, at, Vfx.FIRE, 1.2f * s);
            }
            case NIGHTMARE -> { // blood-red crescent
                Vfx.spawn(lvl, VfxType.BURST, at, Vfx.NM_RED, 0.7f * s);
                Vfx.spawn(lvl, VfxType.CRESCENT, at, dir, Vfx.NM_RED, 0.6f * s);
            }
            default -> { // void: crimson corruption
                Vfx.spawn(lvl, VfxType.BURST, at, Vfx.DL_RED, 0.6f * s);
                Vfx.spawn(lvl, VfxType.CORRODE, at, Vfx.DL_RED, 0.6f * s);
            }
        }
    }

    private static int color(PowerForm f) {
        return switch (f) {
            case HEROBRINE -> Vfx.ENDER;
            case ENTITY_303 -> Vfx.FLAME;
            case CHOSEN_ONE -> Vfx.GOLD;
            case NIGHTMARE -> Vfx.NM_RED;
            default -> Vfx.DL_RED;
        };
    }

    /**
     * The prefix builds animation names such as "hb_atk_1" or "co_rush".
     */
    private static String prefix(PowerForm f) {
        return switch (f) {
            case HEROBRINE -> "hb";
            case ENTITY_303 -> "e";
            case CHOSEN_ONE -> "co";
            case NIGHTMARE -> "nm";
            default -> "dl";
        };
    }

    private static boolean channelling(ServerPlayer p) {
        // Any held channel slot from 0 to POWERS - 1 blocks melee.
        for (int i = 0; i < PowerForm.POWERS; i++) if (Channel.held(p, i)) return true;
        return false;
    }
}
