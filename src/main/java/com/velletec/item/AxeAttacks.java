/*
 * Runs the server side of the axe combo. swing plays the step's animation, then sends its effects,
 * hits and sounds, and plunge drives the aerial dive. Every effect goes through Vfx.spawn, which
 * scales it to the caster's size. The final swing and the plunge land their impact through the
 * Scheduler, so damage arrives ticks after the call returns, and both give up if the player is no
 * longer alive.
 */
package com.velletec.item;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Kit;
import com.velletec.power.Scheduler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The player's axe combo: five swings (na_1 … na_5) plus an aerial plunge (na_plunge).
 */
final class AxeAttacks {

    private AxeAttacks() {}

    /**
     * Indexed by step in swing, so step must be 0 to 4; any other value throws here before the
     * switch is reached, which leaves the default branch to step 4 alone.
     */
    static final String[] MOVES = {"na_1", "na_2", "na_3", "na_4", "na_5"};

    /** The VFX/hit kit for one swing of the combo. */
    static void swing(ServerPlayer player, int step) {
        ServerLevel level = player.m_284548_();
        Anims.play(player, MOVES[step]);                 // the body does the work
        Vec3 look = player.m_20154_();                   // the hits need a facing
        // Every placement and hit cone below measures from this point, raised 1.1 on y.
        Vec3 c = player.m_20182_().m_82520_(0, 1.1, 0);

        switch (step) {
            case 0, 1 -> {          // opening slashes: a wide arc cuts out ahead
                // Step 0 tilts the arc by -30 and step 1 by 30, so the two slashes mirror each
                // other; a smaller dark crescent sits 0.1 nearer to layer under the red one.
                Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(1.5)),
                        Kit.yaw(look, step == 0 ? -30 : 30), Vfx.NM_RED, 1.1f);
                Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(1.4)),
                        Kit.yaw(look, step == 0 ? -30 : 30), Vfx.DARK, 0.9f);
                // Pitch climbs with the step: 0.6 on the first slash, 0.7 on the second.
                Kit.sound(player, SoundEvents.f_12317_, 1.0f, 0.6f + step * 0.1f);
            }
            case 2 -> {             // crossed crescents: hits and shoves everything in a cone ahead
                Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(1.6)),
                        Kit.yaw(look, 40), Vfx.NM_RED, 1.3f);
                Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(1.6)),
                        Kit.yaw(look, -40), Vfx.NM_RED, 1.3f);
                // Each entity returned takes 8 damage and a shove of look scaled to 0.7 with 0.2
                // added upward.
                for (LivingEntity e : Kit.inCone(player, c, look, 5, 45)) {
                    Kit.hit(player, e, 8f);
                    Kit.push(e, look.m_82490_(0.7).m_82520_(0, 0.2, 0));
                }
                Kit.sound(player, SoundEvents.f_12313_, 1.0f, 0.6f);
            }
            case 3 -> {             // spin: six crescents all around, hits everything close by
                // i runs 0, 60, …, 300, giving six crescents; i % 120 == 0 holds at 0, 120 and
                // 240, so red and dark alternate around the ring.
                for (int i = 0; i < 360; i += 60) {
                    Vec3 d = Kit.yaw(Kit.flat(look), i);
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(d.m_82490_(1.8)),
                            Kit.yaw(d, 90), (i % 120 == 0) ? Vfx.NM_RED : Vfx.DARK, 1.0f);
                }
                for (LivingEntity e : Kit.around(player, c, 4.2)) {
                    Kit.hit(player, e, 8f);
                    Kit.knockAway(e, c, 0.9, 0.3);
                }
                Kit.sound(player, SoundEvents.f_12317_, 1.2f, 0.5f);
            }
            default -> {            // ground strike: the ground answers a few ticks later
                // level, c and look are captured now, so the strike 4 ticks later uses the swing's
                // origin and facing even if the player has moved.
                Scheduler.later(4, () -> {
                    if (!Kit.alive(player)) return;
                    // Aims 3 blocks ahead along the flattened facing, starts 2 up, and lets
                    // Kit.ground settle the point onto the surface.
                    Vec3 at = Kit.ground(level, c.m_82549_(Kit.flat(look).m_82490_(3)).m_82520_(0, 2, 0));
                    List<LivingEntity> hit = Kit.inCone(player, c, look, 6, 40);
                    for (LivingEntity e : hit) {
                        Kit.hit(player, e, 11f);
                        Kit.push(e, new Vec3(0, 0.9, 0).m_82549_(look.m_82490_(0.4)));
                    }
                    // CRATER and SHOCKWAVE are sized types in Vfx, so their vec.x grows with the
                    // caster, while IMPACT_FRAME keeps its size.
                    Vfx.spawn(level, VfxType.CRATER, at, new Vec3(3, 0, 0), Vfx.NM_RED, 1.3f);
                    Vfx.spawn(level, VfxType.SHOCKWAVE, at, new Vec3(7, 0, 0), Vfx.NM_RED, 1.2f);
                    Vfx.spawn(level, VfxType.IMPACT_FRAME,
                            hit.isEmpty() ? at.m_82520_(0, 1, 0) : hit.get(0).m_20191_().m_82399_(),
                            Vfx.NM_RED, 1f);
                    Kit.breakBlocks(player, at.m_82520_(0, -0.5, 0), 1.8);
                    Kit.sound(player, SoundEvents.f_11913_, 1.0f, 0.8f);
                });
            }
        }
    }

    /** Aerial plunge: dives down and blasts on landing, or after 40 ticks at the latest. */
    static void plunge(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Anims.play(player, "na_plunge");
        Kit.setVelocity(player, new Vec3(0, -2.4, 0).m_82549_(Kit.flat(player.m_20154_()).m_82490_(0.3)));
        Kit.sound(player, SoundEvents.f_12232_, 1.0f, 0.6f);
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            player.f_19789_ = 0;
            Vec3 c = player.m_20182_();
            Vfx.spawn(level, VfxType.COMET, c.m_82520_(0, 1.0, 0), new Vec3(0, -2, 0), Vfx.NM_RED, 1.3f);
            // While airborne and under age 40, return true to keep diving and send another COMET
            // trail. Landing or reaching age 40 falls through to the blast, which runs once
            // because the task then returns false.
            if (!player.m_20096_() && age < 40) return true;
            Vfx.spawn(level, VfxType.CRATER, c, new Vec3(3.5, 0, 0), Vfx.NM_RED, 1.2f);
            Kit.blast(player, c.m_82520_(0, 0.5, 0), 5, 10f, 1.2);
            Vfx.spawn(level, VfxType.IMPACT_FRAME, c.m_82520_(0, 1, 0), Vfx.NM_RED, 1f);
            Kit.sound(player, SoundEvents.f_11913_, 1.0f, 0.6f);
            return false;
        });
    }
}
