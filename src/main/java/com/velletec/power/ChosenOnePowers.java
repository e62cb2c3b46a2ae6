/*
 * Server-side handlers for ten player powers, dispatched by slot number from use. Each handler
 * plays its opening effects at once, then hands its timed work to Scheduler (repeat, run or later)
 * or Channel.hold, and returns true without waiting for that work to finish. Every timed callback
 * re-reads the player each tick, and most first check Kit.alive(p), so a dead caster ends or skips
 * the rest of the effect. Damage, pushes and block changes go through Kit helpers, while visuals
 * go through Vfx.spawn.
 */
package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Chosen One powers, selected by slot: eye lasers, fireballs, fire breath, iceberg waves,
 * lightning volley, tornado, flight toggle (slot 6), energy punch, anti-virus burst
 * and a held energy beam.
 */
final class ChosenOnePowers {
    private ChosenOnePowers() {}

    /**
     * Slot 6 is the only case handled outside this class. Every slot not listed, including 9,
     * negative values and anything above 9, falls through to energyBeam.
     */
    static boolean use(ServerPlayer p, int slot) {
        return switch (slot) {
            case 0 -> laserVision(p);
            case 1 -> fireballs(p);
            case 2 -> fireBreath(p);
            case 3 -> iceberg(p);
            case 4 -> lightningVolley(p);
            case 5 -> tornado(p);
            case 6 -> Abilities.toggleFlight(p, Vfx.FIRE);
            case 7 -> energyPunch(p);
            case 8 -> antiVirusBurst(p);
            default -> energyBeam(p);
        };
    }

    // Searing red laser beams from the eyes
    private static boolean laserVision(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        Kit.sound(p, SoundEvents.f_11739_, 1.0f, 2.0f);
        int color = Vfx.LASER_RED;
        // Beams are redrawn on every callback, while the hit tests below run only on even ages.
        // Glints and scorch marks appear on ages divisible by 6, which are always even, so the
        // early return never skips them.
        Channel.hold(p, 0, 8, 5 * 20, age -> {
            Vec3 look = p.m_20154_();
            // This side offset, scaled to 0.13, splits one eye point into two beam origins, one
            // added to it and one subtracted from it.
            Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_().m_82490_(0.13);
            Vec3 eye = p.m_146892_().m_82549_(look.m_82490_(0.3));
            Vec3 aim = Kit.lookTarget(p, 40);
            // When the looked-at point is too close to the eye (below 1.0 by m_82557_), the beams
            // aim at a point 40 out along the look vector instead. This avoids an aim direction of
            // near-zero length.
            if (aim.m_82557_(eye) < 1.0) aim = eye.m_82549_(look.m_82490_(40));
            Vec3 aimDir = aim.m_82520_(0, 0.5, 0).m_82546_(eye);
            Vec3 left = eye.m_82549_(right), rightEye = eye.m_82546_(right);
            Kit.heldBeam(p, 0, left, Kit.rayEnd(p, left, aimDir, Kit.beamRange(p)), color, 0.6f);
            Kit.heldBeam(p, 1, rightEye, Kit.rayEnd(p, rightEye, aimDir, Kit.beamRange(p)), color, 0.6f);
            if (age % 2 != 0) return;
            if (age % 6 == 0) {
                Vfx.spawn(lvl, VfxType.EYE_GLINT, eye.m_82549_(right), color, 0.6f);
                Vfx.spawn(lvl, VfxType.EYE_GLINT, eye.m_82546_(right), color, 0.6f);
            }
            // Only the left beam passes a hit effect, and only its end point is kept, so each
            // scorch mark follows the left beam alone.
            Vec3 leftEnd = Kit.beamHit(p, left, aimDir, Kit.beamRange(p), 0.3, 2.0f, 5, color, 0.6f, VfxType.EYE_GLINT);
            Kit.beamHit(p, rightEye, aimDir, Kit.beamRange(p), 0.3, 2.0f, 5, color, 0.6f, null);
            if (age % 6 == 0) Vfx.spawn(lvl, VfxType.SCORCH, Kit.ground(lvl, leftEnd.m_82520_(0, 1, 0)), color, 0.6f);
        }, () -> {});
        return true;
    }

