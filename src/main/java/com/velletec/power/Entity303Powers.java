/*
 * Ten fire-themed abilities for a server player, chosen by slot number in use, each returning
 * whether the cast went off. Every ability reads the player's level and position at cast time,
 * then deals damage, moves targets and spawns Vfx effects and sounds through Kit helpers. Longer
 * abilities hand a per-tick lambda to Scheduler or Channel. These lambdas capture cast-time values
 * such as centres and target lists, so later ticks work from those fixed values plus the player's
 * live position. Most boolean-returning timed lambdas first check Kit.alive on the caster and
 * return false once their finishing blast has fired.
 */
package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Fire-themed power kit. */
final class Entity303Powers {
    /**
     * Holds only static members, so the private constructor keeps it from being instantiated.
     */
    private Entity303Powers() {}

    /** Main fire colour (ARGB). */
    private static final int ORANGE = 0xFFFF5A14;
    /** Deeper red fire colour (ARGB). */
    private static final int EMBER = 0xFFFF2A0A;

    /**
     * Slots 0 to 8 map to the first nine abilities, and any other value, including negative
     * numbers or 9 and above, falls through to supernova. Of the ten abilities, hellfireChains is
     * the only one that can return false, when nothing is in range.
     */
    static boolean use(ServerPlayer player, int slot) {
        return switch (slot) {
            case 0 -> flameDash(player);
            case 1 -> infernoLaser(player);
            case 2 -> blastWave(player);
            case 3 -> hellfireChains(player);
            case 4 -> phoenixDive(player);
            case 5 -> magmaEruption(player);
            case 6 -> infernoVortex(player);
            case 7 -> flameSweep(player);
            case 8 -> firestorm(player);
            default -> supernova(player);
        };
    }

    /**
     * Applies the damage through Kit.hurt first, then passes the seconds count to m_20254_ on the
     * same entity.
     */
    private static void burn(ServerPlayer p, LivingEntity e, float dmg, int seconds) {
        Kit.hurt(p, e, dmg); e.m_20254_(seconds);
    }

