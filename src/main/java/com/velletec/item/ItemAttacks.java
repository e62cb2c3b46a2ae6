/*
 * Runs a per-player five-step combo for the exclusive items, starting from swing. Each swing is
 * throttled by a tick gap. It then either turns into a plunge when the three airborne checks pass,
 * or advances the combo step and routes it to viraBlade, fireHand, AxeAttacks or WeaponAttacks by
 * item type. The step and last-swing tick live in STATE, a static map keyed by player UUID that
 * persists across calls until forget removes the entry. Dual follow-up hits and the plunge landing
 * run later through Scheduler, after swing has returned, and each first checks Kit.alive.
 */
package com.velletec.item;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Kit;
import com.velletec.power.PowerData;
import com.velletec.power.Scheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Combat for the exclusive items. A 5-step combo: the Vira Blade slashes, thrusts, spins and
 * finishes with an overhead cleave; the Fire Hand jabs, hooks, palm-thrusts, kicks and closes with
 * a flame uppercut. Twin blades / dual fire hands add off-hand hits. Axes and weapons hand off to
 * their own attack classes. Swinging while falling triggers a plunge.
 */
public final class ItemAttacks {

    private ItemAttacks() {}

    /**
     * Swings fewer than 6 ticks after the last accepted one are dropped completely, leaving both
     * the step and the stored tick untouched.
     */
    private static final int MIN_GAP = 6;
    /**
     * A gap of more than 30 ticks restarts the combo at step 0; a gap of exactly 30 still
     * continues it.
     */
    private static final int RESET_AFTER = 30;
    /**
     * Number of combo steps; each animation array below has exactly this many names, indexed by
     * the step being performed (0 to 4).
     */
    private static final int STEPS = 5;

    /**
     * Single-blade animations, one per step; step 4 is the overhead cleave handled by the default
     * branch of viraBlade.
     */
    private static final String[] VIRA =
            {"vb_slash_1", "vb_slash_2", "vb_thrust", "vb_spin", "vb_slash_3"};
    /**
     * Used instead of VIRA when ViraBladeItem.twin reports a twin-blade wielder.
     */
    private static final String[] VIRA_DUAL =
            {"vbd_1", "vbd_2", "vbd_3", "vbd_4", "vbd_5"};
    private static final String[] FIRE = {"fh_jab", "fh_hook", "fh_palm", "fh_kick", "fh_uppercut"};
    /**
     * Differs from FIRE only at index 1, the one step where fireHand is told the off hand is
     * swinging.
     */
    private static final String[] FIRE_DUAL =
            {"fh_jab", "fh_hook_l", "fh_palm", "fh_kick", "fh_uppercut"};

    /** {combo step, last swing tick} per wielder. */
    private static final Map<UUID, int[]> STATE = new HashMap<>();

    /**
     * The item and form checks return before STATE is touched, so a mismatched swing neither
     * creates an entry nor moves the stored tick.
     */
    public static void swing(ServerPlayer p) {
        ItemStack stack = p.m_21205_();
        if (!(stack.m_41720_() instanceof ExclusiveItem item)) return;
        // only the owning form gets the combo
        if (PowerData.getForm(p) != item.owner()) return;

        // New entries start at tick -100, so the first swing passes MIN_GAP and, being more than
        // 30 ticks past, starts at step 0.
        int[] state = STATE.computeIfAbsent(p.m_20148_(), uuid -> new int[]{0, -100});
        int now = p.f_8924_.m_129921_();
        int last = state[1];
        if (now - last < MIN_GAP) return;
        // The tick is stamped before the plunge branch, so a plunge also counts toward the next
        // swing's gap.
        state[1] = now;

        // airborne swing: plunge
        if (!p.m_20096_() && !p.m_150110_().f_35935_ && p.f_19789_ > 0.6F) {
            // A plunge resets the stored step, so the next grounded swing begins again at step 0.
            state[0] = 0;
            // Weapons and the axe get their own plunges; any other exclusive item falls to the
            // local plunge, with true only for the Vira Blade and false giving the fire version.
            if (stack.m_41720_() instanceof WeaponItem wp) WeaponAttacks.plunge(p, wp.kind);
            else if (stack.m_41720_() instanceof NightmareAxeItem) AxeAttacks.plunge(p);
            else plunge(p, stack.m_41720_() instanceof ViraBladeItem);
            return;
        }

        // s is the step performed now; state[0] keeps the following one. Example: after step 4,
        // state[0] becomes (4+1)%5 = 0 and the combo wraps; a swing 40 ticks after the last
        // performs step 0 whatever state[0] holds.
        int s = now - last > RESET_AFTER ? 0 : state[0];
        state[0] = (s + 1) % STEPS;
        if (stack.m_41720_() instanceof ViraBladeItem) {
            boolean dual = ViraBladeItem.twin(p);
            Anims.play(p, dual ? VIRA_DUAL[s] : VIRA[s]);
            viraBlade(p, s, dual);
        } else if (stack.m_41720_() instanceof NightmareAxeItem) {
            AxeAttacks.swing(p, s);
        } else if (stack.m_41720_() instanceof WeaponItem wp) {
            WeaponAttacks.swing(p, wp.kind, s);
        } else if (stack.m_41720_() instanceof FireHandItem) {
            // Dual Fire Hand is decided by the other hand's stack on every swing, so switching
            // that hand changes the variant mid-combo.
            boolean dual = p.m_21206_().m_41720_() instanceof FireHandItem;
            Anims.play(p, dual ? FIRE_DUAL[s] : FIRE[s]);
            // mainSwing is false only on step 1 of a dual wield, so that hook comes from the
            // opposite palm; every other step uses the dominant one.
            fireHand(p, s, !dual || s != 1);
        }
    }