    // Three fireballs in quick succession, each bursting on impact
    private static boolean fireballs(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        int color = Vfx.FIRE;
        Scheduler.repeat(3, 3, n -> {
            // Each of the three shots checks the caster again, so shots still pending after death
            // are dropped.
            if (!Kit.alive(p)) return;
            Projectile.shoot(p, Kit.hand(p), p.m_20154_().m_82490_(1.8))
                .life(40).radius(0.6)
                .look(VfxType.FIREBALL, color, 1.2f).model(VPProjectile.Style.FIREBALL)
                .destroy(2.2)
                .onImpact((pos, t) -> {
                    // Everything within 1.8 of the impact point takes 6 through Kit.hurt, then
                    // m_20254_(4).
                    for (LivingEntity e : Kit.around(p, pos, 1.8)) { Kit.hurt(p, e, 6); e.m_20254_(4); }
                    Vfx.spawn(lvl, VfxType.BURST, pos, color, 1.0f);
                    Vfx.spawn(lvl, VfxType.SCORCH, pos, color, 0.7f);
                    Kit.sound(lvl, pos, SoundEvents.f_11874_, 0.8f, 1.2f);
                })
                .launch();
            Kit.sound(p, SoundEvents.f_11705_, 0.8f, 1.1f);
        });
        return true;
    }

