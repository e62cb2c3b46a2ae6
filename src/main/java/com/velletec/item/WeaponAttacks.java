/*
 * Runs the server-side combo attacks for the greatsword and reaper weapons, plus their downward
 * plunge. swing picks an animation from the step-indexed name arrays, then the attack method plays
 * a wind-up sound whose pitch rises with the step and schedules the hit through Scheduler.later.
 * The scheduled body re-reads the player's look and chest position, then spawns visuals and
 * damages targets found by Kit's cone, radius or line queries. Step must be 0 to 4, because it
 * indexes both the name arrays and the per-weapon delay tables. plunge drives the player downward
 * and polls through Scheduler.run until landing or a timeout, then slams.
 */
package com.velletec.item;

import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Kit;
import com.velletec.power.Scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The weapons' combo attacks. Each combo step plays its own animation and
 * resolves its hit after a per-step delay.
 */
final class WeaponAttacks {
    /**
     * Animation names indexed by combo step; the five entries line up with the five cases of the
     * matching attack method, the last one being the finisher.
     */
    static final String[] GREATSWORD = {"gs_1", "gs_2", "gs_3", "gs_4", "gs_5"};
    static final String[] REAPER = {"vr_1", "vr_2", "vr_3", "vr_4", "vr_5"};
    static final String[] TWIN_REAPER = {"vrd_1", "vrd_2", "vrd_3", "vrd_4", "vrd_5"};

    private WeaponAttacks() {}

    static void swing(ServerPlayer player, WeaponItem.Kind kind, int step) {
        // Computed for both kinds, but it only changes the reaper's animation and attack.
        boolean twin = WeaponItem.twinReapers(player);
        Anims.play(player, (kind == WeaponItem.Kind.GREATSWORD
                ? GREATSWORD : (twin ? TWIN_REAPER : REAPER))[step]);
        if (kind == WeaponItem.Kind.GREATSWORD) {
            greatsword(player, step);
        } else {
            reaper(player, step, twin);
        }
    }

    private static Vec3 chest(ServerPlayer player) {
        // Origin at 60% of the player's height above the feet; a 1.8-tall player gives 1.08.
        return player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
    }