    /**
     * Entries are removed only here; a later swing recreates a fresh entry starting at step 0.
     */
    public static void forget(ServerPlayer p) {
        STATE.remove(p.m_20148_());
    }

    /**
     * Effects are placed relative to chest, 1.1 above the player's position, using the look
     * direction read once at the start of the call.
     */
    private static void viraBlade(ServerPlayer p, int step, boolean dual) {
        ServerLevel level = p.m_284548_();
        Vec3 lookDir = p.m_20154_();
        Vec3 chest = p.m_20182_().m_82520_(0, 1.1, 0);
        switch (step) {
            case 0, 1 -> { // diagonal slashes, alternating sides
                // Step 0 angles the crescents -25 degrees through Kit.yaw and step 1 +25, so
                // consecutive slashes mirror each other; the dual crescent takes the opposite
                // angle.
                boolean left = step == 1;
                Vec3 side = Kit.yaw(lookDir, left ? 25 : -25);
                Vfx.spawn(level, VfxType.CRESCENT,
                        chest.m_82549_(lookDir.m_82490_(1.5)), side, Vfx.DL_RED, 1.0F);
                Vfx.spawn(level, VfxType.CRESCENT,
                        chest.m_82549_(lookDir.m_82490_(1.4)), side, Vfx.DARK, 0.85F);
                if (dual) {
                    // off-hand adds a second crescent and a cone hit
                    Vec3 side2 = Kit.yaw(lookDir, left ? -25 : 25);
                    Vfx.spawn(level, VfxType.CRESCENT,
                            chest.m_82549_(lookDir.m_82490_(1.5)), side2, Vfx.DL_RED, 1.1F);
                    // In steps 0 and 1, Kit.hit runs only in the dual branch; a single-blade slash
                    // spawns effects and sound only.
                    for (LivingEntity t : Kit.inCone(p, chest, lookDir, 4.5, 70)) {
                        Kit.hit(p, t, 5);
                        Kit.effect(t, MobEffects.f_19615_, 60, 1);
                    }
                }
                // Pitch rises with the step: 0.7 on step 0, 0.85 on step 1.
                Kit.sound(p, SoundEvents.f_12317_, 0.9F, 0.7F + step * 0.15F);
            }
            case 2 -> { // heavy thrust
                // Lunges the wielder forward along the flattened look direction with a slight
                // upward nudge.
                Kit.setVelocity(p, Kit.flat(lookDir).m_82490_(0.7).m_82520_(0, 0.05, 0));
                // end is computed once; the delayed dual strike reuses this chest and end, so it
                // sweeps the original line even if the player has moved.
                Vec3 end = Kit.rayEnd(p, chest, lookDir, 6);
                Vfx.spawn(level, VfxType.TRAIL, chest, end.m_82546_(chest), Vfx.DL_RED, 1.2F);
                Vfx.spawn(level, VfxType.SONIC_BOOM, chest.m_82549_(lookDir.m_82490_(1.5)), lookDir, Vfx.DL_RED, 0.5F);
                if (dual) {
                    // The off-hand thrust lands 2 ticks after the main one, with a wider line
                    // radius (1.2 against 1.1) but no effect or push.
                    Scheduler.later(2, () -> {
                        if (!Kit.alive(p)) return;
                        Vfx.spawn(level, VfxType.TRAIL, chest.m_82520_(0, -0.15, 0),
                                end.m_82546_(chest), Vfx.DARK, 1.2F);
                        for (LivingEntity t : Kit.alongLine(p, chest, end, 1.2)) Kit.hit(p, t, 5);
                    });
                }
                for (LivingEntity t : Kit.alongLine(p, chest, end, 1.1)) {
                    Kit.hit(p, t, 6);
                    Kit.effect(t, MobEffects.f_19615_, 60, 0);
                    Kit.push(t, lookDir.m_82490_(0.5));
                    Vfx.spawn(level, VfxType.CORRODE, t.m_20191_().m_82399_(), Vfx.DL_RED, 0.7F);
                }
                Kit.sound(p, SoundEvents.f_12520_, 1.0F, 0.7F);
            }
            case 3 -> { // spin — damages everything around
                // Crescents every 60 degrees (6 of them) single or every 40 degrees (9) dual;
                // those at 0, 120 and 240 get DL_RED and the rest DARK.
                for (int a = 0; a < 360; a += dual ? 40 : 60) {
                    Vec3 d = Kit.yaw(Kit.flat(lookDir), a);
                    Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(d.m_82490_(1.6)),
                            Kit.yaw(d, 90), (a % 120 == 0) ? Vfx.DL_RED : Vfx.DARK, 0.9F);
                }
                if (dual) {
                    Scheduler.later(4, () -> { // second rotation from the off-hand
                        if (!Kit.alive(p)) return;
                        // The delayed ring recomputes its centre from the player's position 4
                        // ticks later, unlike the thrust's captured line.
                        Vec3 c = p.m_20182_().m_82520_(0, 1.1, 0);
                        Vfx.spawn(level, VfxType.RING, p.m_20182_().m_82520_(0, 0.3, 0),
                                new Vec3(4.5, 0, 0), Vfx.DL_RED, 0.8F);
                        // The off-hand rotation reaches 4.6 against the main ring's 3.6, so
                        // entities between the two radii are struck only by the second pass.
                        for (LivingEntity t : Kit.around(p, c, 4.6)) {
                            Kit.hit(p, t, 4);
                            Kit.knockAway(t, c, 0.6, 0.2);
                        }
                    });
                }
                Vfx.spawn(level, VfxType.RING, p.m_20182_().m_82520_(0, 0.2, 0), new Vec3(3.5, 0, 0), Vfx.DL_RED, 0.7F);
                for (LivingEntity t : Kit.around(p, chest, 3.6)) {
                    Kit.hit(p, t, 5);
                    Kit.knockAway(t, chest, 0.7, 0.25);
                }
                Kit.sound(p, SoundEvents.f_12317_, 1.1F, 0.55F);
            }
            // Covers step 4, the only value left once 0 to 3 have their own cases.
            default -> { // 5th — overhead cleave that launches targets upward
                Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(lookDir.m_82490_(1.5)),
                        Kit.yaw(lookDir, -25), Vfx.DL_RED, 1.4F);
                Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(lookDir.m_82490_(1.4)),
                        Kit.yaw(lookDir, -25), Vfx.DARK, 1.2F);
                if (dual) Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(lookDir.m_82490_(1.5)),
                        Kit.yaw(lookDir, 25).m_82520_(0, 1.0, 0), Vfx.DL_RED, 1.4F);
                // Dual widens the cone from 5 to 6 blocks and from 50 to 60, and raises damage
                // from 7 to 10.
                List<LivingEntity> hit = Kit.inCone(p, chest, lookDir, dual ? 6 : 5, dual ? 60 : 50);
                for (LivingEntity t : hit) {
                    Kit.hit(p, t, dual ? 10 : 7);
                    Kit.effect(t, MobEffects.f_19615_, 80, 1);
                    Kit.push(t, lookDir.m_82490_(0.6).m_82520_(0, 0.8, 0));
                    Vfx.spawn(level, VfxType.CORRODE, t.m_20191_().m_82399_(), Vfx.DL_RED, 0.9F);
                }
                // The spike and shockwave sit on the ground 2.5 blocks ahead of chest along the
                // unflattened look direction.
                Vec3 ground = Kit.ground(level, chest.m_82549_(lookDir.m_82490_(2.5)));
                Vfx.spawn(level, VfxType.SPIKE, ground, Vfx.DL_RED, 1.2F);
                Vfx.spawn(level, VfxType.SHOCKWAVE, ground, new Vec3(4, 0, 0), Vfx.DL_RED, 0.8F);
                // The impact frame goes on the first hit target's box centre, or 1 above the
                // ground point when nothing was hit.
                Vfx.spawn(level, VfxType.IMPACT_FRAME,
                        hit.isEmpty() ? ground.m_82520_(0, 1, 0) : hit.get(0).m_20191_().m_82399_(), Vfx.DL_RED, 1.0F);
                Kit.sound(p, SoundEvents.f_12517_, 1.0F, 0.8F);
            }
        }
    }

    /**
     * step selects the move; mainSwing picks which palm the single-hand effects of steps 0, 1 and
     * 4 come from.
     */
    private static void fireHand(ServerPlayer p, int step, boolean mainSwing) {
        ServerLevel level = p.m_284548_();
        Vec3 lookDir = p.m_20154_();
        // main-hand swing burns from the dominant palm; off-hand of the dual swing from the other
        boolean rightPalm = mainSwing == (p.m_5737_() == HumanoidArm.RIGHT);
        Vec3 palm = Kit.hand(p, rightPalm);
        switch (step) {
            // Jabs and hooks call no Kit.hit; they are visual and sound only.
            case 0, 1 -> { // jabs / hooks — small burst cones
                Vfx.spawn(level, VfxType.HAND_FLAME, palm, Vfx.FIRE, 2.2F);
                Vfx.spawn(level, VfxType.FLAME_CONE, palm, lookDir.m_82490_(3.2), Vfx.FIRE, 0.9F);
                Kit.sound(p, SoundEvents.f_11874_, 0.6F, 1.3F + step * 0.1F);
            }
            case 2 -> { // palm thrust — cone from both hands, ignites
                Vec3 chest = p.m_20182_().m_82520_(0, 1.2, 0);
                // Step 2 ignores palm and fires a cone from both hands regardless of dual wield.
                for (boolean right : new boolean[]{true, false}) {
                    Vec3 pa = Kit.hand(p, right);
                    Vfx.spawn(level, VfxType.FLAME_CONE, pa, lookDir.m_82490_(5), Vfx.FIRE, 1.2F);
                }
                Vfx.spawn(level, VfxType.SONIC_BOOM, chest.m_82549_(lookDir.m_82490_(1.6)), lookDir, Vfx.FIRE, 0.8F);
                // The hit cone is narrow, 35 degrees, but reaches 6 blocks from 1.2 above the
                // feet.
                for (LivingEntity t : Kit.inCone(p, chest, lookDir, 6, 35)) {
                    Kit.hit(p, t, 6);
                    t.m_20254_(4);
                    Kit.push(t, lookDir.m_82490_(1).m_82520_(0, 0.3, 0));
                }
                Kit.sound(p, SoundEvents.f_11705_, 1.0F, 1.1F);
            }
            case 3 -> { // ground pound — fire ring
                Vec3 feet = p.m_20182_();
                Vfx.spawn(level, VfxType.FLAME_RING, feet.m_82520_(0, 0.5, 0), new Vec3(3.2, 0, 0), Vfx.FIRE, 1.0F);
                Vfx.spawn(level, VfxType.RING, feet.m_82520_(0, 0.6, 0), new Vec3(3.2, 0, 0), Vfx.EMBER, 0.6F);
                // Targets are gathered around a point 0.8 above the feet with radius 3.4, while
                // knockAway pushes away from the feet themselves.
                for (LivingEntity t : Kit.around(p, feet.m_82520_(0, 0.8, 0), 3.4)) {
                    Kit.hit(p, t, 6);
                    t.m_20254_(4);
                    Kit.knockAway(t, feet, 0.9, 0.35);
                }
                Kit.sound(p, SoundEvents.f_11874_, 1.0F, 0.8F);
            }
            default -> { // uppercut — fire wall + launch
                Vfx.spawn(level, VfxType.HAND_FLAME, palm, Vfx.FIRE, 2.2F);
                // fire wall sits on the ground two blocks ahead
                Vec3 base = Kit.ground(level, p.m_20182_().m_82549_(Kit.flat(lookDir).m_82490_(2)).m_82520_(0, 2, 0));
                // The wall is set 0.5 back toward the player from base and faces the flattened
                // look direction.
                Vfx.spawn(level, VfxType.FIRE_WALL, base.m_82546_(Kit.flat(lookDir).m_82490_(0.5)),
                        Kit.flat(lookDir), Vfx.FIRE, 1.6F);
                Vfx.spawn(level, VfxType.SHOCKWAVE, base.m_82520_(0, 0.1, 0), new Vec3(4, 0, 0), Vfx.FIRE, 0.8F);
                List<LivingEntity> hit = Kit.inCone(p, p.m_20182_().m_82520_(0, 1, 0), lookDir, 4.5, 50);
                for (LivingEntity t : hit) {
                    Kit.hit(p, t, 7);
                    t.m_20254_(6);
                    // The launch is straight up at 1.1, with no forward component, unlike the
                    // other pushes in this file.
                    Kit.push(t, new Vec3(0, 1.1, 0));
                }
                Vfx.spawn(level, VfxType.IMPACT_FRAME,
                        hit.isEmpty() ? base.m_82520_(0, 1, 0) : hit.get(0).m_20191_().m_82399_(), Vfx.FIRE, 1.0F);
                Kit.sound(p, SoundEvents.f_11705_, 1.0F, 0.7F);
            }
        }
    }

    /** Swing while falling: dive down and land with a meteor impact. */
    private static void plunge(ServerPlayer p, boolean vira) {
        ServerLevel level = p.m_284548_();
        // One colour choice drives the comet or fireball trail, the crater and the impact frame.
        int color = vira ? Vfx.DL_RED : Vfx.FIRE;
        Anims.play(p, vira ? (ViraBladeItem.twin(p) ? "vbd_plunge" : "vb_plunge") : "fh_meteor");
        // Drives the wielder down at 2.4 with 0.3 of the flattened look added, so the dive drifts
        // forward slightly.
        Kit.setVelocity(p, new Vec3(0, -2.4, 0).m_82549_(Kit.flat(p.m_20154_()).m_82490_(0.3)));
        Kit.sound(p, SoundEvents.f_12232_, 1.0F, vira ? 0.7F : 1.1F);
        // The task keeps running while it returns true; it stops when the player is not alive, or
        // after the landing branch returns false.
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            p.f_19789_ = 0;
            Vec3 pos = p.m_20182_();
            Vfx.spawn(level, vira ? VfxType.COMET : VfxType.FIREBALL,
                    pos.m_82520_(0, 1, 0), new Vec3(0, -2, 0), color, 1.2F);
            // Landing fires on the ground check or once age reaches 40, so the impact still
            // happens if the player never touches ground.
            if (p.m_20096_() || age >= 40) {
                Vfx.spawn(level, VfxType.CRATER, pos, new Vec3(3, 0, 0), color, 1.1F);
                if (vira) {
                    // Eight spikes, 45 degrees apart on a 2.2-block circle, each snapped with
                    // Kit.ground from 1 above the circle point.
                    for (int a = 0; a < 360; a += 45) {
                        Vec3 s = pos.m_82549_(Kit.yaw(new Vec3(2.2, 0, 0), a));
                        Vfx.spawn(level, VfxType.SPIKE,
                                Kit.ground(level, s.m_82520_(0, 1, 0)), Vfx.DL_RED, 0.9F);
                    }
                } else {
                    Vfx.spawn(level, VfxType.NOVA, pos.m_82520_(0, 0.5, 0), new Vec3(3.5, 0, 0), Vfx.FIRE, 0.9F);
                }
                Kit.blast(p, pos.m_82520_(0, 0.5, 0), 4.5, 9, 1.1);
                // Uses the same 4.5 radius as the blast so the follow-up effect reaches the same
                // targets.
                for (LivingEntity t : Kit.around(p, pos, 4.5)) {
                    if (vira) Kit.effect(t, MobEffects.f_19615_, 80, 1);
                    else t.m_20254_(5);
                }
                Vfx.spawn(level, VfxType.IMPACT_FRAME, pos.m_82520_(0, 1, 0), color, 1.0F);
                Kit.sound(p, SoundEvents.f_11913_, 1.0F, vira ? 0.7F : 1.0F);
                return false;
            }
            return true;
        });
    }
}
