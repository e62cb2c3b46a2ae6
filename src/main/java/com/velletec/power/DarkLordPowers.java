/*
 * Maps an ability slot number to one of ten server-side abilities and runs it for a player. Most
 * abilities are built from the same helpers: Projectile builders whose impact callbacks apply
 * damage and effects, Kit for area queries, hits and sounds, Vfx for visuals, and Scheduler or
 * Channel callbacks that spread an ability over later ticks. Multi-tick abilities keep their state
 * in locals captured by their lambda, such as positions, cooldowns and hit sets, so each cast gets
 * its own copy. Each ability method defined here returns true.
 */
package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** The Dark Lord's powers, one per ability slot. */
final class DarkLordPowers {
    private DarkLordPowers() {}

    /**
     * Slots 0 to 8 select fixed abilities. Any other value, including negative or larger slots,
     * falls through to the explosive blast. Slot 1 is the only case whose result comes from
     * another class's method.
     */
    static boolean use(ServerPlayer player, int slot) {
        return switch (slot) {
            case 0 -> explosiveFireball(player);
            case 1 -> Abilities.toggleFlight(player, Vfx.DL_RED);
            case 2 -> viraBlade(player);
            case 3 -> bladeSplit(player);
            case 4 -> darkEnergy(player);
            case 5 -> darkOrbs(player);
            case 6 -> spikeField(player);
            case 7 -> unstableLaser(player);
            case 8 -> viraBotSwarm(player);
            default -> explosiveBlast(player);
        };
    }

    /**
     * Shared detonation for the fireball impact and the blast finale. Block breaking is capped at
     * 9: radius 4 breaks within 1.8, while radius 32 would give 14.4 but is clamped to 9. The nova
     * scale has a floor of 1, so radius 4 gives 1 and radius 32 gives 8. The crater is placed at
     * the ground found from one block above pos.
     */
    private static void explode(ServerPlayer player, Vec3 pos, double radius, float damage) {
        ServerLevel level = player.m_284548_();
        Kit.blast(player, pos, radius, damage, 1.2);
        Kit.breakBlocks(player, pos, Math.min(radius * 0.45, 9));
        for (LivingEntity e : Kit.around(player, pos, radius)) e.m_20254_(3);
        Vfx.spawn(level, VfxType.NOVA, pos, new Vec3(radius, 1, 0), Vfx.DL_ORANGE, (float) Math.max(1, radius * 0.25));
        Vfx.spawn(level, VfxType.CRATER, Kit.ground(level, pos.m_82520_(0, 1, 0)), new Vec3(radius * 0.6, 0, 0), Vfx.DL_RED, 1);
        Kit.sound(level, pos, SoundEvents.f_11913_, 1.2f, 0.9f);
    }

    private static boolean explosiveFireball(ServerPlayer player) {
        // The impact callback ignores the target and always explodes at the impact position with
        // radius 4 and damage 12.
        Projectile.shoot(player, Kit.hand(player), player.m_20154_().m_82490_(1.3))
                .life(60).radius(0.8)
                .look(VfxType.FIREBALL, Vfx.DARK, 1.8f).model(VPProjectile.Style.FIREBALL).impactOnExpire()
                .onImpact((pos, target) -> explode(player, pos, 4.0, 12f)).launch();
        Kit.sound(player, SoundEvents.f_11923_, 1f, 0.8f);
        return true;
    }