    // Fire breath that ignites everything in a cone in front
    private static boolean fireBreath(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        Kit.sound(p, SoundEvents.f_11705_, 1.0f, 0.5f);
        // The task keeps running while this returns true. If age counts up 0, 1, 2, …, ages 0 to
        // 32 all run, giving 17 even-age pulses of cone damage and a sound on ages 0, 8, 16, 24
        // and 32.
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            if (age % 2 == 0) {
                Vec3 mouth = p.m_146892_().m_82549_(p.m_20154_().m_82490_(0.4)).m_82520_(0, -0.15, 0);
                Vec3 dir = p.m_20154_();
                Vfx.spawn(lvl, VfxType.FLAME_CONE, mouth, dir.m_82490_(7), Vfx.FIRE, 1.2f);
                // The cone is 7 long, with 30 as its spread argument. Every entity inside takes 2
                // and m_20254_(4) on each pulse.
                for (LivingEntity e : Kit.inCone(p, mouth, dir, 7, 30)) { Kit.hurt(p, e, 2); e.m_20254_(4); }
            }
            if (age % 8 == 0) Kit.sound(p, SoundEvents.f_11936_, 1.5f, 0.7f);
            return age < 32;
        });
        return true;
    }

    // Iceberg eruptions spreading outward in expanding waves, freezing what they reach
    private static boolean iceberg(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        Vec3 origin = p.m_20182_();
        // Block columns are placed only when this game rule is on; the spikes, damage and freezing
        // happen either way.
        boolean blocks = lvl.m_46469_().m_46207_(GameRules.f_46132_);
        // placed collects every block this cast sets, so the delayed cleanup below can undo
        // exactly those positions.
        List<BlockPos> placed = new ArrayList<>();
        // frozen holds the m_19879_ keys of entities already hit. Later, wider waves cover earlier
        // victims again, but each entity is hit only once per cast.
        Set<Integer> frozen = new HashSet<>();
        Vfx.spawn(lvl, VfxType.FROST, Kit.hand(p), new Vec3(0, -3, 0), Vfx.ICE, 1.5f);
        Vfx.spawn(lvl, VfxType.SNOWSTORM, origin, new Vec3(30, 0, 0), Vfx.ICE, 2.6f);
        Kit.sound(p, SoundEvents.f_144203_, 2.0f, 0.4f);
        // waves of ice spikes expanding outward in widening rings
        Scheduler.repeat(3, 10, w -> {
            if (!Kit.alive(p)) return;
            // The ring radius grows 2.8 per wave. Wave 0 has radius 3 and (int)(3*2.2) = 6 spikes;
            // wave 9 has radius 28.2 and (int)62.04 = 62 spikes, so spacing along the ring stays
            // roughly even.
            double waveR = 3 + w * 2.8;
            int spikes = (int) (waveR * 2.2);
            RandomSource r = p.m_217043_();
            for (int i = 0; i < spikes; i++) {
                // Spikes are spread evenly by angle, plus a random jitter of up to 10 degrees so
                // the rings don't look regular.
                double a = i * 360.0 / spikes + r.m_188500_() * 10;
                Vec3 pos = origin.m_82549_(Kit.yaw(new Vec3(waveR, 0, 0), a));
                // The sample point is raised 4 before Kit.ground, so spikes on slightly higher
                // terrain still find a surface.
                Vec3 at = Kit.ground(lvl, pos.m_82520_(0, 4, 0));
                Vfx.spawn(lvl, VfxType.ICE_SPIKE, at, Vfx.ICE, 2.0f + r.m_188501_() * 1.2f);
                if (blocks && r.m_188501_() < 0.5f) {
                    BlockPos base = BlockPos.m_274446_(at);
                    // Column height is 2 plus a random value below 3 + w/2, so 2..4 blocks on the
                    // first waves and up to 2..8 on the last.
                    int h = 2 + r.m_188503_(3 + w / 2);
                    for (int y = 0; y < h; y++) {
                        BlockPos bp = base.m_6630_(y);
                        // A column stops at the first position that fails the m_60795_ check, so
                        // it never skips over an obstacle or replaces an existing block.
                        if (!lvl.m_8055_(bp).m_60795_()) break;
                        lvl.m_7731_(bp, Blocks.f_50354_.m_49966_(), 3);
                        placed.add(bp);
                    }
                }
            }
            // shockwave of cold ring
            Vfx.spawn(lvl, VfxType.SONIC_BOOM, origin.m_82520_(0, 0.3, 0), new Vec3(0, 1, 0), Vfx.ICE, (float) waveR * 0.25f);
            // The hit radius runs 1.5 beyond the spike ring, so entities just outside the spikes
            // are still caught.
            for (LivingEntity e : Kit.around(p, origin, waveR + 1.5)) {
                if (!frozen.add(e.m_19879_())) continue;
                Kit.hurt(p, e, 8);
                // Math.max keeps any larger existing value from m_146888_ instead of lowering it
                // to 500.
                e.m_146917_(Math.max(e.m_146888_(), 500));
                e.m_20095_();
                Kit.effect(e, MobEffects.f_19597_, 140, 4);
                Kit.effect(e, MobEffects.f_19599_, 140, 2);
                Kit.push(e, new Vec3(0, 0.6, 0));
                Vfx.spawn(lvl, VfxType.BURST, e.m_20191_().m_82399_(), Vfx.ICE, 0.9f);
            }
            Kit.sound(lvl, origin, SoundEvents.f_11983_, 1.5f, 0.5f + w * 0.1f);
        });
        Scheduler.later(160, () -> {
            // After 160 ticks, a recorded position is cleared only if it still holds the placed
            // block type. A block that was later replaced by something else stays.
            for (BlockPos bp : placed) if (lvl.m_8055_(bp).m_60713_(Blocks.f_50354_)) {
                lvl.m_7471_(bp, false);
                if (lvl.f_46441_.m_188501_() < 0.25f) Vfx.spawn(lvl, VfxType.BURST, bp.m_252807_(), Vfx.ICE, 0.5f);
            }
        });
        return true;
    }

    // Lightning volley: zaps up to six of the nearest foes, one after another
    private static boolean lightningVolley(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        List<LivingEntity> targets = new ArrayList<>(Kit.around(p, p.m_20182_(), 14));
        // Sorting by m_20280_ to the caster puts the nearest targets first, so the subList below
        // keeps the closest ones.
        targets.sort(Comparator.comparingDouble(e -> e.m_20280_(p)));
        // With nothing in range, a bolt fires straight up for show and the power still counts as
        // used.
        if (targets.isEmpty()) {
            Vfx.spawn(lvl, VfxType.BOLT, p.m_146892_(), new Vec3(0, 10, 0), Vfx.LIGHTNING, 1.0f);
            Kit.sound(p, SoundEvents.f_12089_, 1.0f, 1.5f);
            return true;
        }
        // At most six targets: nine in range gives six zaps, two gives two.
        List<LivingEntity> hits = targets.subList(0, Math.min(6, targets.size()));
        Scheduler.repeat(2, hits.size(), i -> {
            LivingEntity e = hits.get(i);
            // A target that fails m_6084_ when its turn comes is skipped. Its slot is not passed
            // to another target, so fewer than six may be struck.
            if (!Kit.alive(p) || !e.m_6084_()) return;
            Vec3 from = p.m_20191_().m_82399_().m_82520_(0, 0.3, 0);
            Vec3 to = e.m_20191_().m_82399_();
            Kit.hurt(p, e, 7);
            Kit.effect(e, MobEffects.f_19597_, 30, 2);
            Vfx.spawn(lvl, VfxType.BOLT, from, to.m_82546_(from), Vfx.LIGHTNING, 1.0f);
            Vfx.spawn(lvl, VfxType.EYE_GLINT, to, Vfx.WHITE, 2.0f);
            Kit.sound(lvl, to, SoundEvents.f_12089_, 1.0f, 1.3f);
        });
        return true;
    }

    // Tornado that pulls enemies in while smashing around
    private static boolean tornado(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        Vec3 dir = Kit.flat(p.m_20154_());
        // A one-element array lets the tick callback move the tornado, which a plain captured
        // local would not allow. dir is flattened once, so the path stays fixed even if the player
        // turns.
        Vec3[] pos = {Kit.ground(lvl, p.m_20182_().m_82549_(dir.m_82490_(3)).m_82520_(0, 1, 0))};
        Kit.sound(p, SoundEvents.f_11886_, 1.5f, 0.5f);
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            // Each tick, the centre moves 0.2 along dir and is re-grounded from 1.5 above, so it
            // follows the terrain up and down.
            pos[0] = Kit.ground(lvl, pos[0].m_82549_(dir.m_82490_(0.2)).m_82520_(0, 1.5, 0));
            Vec3 c = pos[0];
            for (LivingEntity e : Kit.around(p, c.m_82520_(0, 8, 0), 16)) {
                if (e == p) continue;
                Vec3 toward = c.m_82546_(e.m_20182_());
                // Each entity's velocity is replaced, not added to. The replacement is a 0.45 side
                // component at right angles to the line toward the centre, a 0.15 component along
                // that line and 0.38 upward, which spins entities around the funnel while drawing
                // them in and lifting them.
                Vec3 pull = new Vec3(-toward.f_82481_, 0, toward.f_82479_).m_82541_().m_82490_(0.45);
                pull = pull.m_82549_(new Vec3(toward.f_82479_, 0, toward.f_82481_).m_82541_().m_82490_(0.15));
                e.m_20256_(pull.m_82520_(0, 0.38, 0));
                e.f_19864_ = true;
                // f_19789_ is reset to 0 on every tick the entity is held.
                e.f_19789_ = 0;
                if (age % 10 == 0) Kit.hurt(p, e, 2.5f);
            }
            if (age % 3 == 0) Vfx.spawn(lvl, VfxType.TORNADO, c, new Vec3(0, 36, 0), Vfx.WIND, 4.5f);
            if (age % 6 == 0) Vfx.spawn(lvl, VfxType.DEBRIS_ORBIT, c.m_82520_(0, 3, 0), new Vec3(6, 0, 0), Vfx.DUST, 2.4f);
            if (age % 9 == 0) Vfx.spawn(lvl, VfxType.DEBRIS_ORBIT, c.m_82520_(0, 14, 0), new Vec3(10, 0, 0), Vfx.WIND, 2.0f);
            if (age % 12 == 0) Vfx.spawn(lvl, VfxType.DEBRIS_ORBIT, c.m_82520_(0, 26, 0), new Vec3(14, 0, 0), Vfx.WIND, 2.0f);
            if (age % 2 == 0) Kit.breakBlocks(p, c, 1.6);
            if (age % 20 == 0) Kit.sound(lvl, c, SoundEvents.f_11886_, 2.0f, 0.4f);
            // The tornado lasts until age 130. On the last tick it flings everything within 18
            // away from the centre and returns false to stop.
            if (age < 130) return true;
            for (LivingEntity e : Kit.around(p, c.m_82520_(0, 8, 0), 18)) Kit.knockAway(e, c, 2.6, 1.2);
            Vfx.spawn(lvl, VfxType.BURST, c.m_82520_(0, 8, 0), Vfx.WIND, 5.0f);
            Vfx.spawn(lvl, VfxType.SHOCKWAVE, c, new Vec3(18, 0, 0), Vfx.WIND, 1.6f);
            return false;
        });
        return true;
    }

    // Quick shockwave punch: energy gathers in the fist, then explosions
    private static boolean energyPunch(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        int color = Vfx.GOLD;
        Kit.sound(p, SoundEvents.f_11736_, 1.0f, 2.0f);
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            // Ages 0 to 7 are only a wind-up, with the implode effect on age 0. The strike runs
            // once, at age 8, and then the task ends.
            if (age < 8) {
                if (age == 0) Vfx.spawn(lvl, VfxType.IMPLODE, Kit.hand(p), new Vec3(1.6, 0, 0), color, 0.8f);
                return true;
            }
            Vec3 look = p.m_20154_();
            // The caster is launched along the flattened look direction, with 0.1 added upward.
            Kit.setVelocity(p, Kit.flat(look).m_82490_(1.4).m_82520_(0, 0.1, 0));
            LivingEntity t = Kit.lookEntity(p, 6);
            // With no entity in range 6, the blast point is 2.5 ahead of the hand, so the punch
            // still lands in empty air.
            Vec3 at = t != null ? t.m_20191_().m_82399_() : Kit.hand(p).m_82549_(look.m_82490_(2.5));
            // Every entity near the blast point except the main target is pulled 0.6 toward it;
            // the target is knocked forward afterwards instead.
            for (LivingEntity e : Kit.around(p, at, 6)) if (e != t) Kit.push(e, at.m_82546_(e.m_20182_()).m_82541_().m_82490_(0.6));
            if (t != null) {
                Kit.hit(p, t, 16);
                Kit.push(t, look.m_82490_(3.5).m_82520_(0, 0.6, 0));
            }
            Kit.breakBlocks(p, at, 2.2);
            Vfx.spawn(lvl, VfxType.SONIC_BOOM, at, look, color, 1.4f);
            Vfx.spawn(lvl, VfxType.SUNFLARE, at, color, 0.7f);
            Vfx.spawn(lvl, VfxType.CRATER, Kit.ground(lvl, at.m_82520_(0, 1, 0)), new Vec3(2.0, 0, 0), color, 1.0f);
            Kit.sound(p, SoundEvents.f_11913_, 1.0f, 1.3f);
            Kit.sound(p, SoundEvents.f_12314_, 1.0f, 0.6f);
            return false;
        });
        return true;
    }

    // Anti-virus burst: cleanses nearby players, hits hostile and virus-type mobs harder
    private static boolean antiVirusBurst(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        int color = Vfx.GOLD;
        Vec3 c = p.m_20182_();
        for (LivingEntity e : Kit.around(p, c, 22)) {
            // Players, the caster included if Kit.around returns it, are only cleansed and never
            // damaged.
            if (e instanceof Player ally) { cleanse(ally); continue; }
            boolean virus = e.m_6336_() == MobType.f_21641_ || e.m_6336_() == MobType.f_21642_;
            if (e instanceof Enemy || virus) {
                // Mobs of either listed MobType take 12. Other Enemy mobs take 8. Anything else
                // that is neither is left alone.
                Kit.hurt(p, e, virus ? 12 : 8);
                Kit.knockAway(e, c, 1.2, 0.6);
                Vfx.spawn(lvl, VfxType.CLEANSE, e.m_20182_(), new Vec3(0.8, 0, 0), color, 0.8f);
            }
        }
        // The caster is cleansed here directly, so it does not rely on being part of the
        // Kit.around result.
        cleanse(p);
        p.m_5634_(4);
        Vfx.spawn(lvl, VfxType.RING, c.m_82520_(0, 0.1, 0), new Vec3(22, 0, 0), color, 2.5f);
        Vfx.spawn(lvl, VfxType.CLEANSE, c, new Vec3(22, 0, 0), color, 2.2f);
        Vfx.spawn(lvl, VfxType.CRATER, c, new Vec3(4, 0, 0), color, 1.6f);
        Vfx.spawn(lvl, VfxType.SHOCKWAVE, c, new Vec3(24, 0, 0), color, 1.8f);
        Vfx.spawn(lvl, VfxType.SUNFLARE, c.m_82520_(0, 1, 0), color, 1.6f);
        Vfx.spawn(lvl, VfxType.IMPACT_FRAME, c.m_82520_(0, 1, 0), color, 1.0f);
        Kit.breakBlocks(p, c, 3.0);
        Kit.sound(p, SoundEvents.f_11913_, 1.0f, 1.2f);
        Kit.sound(p, SoundEvents.f_11739_, 1.2f, 1.2f);
        return true;
    }

    private static void cleanse(Player p) {
        // The loop works on a copy because each step calls m_21195_ on the same player, which can
        // change the collection being walked.
        new ArrayList<>(p.m_21220_()).forEach(e -> {
            if (e.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) p.m_21195_(e.m_19544_());
        });
    }

    // Charged energy beam held from the hands, carving the ground where it lands
    private static boolean energyBeam(ServerPlayer p) {
        ServerLevel lvl = p.m_284548_();
        int color = Vfx.GOLD;
        // A 24-tick effect covers the 20-tick charge. During the hold the same effect is renewed
        // every tick for 5.
        Kit.effect(p, MobEffects.f_19597_, 24, 4);
        Kit.sound(p, SoundEvents.f_11736_, 1.5f, 0.6f);
        Scheduler.run(age -> {
            if (!Kit.alive(p)) return false;
            Vec3 hand = p.m_146892_().m_82549_(p.m_20154_().m_82490_(0.9)).m_82520_(0, -0.4, 0);
            // The implode effect fires every 5 ages of the charge and grows 0.03 per age: 0.6 at
            // age 0, 1.05 at age 15.
            if (age % 5 == 0) Vfx.spawn(lvl, VfxType.IMPLODE, hand, new Vec3(3, 0, 0), color, 0.6f + age * 0.03f);
            // At age 20 the charge ends. The code starts the hold once and returns false, so the
            // charge task stops and the beam runs on its own inside Channel.hold.
            if (age < 20) return true;
            Vfx.spawn(lvl, VfxType.SONIC_BOOM, hand, p.m_20154_(), color, 2.0f);
            Kit.sound(p, SoundEvents.f_215771_, 1.5f, 1.4f);
            Kit.sound(p, SoundEvents.f_11913_, 1.5f, 0.8f);
            Channel.hold(p, 9, 16, 120, t -> {
                Kit.effect(p, MobEffects.f_19597_, 5, 4);
                Vec3 look = p.m_20154_();
                Vec3 hands = p.m_146892_().m_82549_(look.m_82490_(0.9)).m_82520_(0, -0.4, 0);
                Kit.heldBeam(p, 2, hands, Kit.rayEnd(p, hands, look, Kit.beamRange(p)), 0xFFFFE680, 4.0f);
                // The beam is drawn on every tick but deals damage only on even ticks. It carves
                // the ground and leaves a crater on ticks divisible by 4.
                if (t % 2 != 0) return;
                Vec3 end = Kit.beamHit(p, hands, look, Kit.beamRange(p), 2.4, 5f, 6, 0xFFFFE680, 4f, VfxType.SUNFLARE);
                // Entities within 2.4 of the beam line are pushed 0.5 along the look direction.
                for (LivingEntity e : Kit.alongLine(p, hands, end, 2.4)) Kit.push(e, look.m_82490_(0.5));
                if (t % 4 == 0) {
                    Kit.carve(p, end, 4.5);
                    Vfx.spawn(lvl, VfxType.CRATER, end, new Vec3(2.5, 0, 0), color, 1.2f);
                }
            }, () -> Kit.sound(p, SoundEvents.f_11738_, 1.5f, 1.2f));
            return false;
        });
        return true;
    }
}