    private static void greatsword(ServerPlayer player, int step) {
        ServerLevel level = player.m_284548_();
        // ticks from swing start to the hit, per combo step
        int[] delay = {7, 6, 6, 5, 11};
        // Pitch rises with the step, from 0.45 at step 0 to 0.65 at the finisher.
        Kit.sound(player, SoundEvents.f_12317_, 1.2f, 0.45f + step * 0.05f);
        Scheduler.later(delay[step], () -> {
            // The hit lands later, so the player may have died in the meantime; look and chest are
            // read only after this check, so turning during the wind-up redirects the hit.
            if (!Kit.alive(player)) return;
            Vec3 look = player.m_20154_();
            Vec3 c = chest(player);
            switch (step) {
                case 0 -> {
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.0)),
                            look.m_82520_(0, -1, 0), Vfx.FLAME, 1.8f);
                    Vfx.spawn(level, VfxType.FIRE_WALL, Kit.ground(level, c),
                            Kit.flat(look).m_82490_(5.0), Vfx.FLAME, 1.2f);
                    for (LivingEntity e : Kit.inCone(player, c, look, 5.5, 35)) {
                        Kit.hit(player, e, 12f);
                        e.m_20254_(5);
                    }
                    Kit.sound(player, SoundEvents.f_11668_, 0.6f, 0.5f);
                }
                case 1 -> {
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.0)),
                            Kit.yaw(look, -60), Vfx.FLAME, 2.0f);
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(1.8)),
                            Kit.yaw(look, -60), Vfx.FLAME_GOLD, 1.5f);
                    for (LivingEntity e : Kit.inCone(player, c, look, 6.0, 75)) {
                        Kit.hit(player, e, 10f);
                        e.m_20254_(4);
                        // The push is the flattened look turned -70 degrees, scaled to 0.9 and
                        // lifted by 0.25, so targets are thrown sideways along the swing instead
                        // of straight ahead.
                        Kit.push(e, Kit.yaw(Kit.flat(look), -70)
                                .m_82490_(0.9).m_82520_(0, 0.25, 0));
                    }
                }
                case 2 -> {
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.0)),
                            new Vec3(look.f_82479_, 1.2, look.f_82481_), Vfx.FLAME_GOLD, 1.8f);
                    Vfx.spawn(level, VfxType.GEYSER,
                            Kit.ground(level, c.m_82549_(look.m_82490_(2.5))),
                            new Vec3(0, 6, 0), Vfx.FLAME, 1.0f);
                    for (LivingEntity e : Kit.inCone(player, c, look, 5.5, 45)) {
                        Kit.hit(player, e, 12f);
                        Kit.push(e, new Vec3(0, 1.15, 0)); // onto the rising column
                    }
                }
                case 3 -> {
                    // 360 spin: every direction
                    for (int a = 0; a < 360; a += 45) {
                        Vec3 d = Kit.yaw(Kit.flat(look), a);
                        Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(d.m_82490_(2.4)),
                                Kit.yaw(d, 90), a % 90 == 0 ? Vfx.FLAME : Vfx.FLAME_GOLD, 1.4f);
                    }
                    Vfx.spawn(level, VfxType.FLAME_RING, player.m_20182_().m_82520_(0, 0.2, 0),
                            new Vec3(5, 0, 0), Vfx.FLAME, 1.2f);
                    // A radius query around the chest, not a cone, so targets behind the player
                    // are hit as well.
                    for (LivingEntity e : Kit.around(player, c, 5.5)) {
                        Kit.hit(player, e, 10f);
                        e.m_20254_(5);
                        Kit.knockAway(e, c, 1.2, 0.4);
                    }
                }
                default -> { // finisher: ground slam straight forward
                    // dir and at are fixed here and captured by the aftershock task, so later
                    // aftershocks keep the original line even if the player turns or moves.
                    Vec3 dir = Kit.flat(look);
                    Vec3 at = Kit.ground(level, c.m_82549_(dir.m_82490_(2.5)));
                    Kit.blast(player, at.m_82520_(0, 0.5, 0), 4.5, 16f, 1.4);
                    // the blade breaks the blocks around where it lands
                    Kit.breakBlocks(player, at, 2.5);
                    Vfx.spawn(level, VfxType.IMPACT_FRAME, at.m_82520_(0, 1.0, 0), Vfx.FLAME, 1.0f);
                    // aftershocks roll forward from the impact
                    Scheduler.repeat(2, 6, i -> {
                        // Each aftershock lies 2.5 + 2.2·i past the slam point along dir, so i = 2
                        // gives 6.9; the point is raised by 2 before it is passed to Kit.ground.
                        Vec3 p = Kit.ground(level, at.m_82549_(dir.m_82490_(2.5 + i * 2.2))
                                .m_82520_(0, 2.0, 0));
                        Vfx.spawn(level, VfxType.CRATER, p, new Vec3(2, 0, 0), Vfx.FLAME, 1.1f);
                        Vfx.spawn(level, VfxType.GEYSER, p, new Vec3(0, 5, 0), Vfx.FLAME, 0.9f);
                        for (LivingEntity e : Kit.around(player, p.m_82520_(0, 1, 0), 2.4)) {
                            Kit.hit(player, e, 9f);
                            Kit.push(e, new Vec3(0, 0.9, 0)); // toppled by the tremor
                        }
                        Kit.sound(level, p, SoundEvents.f_11913_, 0.7f, 1.1f);
                    });
                    Kit.sound(player, SoundEvents.f_11913_, 1.3f, 0.6f);
                }
            }
        });
    }

    private static void reaper(ServerPlayer player, int step, boolean twin) {
        ServerLevel level = player.m_284548_();
        // Shorter wind-ups than the greatsword's: steps 2 and 3 land after 3 ticks and the
        // finisher after 9.
        int[] delay = {5, 5, 3, 3, 9};
        Kit.sound(player, SoundEvents.f_12317_, 1.1f, 0.7f + step * 0.06f);
        Scheduler.later(delay[step], () -> {
            if (!Kit.alive(player)) return;
            Vec3 look = player.m_20154_();
            Vec3 c = chest(player);
            switch (step) {
                case 0, 1 -> { // wide flowing scythe arcs, alternating
                    // Step 0 always sweeps at -60 degrees; step 1 sweeps at +60 with one blade, or
                    // with twin blades at -35 tilted up by 1.4, mirrored below at +35.
                    Vec3 arc = twin && step == 1 ? Kit.yaw(look, -35).m_82520_(0, 1.4, 0)
                            : Kit.yaw(look, step == 0 ? -60 : 60);
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.2)),
                            arc, Vfx.ENDER, 2.2f);
                    Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.0)),
                            arc, Vfx.VOID_BLACK, 1.8f);
                    if (twin) { // dual blades add the mirror sweep
                        Vfx.spawn(level, VfxType.CRESCENT,
                                c.m_82549_(look.m_82490_(2.1)), step == 1
                                        ? Kit.yaw(look, 35).m_82520_(0, 1.4, 0)
                                        : Kit.yaw(look, 60), Vfx.ENDER_PINK, 2.0f);
                    }
                    // Twin blades widen the cone argument from 80 to 100 and raise damage from 9
                    // to 11; only step 1 adds the f_19597_ effect, for 50 ticks at amplifier 2.
                    for (LivingEntity e : Kit.inCone(player, c, look, 6.5,
                            twin ? 100 : 80)) {
                        Kit.hit(player, e, twin ? 11f : 9f);
                        if (step == 1) Kit.effect(e, MobEffects.f_19597_, 50, 2);
                        if (twin && step == 1) {
                            Kit.push(e, new Vec3(0, 0.75, 0)); // the dual upward arc lifts
                        }
                        Vfx.spawn(level, VfxType.STREAM, e.m_20191_().m_82399_(),
                                look.m_82490_(-1.5), Vfx.ENDER, 0.6f);
                    }
                }
                case 2 -> { // the chain stab: lances ONE per blade, dragged in
                    // Copied into an ArrayList so it can be sorted in place by squared distance to
                    // the player without changing the list Kit returns.
                    List<LivingEntity> ahead = new ArrayList<>(
                            Kit.inCone(player, c, look, 9.0, twin ? 40 : 25));
                    ahead.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
                    // Catches the nearest one, or the nearest two with twin blades, capped at the
                    // list size: three targets with twins catch the two closest, and a lone target
                    // is caught alone.
                    for (LivingEntity caught : ahead.subList(0,
                            Math.min(twin ? 2 : 1, ahead.size()))) {
                        Kit.hit(player, caught, 8f);
                        Vfx.spawn(level, VfxType.TETHER, c,
                                caught.m_20191_().m_82399_().m_82546_(c), Vfx.ENDER, 1.0f);
                        // Five ticks after the stab, a target that is still alive gets its
                        // velocity set toward the player: the unit direction times 1.4, plus 0.3
                        // upward.
                        Scheduler.later(5, () -> {
                            if (!caught.m_6084_()) return;
                            caught.m_20256_(player.m_20182_().m_82546_(caught.m_20182_())
                                    .m_82541_().m_82490_(1.4).m_82520_(0, 0.3, 0));
                            // Marks the entity so the velocity just set is sent to clients.
                            caught.f_19864_ = true;
                            Vfx.spawn(level, VfxType.STREAK, caught.m_20182_(),
                                    player.m_20182_().m_82546_(caught.m_20182_()),
                                    Vfx.ENDER, 1.0f);
                        });
                    }
                    // With no target in reach, a crescent still shows the stab.
                    if (ahead.isEmpty()) {
                        Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(3.0)),
                                look, Vfx.ENDER, 1.4f);
                    }
                    Kit.sound(player, SoundEvents.f_11744_, 1.2f, 0.6f);
                }
                case 3 -> { // the reaper's whirl
                    // look keeps the value read when the step fired, so the ring's angles don't
                    // follow later turning, but cc is re-read on each pulse so the ring follows
                    // the player's position; each pulse i turns the ring by a further i·30
                    // degrees.
                    Scheduler.repeat(4, 3, i -> {
                        Vec3 cc = chest(player);
                        // 40-degree steps give nine crescents with twin blades, and 60-degree
                        // steps give six.
                        for (int a = 0; a < 360; a += twin ? 40 : 60) {
                            Vec3 d = Kit.yaw(Kit.flat(look), a + i * 30);
                            Vfx.spawn(level, VfxType.CRESCENT,
                                    cc.m_82549_(d.m_82490_(2.8)), Kit.yaw(d, 90), i % 2 == 0
                                            ? Vfx.ENDER : Vfx.ENDER_PINK, 1.5f);
                        }
                        for (LivingEntity e : Kit.around(player, cc, 6.0)) {
                            Kit.hit(player, e, twin ? 7.5f : 6f);
                            Kit.knockAway(e, cc, 0.4, 0.2);
                        }
                        Kit.sound(player, SoundEvents.f_12317_, 1.0f, 0.8f + i * 0.1f);
                    });
                    Vfx.spawn(level, VfxType.GALAXY, player.m_20182_().m_82520_(0, 0.5, 0),
                            new Vec3(5, 0, 0), Vfx.ENDER, 1.0f);
                }
                default -> { // finisher: long piercing thrust
                    // The thrust runs from the chest along the look for at most 14, ending
                    // wherever Kit.rayEnd stops it.
                    Vec3 end = Kit.rayEnd(player, c, look, 14);
                    Vfx.spawn(level, VfxType.STREAK, c, end.m_82546_(c), Vfx.ENDER, 2.2f);
                    Vfx.spawn(level, VfxType.RIFT,
                            c.m_165921_(end, 0.5), new Vec3(-1, 0, 0), Vfx.ENDER, 2.0f);
                    if (twin) { // two crossed blade arcs
                        Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.5)),
                                Kit.yaw(look, 50).m_82520_(0, -1, 0), Vfx.ENDER, 2.0f);
                        Vfx.spawn(level, VfxType.CRESCENT, c.m_82549_(look.m_82490_(2.5)),
                                Kit.yaw(look, -50).m_82520_(0, -1, 0), Vfx.ENDER_PINK, 2.0f);
                    }
                    Vfx.spawn(level, VfxType.IMPACT_FRAME,
                            c.m_82549_(look.m_82490_(3.0)), Vfx.ENDER, 1.0f);
                    for (LivingEntity e : Kit.alongLine(player, c, end, twin ? 2.2 : 1.6)) {
                        Kit.hit(player, e, twin ? 19f : 16f);
                        // Each target is pushed at 0.6 toward the thrust's midpoint, so those near
                        // the player are drawn forward and those past the middle are drawn back.
                        Kit.push(e, c.m_165921_(end, 0.5).m_82546_(e.m_20182_())
                                .m_82541_().m_82490_(0.6));
                    }
                    Kit.sound(player, SoundEvents.f_11850_, 0.8f, 0.6f);
                    Kit.sound(player, SoundEvents.f_215771_, 0.6f, 1.5f);
                }
            }
        });
    }

    /** Downward plunge: dives and slams on landing, or after 40 ticks in the air. */
    static void plunge(ServerPlayer player, WeaponItem.Kind kind) {
        ServerLevel level = player.m_284548_();
        boolean sword = kind == WeaponItem.Kind.GREATSWORD;
        Anims.play(player, sword ? "gs_plunge" : (WeaponItem.twinReapers(player)
                ? "vrd_plunge" : "vr_plunge"));
        // The downward velocity is set before the task starts, so the dive begins at once.
        Kit.setVelocity(player, new Vec3(0, -2.2, 0));
        Scheduler.run(age -> {
            // Returning false ends the task, and a dead player ends it with no slam; returning
            // true keeps it polling.
            if (!Kit.alive(player)) return false;
            // The slam fires once the player is on the ground (m_20096_) or once age reaches 40,
            // whichever comes first.
            if (!player.m_20096_() && age < 40) return true;
            Vec3 at = player.m_20182_();
            // the greatsword hits harder than the reaper
            Kit.blast(player, at.m_82520_(0, 0.5, 0), 5.0, sword ? 16f : 14f, 1.5);
            Kit.breakBlocks(player, at, 2.0);
            // NOVA for the greatsword and IMPLODE for the reaper, both tinted with the kind's
            // color.
            Vfx.spawn(level, sword ? VfxType.NOVA : VfxType.IMPLODE, at.m_82520_(0, 0.5, 0),
                    new Vec3(4, 0, 0), kind.color, 1.3f);
            Vfx.spawn(level, VfxType.CRATER, at, new Vec3(3, 0, 0), kind.color, 1.3f);
            Kit.sound(player, SoundEvents.f_11913_, 1.2f, 0.7f);
            return false;
        });
    }
}