    private static boolean viraBlade(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_(), chest = player.m_20182_().m_82520_(0, 1.1, 0);
        // Each entity in the cone of reach 5 and angle 60 from the chest point takes 11 damage and
        // the effect with arguments 60 and 1. It is then knocked away from the chest point, not
        // from the player's feet.
        for (LivingEntity e : Kit.inCone(player, chest, look, 5.0, 60)) {
            Kit.hit(player, e, 11);
            Kit.effect(e, MobEffects.f_19615_, 60, 1);
            Kit.knockAway(e, chest, 0.6, 0.25);
            Vfx.spawn(level, VfxType.CORRODE, e.m_20191_().m_82399_(), Vfx.DL_RED, 0.8f);
        }
        // Two crescents are layered at 1.6 and 1.5 ahead of the chest, so the darker one sits
        // slightly behind the red one.
        Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(look.m_82490_(1.6)), look, Vfx.DL_RED, 1.3f);
        Vfx.spawn(level, VfxType.CRESCENT, chest.m_82549_(look.m_82490_(1.5)), look, Vfx.DARK, 1.1f);
        Kit.sound(player, SoundEvents.f_12317_, 1f, 0.7f);
        Kit.sound(player, SoundEvents.f_12516_, 0.8f, 0.6f);
        return true;
    }

    private static boolean bladeSplit(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Five blades spread 12 degrees apart, so i from -2 to 2 gives yaw offsets of -24, -12, 0,
        // 12 and 24.
        for (int i = -2; i <= 2; i++) {
            Vec3 dir = Kit.yaw(player.m_20154_(), i * 12);
            Projectile.shoot(player, Kit.hand(player), dir.m_82490_(1.7)).life(30).radius(0.6)
                    .look(VfxType.BLADE, Vfx.DL_RED, 1f)
                    .onImpact((pos, target) -> {
                        // With a null target no damage or effect is applied, but the visual and
                        // sound still play at pos.
                        if (target != null) { Kit.hit(player, target, 7); Kit.effect(target, MobEffects.f_19615_, 60, 1); }
                        Vfx.spawn(level, VfxType.CORRODE, pos, Vfx.DL_RED, 0.7f);
                        Kit.sound(level, pos, SoundEvents.f_12514_, 0.8f, 1.2f);
                    }).launch();
        }
        Kit.sound(player, SoundEvents.f_12520_, 1f, 0.7f);
        return true;
    }

    /** Dark energy composite: a charge, a twin-beam sky volley, then rolling impact zones. */
    private static boolean darkEnergy(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 origin = player.m_20182_().m_82520_(0, 2, 0);
        Vfx.spawn(level, VfxType.BEAM, origin, new Vec3(0, 90, 0), Vfx.DARK, 5f);
        Vfx.spawn(level, VfxType.BEAM, origin, new Vec3(0, 90, 0), Vfx.DL_RED, 3f);
        Vfx.spawn(level, VfxType.FLASH, origin, Vfx.DL_RED, 3f);
        Vfx.spawn(level, VfxType.SHOCKWAVE, player.m_20182_(), new Vec3(10, 0, 0), Vfx.DL_RED, 1.2f);
        Kit.sound(player, SoundEvents.f_11736_, 1.5f, 0.5f);
        Kit.sound(player, SoundEvents.f_12558_, 1f, 0.5f);
        // The callback keeps running while it returns true and stops when it returns false or the
        // player is not alive. If age counts up by one per call, the sky beam repeats at ages 0,
        // 2, 4 and 6. Ages up to 14 are only the charge, and ages 15 to 63 each drop one strike,
        // which makes 49 strikes.
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            if (age < 8 && age % 2 == 0) {
                Vec3 o = player.m_20182_().m_82520_(0, 2, 0);
                Vfx.spawn(level, VfxType.BEAM, o, new Vec3(0, 90, 0), Vfx.DL_RED, 3f);
            }
            if (age < 15) return true;
            if (age > 63) return false;
            RandomSource r = player.m_217043_();
            List<LivingEntity> foes = Kit.around(player, player.m_20182_(), 48);
            // When foes are within 48, half the strikes hit a random foe's position. Otherwise a
            // random point up to 45 away on each horizontal axis is taken 8 above the player and
            // dropped to the ground.
            Vec3 at = !foes.isEmpty() && r.m_188501_() < 0.5f
                    ? foes.get(r.m_188503_(foes.size())).m_20182_()
                    : Kit.ground(level, player.m_20182_().m_82520_((r.m_188500_() - 0.5) * 90, 8, (r.m_188500_() - 0.5) * 90));
            Vfx.spawn(level, VfxType.BOLT, at.m_82520_(0, 60, 0), new Vec3(0, -60, 0), Vfx.DL_RED, 2.4f);
            Vfx.spawn(level, VfxType.BEAM, at.m_82520_(0, 60, 0), new Vec3(0, -60, 0), Vfx.DARK, 3f);
            Vfx.spawn(level, VfxType.CRATER, at, new Vec3(3.5, 0, 0), Vfx.DL_RED, 1.6f);
            Vfx.spawn(level, VfxType.SHOCKWAVE, at, new Vec3(5, 0, 0), Vfx.DL_RED, 0.8f);
            Vfx.spawn(level, VfxType.CORRODE, at.m_82520_(0, 0.5, 0), Vfx.DL_RED, 1.6f);
            // The damage area is centred one block above the strike point with radius 5, which is
            // wider than the 3.5 crater visual.
            for (LivingEntity e : Kit.around(player, at.m_82520_(0, 1, 0), 5)) {
                Kit.hurt(player, e, 9);
                Kit.effect(e, MobEffects.f_19615_, 80, 1);
            }
            Kit.breakBlocks(player, at, 2.5);
            Kit.sound(level, at, SoundEvents.f_11913_, 0.7f, 1.2f);
            return true;
        });
        return true;
    }

    private static boolean darkOrbs(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Scheduler.repeat(4, 3, i -> {
            if (!Kit.alive(player)) return;
            // Three orbs fire 4 ticks apart with yaw offsets of -20, 0 and 20 degrees.
            Vec3 dir = Kit.yaw(player.m_20154_(), (i - 1) * 20);
            // The splash radius of 1.8 in the impact callback matches the value passed to destroy.
            Projectile.shoot(player, Kit.hand(player), dir.m_82490_(0.85)).life(80).radius(0.7).homing(0.2)
                    .look(VfxType.VIRUS_ORB, Vfx.DARK, 1.3f).model(VPProjectile.Style.DARK_ORB)
                    .destroy(1.8).onImpact((pos, target) -> {
                        for (LivingEntity e : Kit.around(player, pos, 1.8)) {
                            Kit.hurt(player, e, 6);
                            Kit.effect(e, MobEffects.f_19615_, 80, 2);
                        }
                        Vfx.spawn(level, VfxType.CORRODE, pos, Vfx.DL_RED, 1.2f);
                        Kit.sound(level, pos, SoundEvents.f_12410_, 1f, 0.5f);
                    }).launch();
            Kit.sound(player, SoundEvents.f_12417_, 1f, 0.4f);
        });
        return true;
    }

    private static boolean spikeField(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 origin = player.m_20182_();
        Set<Integer> hit = new HashSet<>();
        Vfx.spawn(level, VfxType.FLASH, origin.m_82520_(0, 0.5, 0), Vfx.DL_RED, 1.4f);
        // Ten rings, indexed 0 to 9, expand outward from the cast position. That position is
        // captured once, so the rings stay put even if the player moves.
        Scheduler.repeat(3, 10, ring -> {
            if (!Kit.alive(player)) return;
            // Ring 0 has radius 2.5 and ring 9 has radius 29.5. Points grow with radius: 2.5 * 1.8
            // gives 4 spikes, 29.5 * 1.8 gives 53.
            double radius = 2.5 + ring * 3;
            int points = (int) (radius * 1.8);
            RandomSource r = player.m_217043_();
            for (int i = 0; i < points; i++) {
                // Spikes are evenly spaced around each ring. Each ring's start angle turns a
                // further 13 degrees, so spikes of neighbouring rings do not line up. For example,
                // ring 1 has radius 5.5, which gives 9 spikes 40 degrees apart starting at 13
                // degrees. Each spike is sampled 4 above and dropped to the ground.
                Vec3 at = Kit.ground(level, origin.m_82549_(Kit.yaw(new Vec3(radius, 0, 0), i * 360.0 / points + ring * 13))
                        .m_82520_(0, 4, 0));
                Vfx.spawn(level, VfxType.SPIKE, at, Vfx.DL_RED, 2.2f + r.m_188501_() * 1.2f);
                if (i % 2 == 0) Vfx.spawn(level, VfxType.SPIKE, at, Vfx.DARK, 1.8f);
            }
            if (ring == 0) {
                Vfx.spawn(level, VfxType.CRATER, origin, new Vec3(6, 0, 0), Vfx.DL_RED, 1.8f);
                Vfx.spawn(level, VfxType.IMPACT_FRAME, origin.m_82520_(0, 1, 0), Vfx.DL_RED, 0.8f);
            }
            Vfx.spawn(level, VfxType.SHOCKWAVE, origin, new Vec3(radius + 2, 0, 0), Vfx.DL_RED, 0.8f);
            // Damage reaches 1.2 past the ring radius, so it covers slightly more than the spike
            // circle.
            for (LivingEntity e : Kit.around(player, origin, radius + 1.2)) {
                // The hit set is keyed by entity id and shared across all ten rings. Each entity
                // is damaged and launched at most once, even though every later ring's radius
                // covers the earlier ones.
                if (!hit.add(e.m_19879_())) continue;
                Kit.hurt(player, e, 9);
                Kit.effect(e, MobEffects.f_19615_, 60, 1);
                Kit.push(e, new Vec3(0, 1, 0));
            }
            // Pitch rises by 0.08 per ring, from 0.6 at ring 0 to 1.32 at ring 9.
            Kit.sound(level, origin, SoundEvents.f_11865_, 1.5f, 0.6f + ring * 0.08f);
        });
        return true;
    }

    private static boolean unstableLaser(ServerPlayer player) {
        Kit.sound(player, SoundEvents.f_11736_, 1f, 0.7f);
        Channel.hold(player, 7, 10, 100, age -> {
            RandomSource r = player.m_217043_();
            // Each call jitters the aim by up to 4.5 degrees of yaw either way and up to 0.06
            // vertically, so the beam wobbles while it is held.
            Vec3 dir = Kit.yaw(player.m_20154_(), (r.m_188500_() - 0.5) * 9.0)
                    .m_82520_(0, (r.m_188500_() - 0.5) * 0.12, 0);
            Vec3 start = Kit.hand(player), tip = Kit.rayEnd(player, start, dir, Kit.beamRange(player));
            Kit.heldBeam(player, 3, start, tip, Vfx.DL_RED, 1.1f);
            // The beam is drawn on every call, but damage of 2.5 is dealt only on even ages. This
            // halves the hit rate without making the visual flicker.
            if (age % 2 != 0) return;
            Kit.beamHit(player, start, dir, Kit.beamRange(player), 0.5, 2.5f, 0, Vfx.DL_RED, 1.1f, VfxType.CORRODE);
        }, () -> {});
        return true;
    }

    private static boolean viraBotSwarm(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Four bots each keep a position, a hit cooldown and a target keyed by index in the map.
        // The callback updates these on each tick. The bots start at offset (1.5, 1.5) turned 90
        // degrees apart around the player.
        int count = 4;
        Vec3[] pos = new Vec3[count];
        int[] hitCooldown = new int[count];
        Map<Integer, LivingEntity> targets = new HashMap<>();
        for (int i = 0; i < count; i++) {
            pos[i] = player.m_20182_().m_82549_(Kit.yaw(new Vec3(1.5, 1.5, 0), i * 90));
            Vfx.spawn(level, VfxType.GLITCH, pos[i], Vfx.DL_RED, 0.6f);
        }
        Kit.sound(player, SoundEvents.f_12419_, 1.5f, 0.5f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            for (int i = 0; i < count; i++) {
                LivingEntity target = targets.get(i);
                // A bot picks a new target when it has none, when the target fails the m_6084_
                // check, or when the target is more than 24 from the player, compared squared
                // against 576. The new target is the entity nearest the bot within 16, or null.
                // Several bots may share one target.
                if (target == null || !target.m_6084_() || target.m_20280_(player) > 24 * 24) {
                    Vec3 here = pos[i];
                    target = Kit.around(player, here, 16).stream()
                            .min(Comparator.comparingDouble(e -> e.m_20238_(here))).orElse(null);
                    targets.put(i, target);
                }
                Vec3 goal = target != null ? target.m_20191_().m_82399_()
                        : player.m_20182_().m_82549_(Kit.yaw(new Vec3(1.6, 2, 0), i * 90 + age * 8));
                Vec3 step = goal.m_82546_(pos[i]);
                double speed = target != null ? 0.6 : 0.4;
                // Movement is capped at speed. A goal 3 away with a target moves the bot 0.6 along
                // the step, and a goal closer than the speed is reached in one step.
                pos[i] = pos[i].m_82549_(step.m_82553_() > speed ? step.m_82541_().m_82490_(speed) : step);
                if (hitCooldown[i] > 0) hitCooldown[i]--;
                if (target != null && hitCooldown[i] == 0 && pos[i].m_82557_(goal) < 1.5) {
                    Kit.hurt(player, target, 4);
                    Kit.effect(target, MobEffects.f_19615_, 40, 0);
                    // The cooldown is decremented before the hit check, so a bot that hits on one
                    // call can hit again 10 calls later.
                    hitCooldown[i] = 10;
                    Vfx.spawn(level, VfxType.CORRODE, pos[i], Vfx.DL_RED, 0.7f);
                    Kit.sound(level, pos[i], SoundEvents.f_12421_, 0.6f, 0.6f);
                }
                Vfx.spawn(level, VfxType.VIRABOT, pos[i], step, Vfx.DL_RED, 1f);
            }
            // The bots still move and attack on the final age of 160, and then each shows a glitch
            // at its last position.
            if (age < 160) return true;
            for (Vec3 p : pos) Vfx.spawn(level, VfxType.GLITCH, p, Vfx.DL_RED, 0.8f);
            return false;
        });
        return true;
    }

    private static boolean explosiveBlast(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // This self-effect lasts 19 ticks, which covers the 18 charge ages from 0 to 17.
        Kit.effect(player, MobEffects.f_19597_, 19, 3);
        Kit.sound(player, SoundEvents.f_11837_, 1.5f, 0.5f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            Vec3 center = player.m_20182_().m_82520_(0, 1, 0);
            if (age < 18) {
                // While charging, an implode visual plays at ages 0, 6 and 12 and a glitch every
                // third age. The centre follows the player.
                if (age % 6 == 0) Vfx.spawn(level, VfxType.IMPLODE, center, new Vec3(12, 0, 0), Vfx.DL_ORANGE, 2f);
                if (age % 3 == 0) Vfx.spawn(level, VfxType.GLITCH, center, Vfx.DL_RED, 0.8f);
                return true;
            }
            explode(player, center, 32.0, 26f);
            // explode caps block breaking at 9, so destroySphere is what clears the full radius of
            // 32.
            Kit.destroySphere(player, center, 32.0);
            Kit.effect(player, MobEffects.f_19591_, 240, 0);
            Vfx.spawn(level, VfxType.SONIC_BOOM, center, new Vec3(0, 1, 0), Vfx.DL_ORANGE, 6f);
            Vfx.spawn(level, VfxType.RING, center.m_82520_(0, -0.8, 0), new Vec3(28, 0, 0), Vfx.DARK, 4f);
            Kit.sound(player, SoundEvents.f_11913_, 2f, 0.6f);
            return false;
        });
        return true;
    }
}
