/*
 * Dispatches a power index to six heavy abilities and offers redLightning, skyBolt and pillarWidth
 * as shared helpers. Long-running powers keep state in captured locals and drive it from per-tick
 * callbacks: heartBeam through Channel.hold, the reel and the pillar through Scheduler.run, whose
 * callbacks return false to stop, and the volley and rush through Scheduler.repeat. The reel
 * tracks the axe's position, hooked target, direction and distance in one-element arrays the
 * callback mutates. The pillar's damaging radius is pillarWidth times PILLAR_RADIUS, applied by
 * eradicate on each callback until PILLAR_TICKS.
 */
package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class NightmarePowers {
    /**
     * Outbound distance after which the reel turns back without a hit; at 1.7 per unobstructed
     * step, 17 steps reach 28.9 and the 18th reaches 30.6, so it turns there.
     */
    private static final double REEL_RANGE = 30.0;
    /**
     * Pillar lifetime; pillarWidth starts shrinking 12 before it ends, and it is also passed to
     * the SKY_PILLAR visual.
     */
    private static final int PILLAR_TICKS = 70;
    /**
     * At width 1 eradicate covers a column of radius 10.
     */
    private static final float PILLAR_RADIUS = 10.0f;

    private NightmarePowers() {}

    /**
     * Any index other than 0 to 4 falls through to pillarOfLight.
     */
    public static boolean use(ServerPlayer player, int power) {
        return switch (power) {
            case 0 -> heartBeam(player);
            case 1 -> reapersReel(player);
            case 2 -> energyParticles(player);
            case 3 -> revengeRush(player);
            case 4 -> knockoutOrb(player);
            default -> pillarOfLight(player);
        };
    }

    private static boolean heartBeam(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.sound(player, SoundEvents.f_215762_, 2.0f, 0.8f);
        Kit.sound(player, SoundEvents.f_11736_, 1.0f, 0.6f);
        Channel.hold(player, 0, 10, 120, age -> {
            Vec3 look = player.m_20154_();
            // Start and end are rebuilt from the current look on each callback, so the beam
            // follows the player's aim.
            Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.7)).m_82520_(0.0, -0.45, 0.0);
            Vec3 end = Kit.rayEnd(player, start, look, Kit.beamRange(player));
            Kit.heldBeam(player, 5, start, end, Vfx.NM_GLOW, 1.5f);
            if (age % 10 == 0) {
                Vfx.spawn(level, VfxType.BURST, start, Vfx.NM_RED, 0.5f);
            }
            // erratic red Nightmare lightning leaping along the beam
            if (age % 3 == 0) {
                // u is a random distance from start along the look, capped at 24, so on longer
                // beams these zaps stay within the first 24 blocks; a second zap marks the end.
                double u = level.m_213780_().m_188500_() * Math.min(24.0, start.m_82554_(end));
                redLightning(level, start.m_82549_(look.m_82490_(u)), 2.2, 1, 0.6f);
                redLightning(level, end, 2.5, 1, 0.7f);
            }
            // Odd ages stop here, so damage and the push run only on even ages, with a SPLASH
            // added when age is also a multiple of 6.
            if (age % 2 != 0) {
                return;
            }
            Kit.beamHit(player, start, look, Kit.beamRange(player), 0.7,
                    4.0f, 0, Vfx.NM_RED, 1.2f, age % 6 == 0 ? VfxType.SPLASH : null);
            // Entities within 0.9 of the beam line are nudged along the look by 0.3 on each
            // damaging callback.
            for (LivingEntity e : Kit.alongLine(player, start, end, 0.9)) {
                Kit.push(e, look.m_82490_(0.3));
            }
        }, () -> Kit.sound(player, SoundEvents.f_215762_, 1.5f, 1.2f));
        return true;
    }

    // a short Nightmare lightning zap at a point; more arcs draw it bigger
    public static void redLightning(ServerLevel level, Vec3 at, double reach, int arcs, float scale) {
        // reach only sets the x of the size vector (0.6 of it) and arcs only enlarges the scale:
        // arcs 1 at 0.6 gives 0.6 × 0.95 = 0.57, arcs 8 at 1.4 gives 1.4 × 2.7 = 3.78.
        Vfx.spawn(level, VfxType.NM_ZAP, at, new Vec3(reach * 0.6, 0.0, 0.0),
                Vfx.NM_GLOW, scale * (0.7f + arcs * 0.25f));
    }

    // one tall column of free-standing lightning, crown at y + 2
    public static void skyBolt(ServerLevel level, Vec3 at, float scale) {
        // A flash at +0.5 plus a wide zap at +0.6 and a narrower one at +2.0, all sized by scale.
        Vfx.spawn(level, VfxType.FLASH, at.m_82520_(0.0, 0.5, 0.0), Vfx.NM_GLOW, 0.6f * scale);
        Vfx.spawn(level, VfxType.NM_ZAP, at.m_82520_(0.0, 0.6, 0.0),
                new Vec3(1.2 * scale, 0.0, 0.0), Vfx.NM_GLOW, 1.5f * scale);
        Vfx.spawn(level, VfxType.NM_ZAP, at.m_82520_(0.0, 2.0, 0.0),
                new Vec3(0.8 * scale, 0.0, 0.0), Vfx.NM_GLOW, 0.9f * scale);
    }

    private static boolean reapersReel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The direction is fixed at cast, so later turning does not steer the outbound axe.
        Vec3 dir = player.m_20154_();
        // One-element arrays let the per-tick lambda change state that Java requires to be
        // effectively final as a plain local.
        Vec3[] pos = {Kit.hand(player)};
        LivingEntity[] hooked = {null};
        boolean[] returning = {false};
        double[] travelled = {0.0};
        VPProjectile axe = VPProjectile.spawn(level, pos[0], VPProjectile.Style.AXE, Vfx.NM_RED, 1.0f);
        Kit.sound(player, SoundEvents.f_12520_, 1.2f, 0.5f);
        Kit.sound(player, SoundEvents.f_11745_, 1.2f, 0.6f);
        Scheduler.run(age -> {
            // Ends after age 120 or once the player is no longer alive, calling m_146870_ on the
            // axe first.
            if (!Kit.alive(player) || age > 120) {
                axe.m_146870_();
                return false;
            }
            Vec3 hand = Kit.hand(player);
            if (!returning[0]) {
                Vec3 next = pos[0].m_82549_(dir.m_82490_(1.7));
                // Each outbound step of 1.7 is clipped at the first colliding block, so entities
                // are only searched up to that block.
                HitResult block = level.m_45547_(new ClipContext(pos[0], next,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                Vec3 end = block.m_6662_() == HitResult.Type.MISS ? next : block.m_82450_();
                List<LivingEntity> hits = Kit.alongLine(player, pos[0], end, 0.9);
                // An entity wins over a block on the same step: the one nearest the step's start
                // is hooked, struck for 10, and the axe snaps to its centre.
                if (!hits.isEmpty()) {
                    Vec3 from = pos[0];
                    LivingEntity target = hits.stream()
                            .min(Comparator.comparingDouble(e -> e.m_20238_(from))).get();
                    hooked[0] = target;
                    end = target.m_20191_().m_82399_();
                    Kit.hit(player, target, 10.0f);
                    Vfx.spawn(level, VfxType.AXE_EMBERS, end, dir.m_82490_(-0.5), Vfx.NM_RED, 1.4f);
                    Vfx.spawn(level, VfxType.IMPACT_FRAME, end, Vfx.NM_RED, 0.7f);
                    Kit.sound(level, end, SoundEvents.f_12514_, 1.4f, 0.5f);
                    returning[0] = true;
                } else if (block.m_6662_() != HitResult.Type.MISS) {
                    Vfx.spawn(level, VfxType.AXE_EMBERS, end, dir.m_82490_(-0.5), Vfx.NM_RED, 1.0f);
                    Kit.sound(level, end, SoundEvents.f_11668_, 0.6f, 1.6f);
                    returning[0] = true;
                }
                // travelled adds the actual step length, which is shorter when clipped or snapped
                // to a target.
                travelled[0] += end.m_82554_(pos[0]);
                if (travelled[0] >= REEL_RANGE) {
                    returning[0] = true;
                }
                pos[0] = end;
                axe.place(pos[0], dir.m_82490_(1.7));
                if (returning[0]) {
                    Kit.sound(player, SoundEvents.f_11746_, 1.5f, 0.5f);
                }
            } else {
                Vec3 back = hand.m_82546_(pos[0]);
                double dist = back.m_82553_();
                // Returning, the axe homes on the current hand position, moving at most 1.9 per
                // step.
                Vec3 step = back.m_82541_().m_82490_(Math.min(dist, 1.9));
                pos[0] = pos[0].m_82549_(step);
                axe.place(pos[0], step);
                LivingEntity target = hooked[0];
                if (target != null && target.m_6084_()) {
                    // reel the hooked target in behind the axe
                    Vec3 pull = pos[0].m_82546_(target.m_20191_().m_82399_());
                    // While the hooked target passes m_6084_, its velocity is reset on each
                    // returning step to 0.55 times its offset to the axe, so it trails the axe in.
                    target.m_20256_(pull.m_82490_(0.55));
                    target.f_19864_ = true;
                    target.f_19789_ = 0.0f;
                }
                // dist is measured before this step, so below 1.8 the step covered the whole gap;
                // the target, if still m_6084_, gets a small toss along the look and 4 more
                // damage, and the reel ends.
                if (dist < 1.8) {
                    if (target != null && target.m_6084_()) {
                        target.m_20256_(
                                player.m_20154_().m_82490_(0.2).m_82520_(0.0, 0.25, 0.0));
                        target.f_19864_ = true;
                        Kit.hit(player, target, 4.0f);
                        Vfx.spawn(level, VfxType.AXE_EMBERS,
                                target.m_20191_().m_82399_(), Vec3.f_82478_, Vfx.NM_RED, 1.2f);
                    }
                    Kit.sound(player, SoundEvents.f_11672_, 1.4f, 0.6f);
                    axe.m_146870_();
                    return false;
                }
            }
            if (age % 2 == 0) {
                Vfx.spawn(level, VfxType.TETHER, hand, pos[0].m_82546_(hand), Vfx.NM_RED, 0.8f);
            }
            if (age % 2 == 0) {
                Vec3 along = hand.m_165921_(pos[0], level.m_213780_().m_188500_());
                Vfx.spawn(level, VfxType.NM_ZAP, along, new Vec3(0.4, 0.0, 0.0), Vfx.NM_GLOW, 0.6f);
            }
            return true;
        });
        return true;
    }

    private static boolean energyParticles(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // i alternates the firing hand through i % 2 == 0 and raises the shot pitch by 0.05 per
        // step, so i = 4 gives 0.8.
        Scheduler.repeat(2, 10, i -> {
            if (!Kit.alive(player)) {
                return;
            }
            RandomSource r = player.m_217043_();
            // Random values scaled by 0.12, 0.1 and 0.12 jitter the look before it goes through
            // m_82541_ and is scaled to 1.9.
            Vec3 dir = player.m_20154_().m_82520_(r.m_188583_() * 0.12,
                    r.m_188583_() * 0.1, r.m_188583_() * 0.12);
            Projectile.shoot(player, Kit.hand(player, i % 2 == 0), dir.m_82541_().m_82490_(1.9))
                    .life(40).radius(0.5).homing(0.14)
                    .look(VfxType.ORB, Vfx.NM_GLOW, 0.8f)
                    .model(VPProjectile.Style.ENERGY)
                    .destroy(1.3)
                    .onImpact((pos, target) -> {
                        if (target != null) {
                            Kit.hurt(player, target, 5.0f);
                        }
                        Vfx.spawn(level, VfxType.BURST, pos, Vfx.NM_RED, 0.7f);
                        // each lightning spark forks into a little red Nightmare zap
                        redLightning(level, pos, 2.2, 2, 0.6f);
                    })
                    .launch();
            Kit.sound(player, SoundEvents.f_144243_, 1.0f, 0.6f + i * 0.05f);
        });
        return true;
    }

    private static boolean revengeRush(ServerPlayer player) {
        // Refuses with false when Kit.around finds nobody within 16 at cast; targets are searched
        // again at each step.
        if (Kit.around(player, player.m_20182_(), 16.0).isEmpty()) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        // struck is shared by every step, so each entity is dashed at most once; a step that finds
        // only struck entities or none does nothing.
        Set<LivingEntity> struck = new HashSet<>();
        Scheduler.repeat(6, 4, i -> {
            if (!Kit.alive(player)) {
                return;
            }
            LivingEntity target = Kit.around(player, player.m_20182_(), 16.0).stream()
                    .filter(e -> !struck.contains(e))
                    .min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                    .orElse(null);
            if (target == null) {
                return;
            }
            struck.add(target);
            Vec3 to = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 from = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
            // The player is launched half the offset to the target plus 0.2 up; the hit lands
            // after a delay of 2, only if the target still passes m_6084_.
            Kit.setVelocity(player, to.m_82490_(0.5).m_82520_(0.0, 0.2, 0.0));
            Scheduler.later(2, () -> {
                if (!target.m_6084_()) {
                    return;
                }
                Vec3 at = target.m_20191_().m_82399_();
                Kit.hit(player, target, 10.0f);
                // to was captured at dash time, so knockback and crescents use that direction even
                // if the target moved.
                Kit.push(target, Kit.flat(to).m_82541_().m_82490_(0.8).m_82520_(0.0, 0.4, 0.0));
                Vfx.spawn(level, VfxType.CRESCENT, at, Kit.yaw(to, 35.0), Vfx.NM_RED, 1.1f);
                Vfx.spawn(level, VfxType.CRESCENT, at, Kit.yaw(to, -35.0), Vfx.DARK, 1.0f);
                Vfx.spawn(level, VfxType.SPEED_LINES, from, at.m_82546_(from), Vfx.NM_RED, 0.8f);
                Vfx.spawn(level, VfxType.SONIC_BOOM, at, to, Vfx.NM_RED, 0.7f);
                // Only the step with i == 3 adds an impact frame; the dash sound's pitch climbs by
                // 0.1 per step.
                if (i == 3) {
                    Vfx.spawn(level, VfxType.IMPACT_FRAME, at, Vfx.NM_RED, 0.8f);
                }
                redLightning(level, at, 3.0, 3, 0.8f);
                Kit.sound(level, at, SoundEvents.f_12089_, 0.6f, 1.6f);
                Kit.sound(player, SoundEvents.f_12317_, 1.1f, 0.6f + i * 0.1f);
            });
        });
        return true;
    }

    private static boolean knockoutOrb(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Projectile.shoot(player, Kit.hand(player), player.m_20154_().m_82490_(1.1))
                .life(45).radius(1.0).look(VfxType.VIRUS_ORB, Vfx.NM_RED, 2.2f)
                .model(VPProjectile.Style.DARK_ORB)
                .impactOnExpire()
                .onImpact((pos, target) -> {
                    // Everything Kit.around returns within 22 of pos is hurt for 10, given four
                    // effects and knocked away from pos; target itself is not used.
                    for (LivingEntity e : Kit.around(player, pos, 22.0)) {
                        Kit.hurt(player, e, 10.0f);
                        Kit.effect(e, MobEffects.f_19597_, 120, 9);
                        Kit.effect(e, MobEffects.f_19610_, 120, 0);
                        Kit.effect(e, MobEffects.f_19613_, 160, 4);
                        Kit.effect(e, MobEffects.f_19599_, 160, 4);
                        Kit.knockAway(e, pos, 1.6, 0.6);
                    }
                    Vfx.spawn(level, VfxType.NOVA, pos, new Vec3(12.0, 0.0, 0.0), Vfx.NM_RED, 2.4f);
                    // crown the Nightmare's red lightning storm with one huge central bolt
                    redLightning(level, pos, 7.0, 8, 1.4f);
                    for (int b = 0; b < 6; b++) {
                        // a = π·b/3 spaces six bolts 60 degrees apart (b = 3 is 180°) on a circle
                        // of 9, each handed to Kit.ground from 4 above.
                        double a = Math.PI * b / 3.0;
                        skyBolt(level, Kit.ground(level,
                                pos.m_82520_(Math.cos(a) * 9.0, 4.0, Math.sin(a) * 9.0)), 1.4f);
                    }
                    Kit.sound(level, pos, SoundEvents.f_12090_, 2.0f, 0.7f);
                    // Red light field
                    Vfx.spawn(level, VfxType.SHOCKWAVE, pos, new Vec3(28.0, 0.0, 0.0), Vfx.NM_RED, 2.0f);
                    Vfx.spawn(level, VfxType.SONIC_BOOM, pos, new Vec3(0.0, 1.0, 0.0), Vfx.NM_GLOW, 3.0f);
                    Vfx.spawn(level, VfxType.IMPACT_FRAME, pos, Vfx.NM_RED, 1.0f);
                    Kit.sound(level, pos, SoundEvents.f_11913_, 2.0f, 0.6f);
                    Kit.sound(level, pos, SoundEvents.f_215771_, 1.5f, 0.8f);
                })
                .launch();
        Kit.sound(player, SoundEvents.f_215772_, 1.0f, 0.9f);
        return true;
    }

    // A tall solid pillar slams down on the looked-at ground, vaporises everything in
    // its column and holds. On the heartbeat it throws free-standing red lightning
    // columns around its base, then sinks away (narrowest at both ends).
    private static boolean pillarOfLight(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 aimed = Kit.lookTarget(player, Kit.beamRange(player));
        // The point from Kit.lookTarget within beam range is lifted by 1 before Kit.ground.
        Vec3 at = Kit.ground(level, aimed.m_82520_(0.0, 1.0, 0.0));

        Vfx.spawn(level, VfxType.SKY_PILLAR, at, new Vec3(PILLAR_RADIUS, PILLAR_TICKS, 0.0),
                Vfx.NM_GLOW, 1.0f);
        Kit.sound(level, at, SoundEvents.f_11736_, 4.0f, 0.5f);
        Kit.sound(player, SoundEvents.f_215762_, 3.0f, 0.5f);

        Scheduler.run(age -> {
            // Age 10 is when pillarWidth leaves its fixed 0.06 and starts its ramp, matched by the
            // flash and shockwave.
            if (age == 10) {
                Vfx.spawn(level, VfxType.FLASH, at.m_82520_(0.0, 2.0, 0.0), Vfx.WHITE, 6.0f);
                Vfx.spawn(level, VfxType.SHOCKWAVE, at, new Vec3(18.0, 0.0, 0.0), Vfx.NM_GLOW, 2.5f);
                Vfx.spawn(level, VfxType.IMPACT_FRAME, at.m_82520_(0.0, 2.0, 0.0), Vfx.NM_RED, 1.0f);
                Kit.sound(level, at, SoundEvents.f_12090_, 4.0f, 0.6f);
                Kit.sound(level, at, SoundEvents.f_215771_, 3.0f, 0.5f);
            }
            // the slow heartbeat
            if (age > 10 && age % 8 == 0) {
                Kit.sound(level, at, SoundEvents.f_11737_, 4.0f, 0.5f);
            }
            // free-standing Nightmare lightning columns erupt around the base on the beat
            if (age > 10 && age < 60 && age % 4 == 0) {
                double a = level.m_213780_().m_188500_() * Math.PI * 2.0;
                double d = 12.0 + level.m_213780_().m_188500_() * 6.0;
                skyBolt(level, Kit.ground(level, at.m_82520_(Math.cos(a) * d, 4.0, Math.sin(a) * d)), 1.6f);
                if (age % 12 == 0) {
                    Kit.sound(level, at, SoundEvents.f_12089_, 3.0f, 0.7f);
                }
            }
            // Radius is width × 10: 0.6 before landing, so eradicate already runs on a thin
            // column, then 10 while full; at age 69 it is 10/12 ≈ 0.83, at 70 it is 0 and skipped.
            float radius = pillarWidth(age, PILLAR_TICKS) * PILLAR_RADIUS;
            if (radius > 0.2f) {
                eradicate(player, at, radius);
            }
            // The final callback still runs the steps above before ending with the closing sound.
            if (age >= PILLAR_TICKS) {
                Kit.sound(level, at, SoundEvents.f_11738_, 4.0f, 0.5f);
                return false;
            }
            return true;
        });
        return true;
    }

    // 0..1 pillar width: slams down fast, holds while annihilation runs, then
    // shrinks to nothing at the very end.
    public static float pillarWidth(float t, int duration) {
        if (t < 10.0f) {
            return 0.06f;                      // beam showing, pillar not landed
        }
        if (t < 17.0f) {                       // rushes down during the burst
            // k runs 0 to 1 from 10 to 17 and the ease-out 1 - (1 - k)³ lands fast: t = 13.5 gives
            // k = 0.5, 0.875, width 0.06 + 0.94 × 0.875 ≈ 0.88.
            float k = (t - 10.0f) / 7.0f;
            return 0.06f + 0.94f * (1.0f - (1.0f - k) * (1.0f - k) * (1.0f - k));
        }
        if (t < duration - 12) {
            return 1.0f;                       // full pillar
        }
        // With duration 70 the width is 1 until 57; at 58 it is (70 - 58)/12 = 1, so there is no
        // jump, 0.5 at 64, and the max clamps anything past 70 to 0.
        return Math.max(0.0f, (duration - t) / 12.0f); // sinks away at the very end
    }

    // Strikes everything standing in the pillar's column, any height; kills leave a burst.
    private static void eradicate(ServerPlayer player, Vec3 at, double radius) {
        ServerLevel level = player.m_284548_();
        // The box reaches 6 below and 256 above the base so height does not matter; the dx/dz
        // check trims the square to a circle.
        AABB column = new AABB(at.f_82479_ - radius, at.f_82480_ - 6.0, at.f_82481_ - radius,
                at.f_82479_ + radius, at.f_82480_ + 256.0, at.f_82481_ + radius);
        // The caster and entities failing m_6084_ are excluded before the loop.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, column,
                other -> other != player && other.m_6084_())) {
            double dx = e.m_20185_() - at.f_82479_;
            double dz = e.m_20189_() - at.f_82481_;
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            // Players for whom m_7500_ or m_5833_ is true are skipped.
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) {
                continue;
            }
            Vec3 c = e.m_20191_().m_82399_();
            Kit.hurt(player, e, 1.0e6f);
            e.m_20254_(8);
            // Burst and corrode appear only if, after the 1.0e6 hurt and m_20254_(8), the entity
            // fails m_6084_ or passes m_21224_.
            if (e.m_6084_() && !e.m_21224_()) {
                continue;
            }
            Vfx.spawn(level, VfxType.BURST, c, Vfx.WHITE, 1.2f);
            Vfx.spawn(level, VfxType.CORRODE, c, Vfx.NM_RED, 1.0f);
        }
    }
}
