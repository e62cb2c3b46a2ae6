/*
 * Turns a power index into one of six basic abilities for a server player and reports whether the
 * use went ahead. Strike, kick and rock throw play their effect later through Scheduler.later and
 * recheck Kit.alive inside the callback, so their true is returned before anything lands. Roll and
 * second wind check a condition first and return false when it fails. Damage, pushes and effects
 * go through Kit, visuals through Vfx.
 */
package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class MortalPowers {
    private MortalPowers() {}

    /**
     * Any index other than 0 to 4, negative or large, falls through to rockThrow.
     */
    static boolean use(ServerPlayer player, int power) {
        return switch (power) {
            case 0 -> powerStrike(player);
            case 1 -> sweepKick(player);
            case 2 -> combatRoll(player);
            case 3 -> secondWind(player);
            case 4 -> battleCry(player);
            default -> rockThrow(player);
        };
    }

    private static boolean powerStrike(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Only the wind-up sound plays now; the strike lands after a delay of 6, so a miss still
        // returns true.
        Kit.sound(player, SoundEvents.f_12317_, 0.5f, 0.6f);
        Scheduler.later(6, () -> {
            if (!Kit.alive(player)) {
                return;
            }
            Vec3 look = player.m_20154_();
            Vec3 fist = player.m_146892_().m_82549_(look.m_82490_(1.5)).m_82520_(0.0, -0.3, 0.0);
            // Candidates come from Kit.inCone from the eye along the look with 3.6 and 40.0, and
            // only the one with the least m_20280_ to the player is struck.
            LivingEntity target = Kit.inCone(player, player.m_146892_(), look, 3.6, 40.0).stream()
                    .min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                    .orElse(null);
            if (target == null) {
                Kit.sound(player, SoundEvents.f_12318_, 0.8f, 0.8f);
                return;
            }
            // The centre is read before the hit and push, so the burst appears where the target
            // stood.
            Vec3 at = target.m_20191_().m_82399_();
            Kit.hit(player, target, 8.0f);
            Kit.push(target, Kit.flat(look).m_82490_(1.3).m_82520_(0.0, 0.35, 0.0));
            Vfx.spawn(level, VfxType.BURST, at, -1, 0.6f);
            Vfx.spawn(level, VfxType.SONIC_BOOM, fist, look, -1, 0.35f);
            Kit.sound(player, SoundEvents.f_12314_, 1.1f, 0.8f);
            Kit.sound(player, SoundEvents.f_12313_, 0.8f, 0.9f);
        });
        return true;
    }

    private static boolean sweepKick(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Scheduler.later(4, () -> {
            if (!Kit.alive(player)) {
                return;
            }
            Vec3 feet = player.m_20182_().m_82520_(0.0, 0.3, 0.0);
            // Each entity Kit.around returns within 3.2 of a point 0.3 above the player takes 4
            // damage, an effect with 50 and 2, and a knock away from that point.
            for (LivingEntity e : Kit.around(player, feet, 3.2)) {
                Kit.hit(player, e, 4.0f);
                Kit.effect(e, MobEffects.f_19597_, 50, 2);
                Kit.knockAway(e, feet, 0.4, 0.35);
            }
            Vfx.spawn(level, VfxType.RING, feet, new Vec3(3.0, 0.0, 0.0), Vfx.DUST, 0.6f);
            Kit.sound(player, SoundEvents.f_12317_, 1.0f, 0.9f);
        });
        return true;
    }

    private static boolean combatRoll(ServerPlayer player) {
        // Refuses with false, doing nothing, while m_20096_ is false.
        if (!player.m_20096_()) {
            return false;
        }
        Vec3 dir = Kit.flat(player.m_20154_()).m_82541_();
        // The 0.18 lift is added after scaling by 1.05, so it is not scaled.
        Kit.setVelocity(player, dir.m_82490_(1.05).m_82520_(0.0, 0.18, 0.0));
        Dash.grantDodge(player, 9);
        Vfx.spawn(player.m_284548_(), VfxType.BURST, player.m_20182_().m_82520_(0.0, 0.2, 0.0), Vfx.DUST, 0.4f);
        Kit.sound(player, SoundEvents.f_11678_, 1.0f, 0.8f);
        Kit.sound(player, SoundEvents.f_12276_, 1.0f, 0.8f);
        return true;
    }

    private static boolean secondWind(ServerPlayer player) {
        // At or above m_21233_ it returns false with no heal or effect.
        if (player.m_21223_() >= player.m_21233_()) {
            return false;
        }
        player.m_5634_(6.0f);
        Kit.effect(player, MobEffects.f_19605_, 100, 0);
        Vfx.spawn(player.m_284548_(), VfxType.AURA, player.m_20182_(), -1, 0.8f);
        Kit.sound(player, SoundEvents.f_12275_, 0.4f, 0.7f);
        return true;
    }

    private static boolean battleCry(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.effect(player, MobEffects.f_19600_, 200, 0);
        Kit.effect(player, MobEffects.f_19596_, 200, 0);
        // Works the same with nobody within 8: the self effects still apply and the result is
        // true.
        for (LivingEntity e : Kit.around(player, player.m_20182_(), 8.0)) {
            Kit.effect(e, MobEffects.f_19613_, 120, 0);
            Kit.knockAway(e, player.m_20182_(), 0.35, 0.1);
        }
        Vfx.spawn(level, VfxType.RING, player.m_20182_().m_82520_(0.0, 0.1, 0.0), new Vec3(6.0, 0.0, 0.0), -1, 0.7f);
        Kit.sound(player, SoundEvents.f_12363_, 0.7f, 1.5f);
        return true;
    }

    private static boolean rockThrow(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Scheduler.later(5, () -> {
            if (!Kit.alive(player)) {
                return;
            }
            Projectile.shoot(player, Kit.hand(player), player.m_20154_().m_82490_(1.6))
                    .life(40).radius(0.4)
                    .look(VfxType.TRAIL, Vfx.DUST, 0.5f)
                    .model(VPProjectile.Style.ROCK)
                    .onImpact((pos, target) -> {
                        if (target != null) {
                            Kit.hit(player, target, 6.0f);
                            // The look is read when the impact callback runs, so the push follows
                            // where the player faces at impact, not at the throw.
                            Kit.push(target, Kit.flat(player.m_20154_()).m_82490_(0.5).m_82520_(0.0, 0.2, 0.0));
                        }
                        Vfx.spawn(level, VfxType.BURST, pos, Vfx.DUST, 0.5f);
                        Kit.sound(level, pos, SoundEvents.f_12446_, 1.2f, 0.8f);
                    })
                    .launch();
            Kit.sound(player, SoundEvents.f_12473_, 1.0f, 0.5f);
        });
        return true;
    }
}