    /** 1 — Flame Dash: dash forward, burning everything in the path and scorching the ground. */
    private static boolean flameDash(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        Vec3 start = player.m_20182_();
        // Horizontal look components are scaled by 2.6 and the vertical one by only 1.2 plus a
        // 0.25 lift. Looking straight ahead therefore dashes flat with a small hop rather than
        // staying on the ground.
        Kit.setVelocity(player, new Vec3(look.f_82479_ * 2.6, look.f_82480_ * 1.2 + 0.25, look.f_82481_ * 2.6));
        Kit.effect(player, MobEffects.f_19591_, 30, 0);
        // The hit box spans from the cast position to 8 blocks along the look vector, grown by 1.5
        // on every side. It is computed from the starting point, so hits are decided at cast time
        // and not along the path the player actually travels.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(start, start.m_82549_(look.m_82490_(8.0))).m_82400_(1.5),
                t -> t != player && t.m_6084_())) {
            Kit.hit(player, e, 7);
            e.m_20254_(4);
            Kit.push(e, new Vec3(look.f_82479_ * 1.2, 0.4, look.f_82481_ * 1.2));
        }
        Vfx.spawn(level, VfxType.BURST, start.m_82520_(0, 1, 0), ORANGE, 1.8f);
        Vfx.spawn(level, VfxType.FLASH, start.m_82520_(0, 1, 0), Vfx.FLAME_GOLD, 1.2f);
        Vec3 flat = Kit.flat(look).m_82490_(8);
        Vfx.spawn(level, VfxType.SPEED_LINES, start, look.m_82490_(8), ORANGE, 1.6f);
        Vfx.spawn(level, VfxType.FLAME_CONE, start.m_82520_(0, 1, 0), look.m_82490_(-5), ORANGE, 2.6f);
        Vfx.spawn(level, VfxType.FIRE_WALL, start, flat, ORANGE, 1.8f);
        // With i stepping 0, 3, 6, this places three scorch marks along the flattened dash line; 9
        // exceeds the bound of 8.
        for (int i = 0; i <= 8; i += 3) {
            Vfx.spawn(level, VfxType.SCORCH, Kit.ground(level, start.m_82549_(Kit.flat(look).m_82490_(i)).m_82520_(0, 1, 0)), ORANGE, 1.0f);
        }
        // The lingering wall uses the deeper EMBER colour and shrinks by 0.3 per step, so s = 2
        // gives size 0.8.
        Scheduler.repeat(5, 3, s -> Vfx.spawn(level, VfxType.FIRE_WALL, start, flat, EMBER, 1.4f - s * 0.3f));
        Kit.sound(player, SoundEvents.f_11705_, 1.0f, 1.2f);
        Kit.sound(player, SoundEvents.f_11874_, 1.0f, 0.6f);
        return true;
    }

    /** 2 — Inferno Laser: sustained beam that damages and scorches the ground. */
    private static boolean infernoLaser(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.sound(player, SoundEvents.f_11705_, 1.2f, 0.6f);
        // Each held tick re-reads the hand position and look direction, so the beam follows the
        // player's aim while it is channelled.
        Channel.hold(player, 1, 10, 100, age -> {
            Vec3 from = Kit.hand(player);
            Vec3 end = Kit.rayEnd(player, from, player.m_20154_(), Kit.beamRange(player));
            Kit.heldBeam(player, 5, from, end, ORANGE, 1.2f);
            // The beam visual is drawn every tick, but damage is sampled only on every third tick.
            if (age % 3 != 0) return;
            Vec3 hit = Kit.beamHit(player, from, player.m_20154_(), Kit.beamRange(player), 0.45, 3f, 6, ORANGE, 1.2f, VfxType.SPLASH);
            Vfx.spawn(level, VfxType.HAND_FLAME, from, ORANGE, 1.2f);
            // Multiples of 9 are also multiples of 3, so this check still runs after the early
            // return above, scorching the ground every ninth tick.
            if (age % 9 == 0) Vfx.spawn(level, VfxType.SCORCH, Kit.ground(level, hit.m_82520_(0, 1, 0)), ORANGE, 1.0f);
        }, () -> Kit.sound(player, SoundEvents.f_11937_, 0.6f, 1.2f));
        return true;
    }

    /** 3 — Blast Wave: expanding fire shockwave that destroys blocks. Area damage + destruction. */
    private static boolean blastWave(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 c = player.m_20182_();
        for (LivingEntity e : Kit.around(player, c, 32)) {
            // Falloff uses a divisor of 34 against a query radius of 32, so f stays above zero at
            // the edge. At distance 17, f = 0.5, giving 9 damage and a knock strength of 3.0. At
            // distance 32, f is about 0.06, so the 8-damage floor applies and the knock is about
            // 0.79.
            double f = 1.0 - Math.sqrt(e.m_20238_(c)) / 34.0;
            burn(player, e, (float) Math.max(8, 18 * f), 8);
            Kit.knockAway(e, c, 5 * f + 0.5, 1.1);
        }
        // The destruction sphere is centred one block below the player so that it reaches into the
        // ground underfoot.
        Kit.destroySphere(player, c.m_82520_(0, -1, 0), 12);
        // Each later ring sits 0.5 higher and 6 wider than the last, and odd steps switch to the
        // gold colour.
        Scheduler.repeat(3, 5, i -> {
            Vfx.spawn(level, VfxType.FLAME_RING, c.m_82520_(0, 0.2 + i * 0.5, 0), new Vec3(8 + i * 6, 0, 0), i % 2 == 1 ? Vfx.FLAME_GOLD : ORANGE, 2.6f);
            Vfx.spawn(level, VfxType.SHOCKWAVE, c, new Vec3(10 + i * 6, 0, 0), ORANGE, 1.8f);
        });
        Vfx.spawn(level, VfxType.SUNFLARE, c.m_82520_(0, 1, 0), ORANGE, 2.2f);
        Vfx.spawn(level, VfxType.SCORCH, c, ORANGE, 4.5f);
        Vfx.spawn(level, VfxType.IMPACT_FRAME, c.m_82520_(0, 1, 0), ORANGE, 1.0f);
        Kit.sound(player, SoundEvents.f_11913_, 1.2f, 0.9f);
        Kit.sound(player, SoundEvents.f_11705_, 1.0f, 0.5f);
        return true;
    }

    /** 4 — Hellfire Chains: binds foes, drags them in, blast detonates on release. */
    private static boolean hellfireChains(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Picks at most the 8 targets closest to the caster out of everything Kit.around finds
        // within 32. The list is fixed at cast time, so anything that arrives later is never
        // chained.
        List<LivingEntity> bound = Kit.around(player, player.m_20182_(), 32).stream()
                .sorted(Comparator.comparingDouble(e -> e.m_20280_(player))).limit(8).toList();
        // With no targets the cast fails and schedules nothing.
        if (bound.isEmpty()) return false;
        for (LivingEntity e : bound) {
            Vfx.spawn(level, VfxType.ENGULF, e.m_20182_(), ORANGE, 0.8f);
            Kit.effect(e, MobEffects.f_19597_, 70, 2);
        }
        Kit.sound(player, SoundEvents.f_11745_, 1.5f, 0.6f);
        Kit.sound(player, SoundEvents.f_11705_, 1.0f, 0.6f);
        // The task ends early if the caster is no longer alive, or else after the detonation at
        // age 60.
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            Vec3 hand = Kit.hand(player);
            for (LivingEntity e : bound) {
                // Entities that died during the binding stay in the list but are skipped here and
                // at detonation.
                if (!e.m_6084_()) continue;
                Vec3 mid = e.m_20191_().m_82399_();
                if (age % 2 == 0) Vfx.spawn(level, VfxType.FIRE_CHAIN, hand, mid.m_82546_(hand), ORANGE, 1.0f);
                // A target is dragged only while its m_20280_ distance to the player exceeds 9, so
                // bound foes stop close to the caster instead of being pulled into them. Velocity
                // is set directly to 0.9 toward the player with a small upward lift, and f_19864_
                // is set alongside it.
                if (e.m_20280_(player) > 9) {
                    e.m_20256_(player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(0.9).m_82520_(0, 0.08, 0));
                    e.f_19864_ = true;
                }
                // At age 60 this check also passes, so each living target takes this 4-damage burn
                // just before the 16-damage detonation below.
                if (age % 10 == 0) burn(player, e, 4, 6);
            }
            if (age % 15 == 0) Kit.sound(player, SoundEvents.f_11746_, 1.0f, 0.6f);
            if (age >= 60) {
                for (LivingEntity e : bound) {
                    if (!e.m_6084_()) continue;
                    burn(player, e, 16, 8);
                    Kit.blast(player, e.m_20191_().m_82399_(), 4, 8, 1.4);
                    Vfx.spawn(level, VfxType.NOVA, e.m_20191_().m_82399_(), new Vec3(3, 0, 0), ORANGE, 1.0f);
                }
                Kit.sound(player, SoundEvents.f_11794_, 1.5f, 0.7f);
                return false;
            }
            return true;
        });
        return true;
    }

    /** 5 — Phoenix Dive: rise, lock the gaze, dive, explode in a shockwave. */
    private static boolean phoenixDive(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The launch is purely upward, and the dive direction is chosen later once the rise is
        // over.
        Kit.setVelocity(player, new Vec3(0, 1.5, 0));
        Kit.sound(player, SoundEvents.f_11705_, 1.5f, 0.5f);
        Kit.sound(player, SoundEvents.f_12230_, 1.5f, 0.6f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            // Reset on every tick of the ability, both while rising and while diving.
            player.f_19789_ = 0;
            // For the first 12 ticks the player only rises, with wing visuals on every third tick.
            if (age < 12) {
                if (age % 3 == 0) Vfx.spawn(level, VfxType.PHOENIX_WINGS, player.m_20182_(), player.m_20154_(), ORANGE, 1.2f);
                return true;
            }
            // The dive is launched once, at speed 2.6 toward whatever Kit.lookTarget finds within
            // 40 at that moment. This same tick then falls through to the fireball and the impact
            // check.
            if (age == 12) {
                Vec3 tgt = Kit.lookTarget(player, 40);
                Kit.setVelocity(player, tgt.m_82546_(player.m_20182_()).m_82541_().m_82490_(2.6));
                Vfx.spawn(level, VfxType.SONIC_BOOM, player.m_20182_().m_82520_(0, 1, 0), player.m_20184_(), ORANGE, 1.5f);
                Kit.sound(player, SoundEvents.f_12232_, 1.5f, 0.6f);
            }
            Vfx.spawn(level, VfxType.FIREBALL, player.m_20182_().m_82520_(0, 1, 0), player.m_20184_(), ORANGE, 2.6f);
            // The impact fires on whichever comes first: m_20096_, f_19862_, or age passing 50,
            // which caps the dive at a fixed length.
            if (player.m_20096_() || player.f_19862_ || age > 50) {
                Vec3 c = player.m_20182_();
                for (LivingEntity e : Kit.around(player, c, 11)) {
                    // Falloff over a radius of 11 with divisor 12. At distance 6, f = 0.5, giving
                    // max(10, 12) = 12 damage and a knock of 1.8.
                    double f = 1.0 - Math.sqrt(e.m_20238_(c)) / 12.0;
                    burn(player, e, (float) Math.max(10, 24 * f), 10);
                    Kit.knockAway(e, c, 2.4 * f + 0.6, 1.0);
                }
                Kit.destroySphere(player, c, 12);
                Vfx.spawn(level, VfxType.SHOCKWAVE, c, new Vec3(14, 0, 0), ORANGE, 2.0f);
                Vfx.spawn(level, VfxType.IMPACT_FRAME, c.m_82520_(0, 1, 0), ORANGE, 1.0f);
                // Replaces the dive velocity with a small upward bounce after the impact.
                Kit.setVelocity(player, new Vec3(0, 0.4, 0));
                Vfx.spawn(level, VfxType.NOVA, c.m_82520_(0, 0.5, 0), new Vec3(10, 0, 0), ORANGE, 2.2f);
                Vfx.spawn(level, VfxType.FLAME_RING, c.m_82520_(0, 0.2, 0), new Vec3(14, 0, 0), Vfx.FLAME_GOLD, 2.2f);
                Vfx.spawn(level, VfxType.PHOENIX_WINGS, c, player.m_20154_(), Vfx.FLAME_GOLD, 1.6f);
                Kit.sound(level, c, SoundEvents.f_11913_, 1.5f, 0.8f);
                return false;
            }
            return true;
        });
        return true;
    }

    /** 6 — Magma Eruption: geysers erupt under aimed foes and across the area ahead, then a large blast follows. */
    private static boolean magmaEruption(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        List<Vec3> spots = new ArrayList<>();
        // Up to 10 entities found by Kit.inCone contribute their positions as spots.
        for (LivingEntity e : Kit.inCone(player, player.m_20182_().m_82520_(0, 1, 0), player.m_20154_(), 36, 80)) {
            spots.add(e.m_20182_());
            if (spots.size() >= 10) break;
        }
        RandomSource r = player.m_217043_();
        Vec3 ahead = player.m_20182_().m_82549_(Kit.flat(player.m_20154_()).m_82490_(16));
        // Random spots around a point 16 blocks ahead pad the list. The cone adds at most 10, so
        // the list always ends with exactly 24 spots.
        while (spots.size() < 24) {
            spots.add(ahead.m_82520_((r.m_188500_() - 0.5) * 30, 0, (r.m_188500_() - 0.5) * 30));
        }
        for (int i = 0; i < spots.size(); i++) {
            Vec3 p = Kit.ground(level, spots.get(i).m_82520_(0, 4, 0));
            Vfx.spawn(level, VfxType.SCORCH, p, ORANGE, 0.8f);
            // Each spot erupts 2 ticks after the previous one, so spot 0 goes off at tick 12 and
            // spot 23 at tick 58. The scorch mark appears straight away as a warning.
            Scheduler.later(12 + i * 2, () -> {
                Vfx.spawn(level, VfxType.GEYSER, p, new Vec3(0, 14, 0), ORANGE, 2.2f);
                Vfx.spawn(level, VfxType.CRATER, p, new Vec3(3, 0, 0), ORANGE, 1.4f);
                Vfx.spawn(level, VfxType.SHOCKWAVE, p, new Vec3(4, 0, 0), ORANGE, 0.8f);
                Kit.breakBlocks(player, p, 1.8);
                for (LivingEntity e : Kit.around(player, p.m_82520_(0, 1, 0), 4.5)) {
                    burn(player, e, 14, 8);
                    Kit.push(e, new Vec3(0, 1.5, 0));
                }
                Kit.sound(level, p, SoundEvents.f_12032_, 2.0f, 0.6f);
                Kit.sound(level, p, SoundEvents.f_11913_, 0.7f, 1.3f);
            });
        }
        Kit.sound(player, SoundEvents.f_12030_, 2.0f, 0.5f);
        // The large blast point is recomputed from the player's cast position, 16 blocks ahead. At
        // tick 30 it goes off in the middle of the geyser sequence.
        Vec3 field = Kit.ground(level, player.m_20182_().m_82549_(Kit.flat(player.m_20154_()).m_82490_(16)).m_82520_(0, 6, 0));
        Scheduler.later(30, () -> {
            Kit.destroySphere(player, field, 28);
            Kit.blast(player, field.m_82520_(0, 1, 0), 28, 26, 1.8);
            Vfx.spawn(level, VfxType.SHOCKWAVE, field, new Vec3(34, 0, 0), ORANGE, 2.8f);
        });
        return true;
    }

    /** 7 — Inferno Vortex: black hole of fire that pulls foes in, then implodes. */
    private static boolean infernoVortex(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The centre is fixed at cast time, 1.5 above the looked-at point, and does not follow the
        // player afterwards.
        Vec3 center = Kit.lookTarget(player, 32).m_82520_(0, 1.5, 0);
        Kit.sound(level, center, SoundEvents.f_11701_, 1.5f, 0.5f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            for (LivingEntity e : Kit.around(player, center, 10)) {
                // Every entity within 10 is pushed 0.22 toward the centre each tick, and every 10
                // ticks it also takes a small burn.
                Kit.push(e, center.m_82546_(e.m_20182_()).m_82541_().m_82490_(0.22));
                e.f_19789_ = 0;
                if (age % 10 == 0) burn(player, e, 1.5f, 3);
            }
            if (age % 8 == 0) Vfx.spawn(level, VfxType.VORTEX, center, new Vec3(10, 0, 0), ORANGE, 1.5f);
            if (age % 4 == 0) Vfx.spawn(level, VfxType.TORNADO, center.m_82520_(0, -1.5, 0), new Vec3(0, 7, 0), ORANGE, 1.3f);
            if (age == 0) Vfx.spawn(level, VfxType.SCORCH, center.m_82520_(0, -1.5, 0), ORANGE, 3.0f);
            // At age 60 the vortex implodes, and the final m_20254_ pass covers only entities
            // within 5 of the centre.
            if (age >= 60) {
                Kit.blast(player, center, 5, 8, 1.5);
                for (LivingEntity e : Kit.around(player, center, 5)) e.m_20254_(5);
                Vfx.spawn(level, VfxType.NOVA, center, new Vec3(5, 0, 0), ORANGE, 1.0f);
                Kit.sound(level, center, SoundEvents.f_11913_, 1.0f, 0.7f);
                return false;
            }
            return true;
        });
        return true;
    }

    /** 8 — Flame Sweep: sweeping inferno beam that torches a wide arc. */
    private static boolean flameSweep(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.sound(player, SoundEvents.f_11705_, 1.0f, 0.6f);
        Channel.hold(player, 7, 16, 100, age -> {
            // The direction swings by 50 * sin(age * 0.16), sweeping between -50 and +50 about the
            // current look. A full swing takes about 39 ticks.
            Vec3 dir = Kit.yaw(player.m_20154_(), 50 * Math.sin(age * 0.16));
            Vec3 from = Kit.hand(player);
            Kit.heldBeam(player, 6, from, Kit.rayEnd(player, from, dir, Kit.beamRange(player)), ORANGE, 1.0f);
            // Damage happens on even ticks only. The scorch at multiples of 4 and the sound at
            // multiples of 6 are both even, so they still run after this return.
            if (age % 2 != 0) return;
            Vec3 hit = Kit.beamHit(player, from, dir, Kit.beamRange(player), 0.5, 3f, 4, ORANGE, 1.0f, VfxType.HAND_FLAME);
            if (age % 4 == 0) Vfx.spawn(level, VfxType.SCORCH, Kit.ground(level, hit.m_82520_(0, 1, 0)), ORANGE, 1.0f);
            if (age % 6 == 0) Kit.sound(player, SoundEvents.f_11936_, 1.0f, 1.2f);
        }, () -> {});
        return true;
    }

    /** 9 — Firestorm: blazing rain of meteors over a chosen area. */
    private static boolean firestorm(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 center = Kit.lookTarget(player, 64);
        Vec3 sky = center.m_82520_(0, 40, 0);
        Kit.sound(player, SoundEvents.f_11701_, 2.0f, 0.4f);
        Kit.sound(player, SoundEvents.f_12521_, 2.0f, 0.5f);
        // The sky visuals run for 80 ticks and, unlike the other timed lambdas here, do not check
        // whether the caster is alive.
        Scheduler.run(age -> {
            if (age % 6 == 0) Vfx.spawn(level, VfxType.VORTEX, sky, new Vec3(26, 0, 0), ORANGE, 5f);
            if (age % 10 == 0) Vfx.spawn(level, VfxType.BURST, sky, Vfx.SMOKE, 6f);
            return age < 80;
        });
        // Each of the 70 steps aims one meteor at a random point around the fixed centre; steps
        // after the caster's death launch nothing.
        Scheduler.repeat(1, 70, i -> {
            if (!Kit.alive(player)) return;
            RandomSource r = player.m_217043_();
            // The target is spread by a factor of 56 around the centre, and the start point sits
            // 40 above it with a smaller factor-14 jitter. The meteor's velocity is the normalised
            // path from start to target, scaled to 1.8.
            Vec3 target = center.m_82520_((r.m_188500_() - 0.5) * 56, 0, (r.m_188500_() - 0.5) * 56);
            Vec3 from = target.m_82520_((r.m_188500_() - 0.5) * 14, 40, (r.m_188500_() - 0.5) * 14);
            Projectile.shoot(player, from, target.m_82546_(from).m_82541_().m_82490_(1.8))
                    .life(50).radius(1.4).look(VfxType.FIREBALL, ORANGE, 3.6f).model(VPProjectile.Style.FIREBALL)
                    .onImpact((p, tg) -> {
                        for (LivingEntity e : Kit.around(player, p, 5)) {
                            burn(player, e, 9, 6);
                            Kit.knockAway(e, p, 0.9, 0.6);
                        }
                        Kit.breakBlocks(player, p, 2.5);
                        Vfx.spawn(level, VfxType.CRATER, p, new Vec3(3.5, 0, 0), ORANGE, 1.8f);
                        Vfx.spawn(level, VfxType.SHOCKWAVE, p, new Vec3(5, 0, 0), ORANGE, 0.9f);
                        Vfx.spawn(level, VfxType.SPLASH, p, ORANGE, 2.0f);
                        Kit.sound(level, p, SoundEvents.f_11913_, 0.9f, 1.1f);
                    }).launch();
        });
        return true;
    }

    /** 10 — Supernova: pull foes in, then detonate a huge blast around the caster. */
    private static boolean supernova(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.effect(player, MobEffects.f_19597_, 26, 3);
        Kit.sound(player, SoundEvents.f_11701_, 1.5f, 0.4f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            Vec3 c = player.m_20182_().m_82520_(0, 1, 0);
            // For the first 26 ticks it only charges, matching the 26-tick effect applied above.
            // The sunflare grows by 0.12 per tick of age, so age 25 gives size 3.8.
            if (age < 26) {
                if (age % 4 == 0) Vfx.spawn(level, VfxType.VORTEX, c, new Vec3(24, 0, 0), ORANGE, 3.4f);
                if (age % 5 == 0) Vfx.spawn(level, VfxType.SUNFLARE, c, Vfx.FLAME_GOLD, 0.8f + age * 0.12f);
                for (LivingEntity e : Kit.around(player, c, 24)) {
                    Vec3 to = c.m_82546_(e.m_20182_());
                    if (to.m_82556_() > 9) {
                        // Pull speed is min(1.4, 0.4 + 6 / m_82553_()), so a value of 10 gives
                        // 1.0, while anything under 6 hits the 1.4 cap. Targets whose m_82556_()
                        // is 9 or less are not pulled.
                        e.m_20256_(to.m_82541_().m_82490_(Math.min(1.4, 0.4 + 6.0 / to.m_82553_())));
                        e.f_19864_ = true;
                    }
                    e.f_19789_ = 0;
                }
                return true;
            }
            for (LivingEntity e : Kit.around(player, c, 40)) {
                // Falloff over 40 with divisor 41. At distance 20, f is about 0.51, giving about
                // 20.5 damage and a knock of about 3.16. Beyond roughly 28.7, the 12-damage floor
                // takes over.
                double f = 1.0 - Math.sqrt(e.m_20238_(c)) / 41.0;
                burn(player, e, (float) Math.max(12, 40 * f), 15);
                Kit.knockAway(e, c, 5 * f + 0.6, 1.3);
            }
            Kit.destroySphere(player, c, 40);
            // Applied to the caster after the blast and lasts 240 ticks, much longer than the
            // 30-tick use of the same effect in flameDash.
            Kit.effect(player, MobEffects.f_19591_, 240, 0);
            Vfx.spawn(level, VfxType.NOVA, c, new Vec3(26, 1, 0), ORANGE, 4.0f);
            Vfx.spawn(level, VfxType.FLAME_RING, c.m_82520_(0, -0.8, 0), new Vec3(30, 0, 0), EMBER, 3.5f);
            Vfx.spawn(level, VfxType.CRATER, c.m_82520_(0, -1, 0), new Vec3(12, 0, 0), ORANGE, 3.0f);
            Vfx.spawn(level, VfxType.SONIC_BOOM, c, new Vec3(0, 1, 0), Vfx.FLAME_GOLD, 5.0f);
            Vfx.spawn(level, VfxType.SHOCKWAVE, c.m_82520_(0, -1, 0), new Vec3(34, 0, 0), ORANGE, 2.0f);
            Vfx.spawn(level, VfxType.IMPACT_FRAME, c, ORANGE, 1.0f);
            Kit.sound(player, SoundEvents.f_11913_, 2.0f, 0.5f);
            Kit.sound(player, SoundEvents.f_11703_, 1.5f, 0.5f);
            return false;
        });
        return true;
    }
}
