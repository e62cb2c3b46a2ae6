package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class HerobrinePowers {

    private HerobrinePowers() {}

    static boolean use(ServerPlayer player, int slot) {
        switch (slot) {
            case 0: return enderBlink(player);
            case 1: return eventHorizon(player);
            case 2: return singularityBolts(player);
            case 3: return voidBeam(player);
            case 4: return phantomRush(player);
            case 5: return gravityGrip(player);
            case 6: return accretionStorm(player);
            case 7: return singularitySlam(player);
            case 8: return riftTear(player);
            default: return hyperspeed(player);
        }
    }

    /**
     * Spawns a black hole that pulls in and hurts living things within reach,
     * then collapses in a blast that can break blocks.
     *
     * @param consume when true the hole is drawn larger, pulls entities in hard
     *                and tears blocks loose within {@code reach} to drag them in.
     */
    static void blackHole(ServerPlayer player, Vec3 center, float radius, double reach,
                          int durationTicks, float collapseDamage, double collapseBreak) {
        blackHole(player, center, radius, reach, durationTicks, collapseDamage, collapseBreak, false);
    }

    static void blackHole(ServerPlayer player, Vec3 center, float radius, double reach,
                          int durationTicks, float collapseDamage, double collapseBreak, boolean consume) {
        ServerLevel level = player.m_284548_();
        Kit.sound(level, center, SoundEvents.f_11737_, 1.5F, 0.5F);
        // Consume mode draws the hole scaled to its reach.
        final float hole = consume ? (float) reach / 8F : 1F;

        // Blocks pulled free from the terrain and dragged into the hole when consuming.
        final List<FallingBlockEntity> dragged = new ArrayList<>();
        // A one-element array so the scheduled lambda can count broken blocks across ticks; it
        // caps the total at 150 for the life of the hole.
        final int[] broken = {0};

        Scheduler.run(age -> {
            if (!Kit.alive(player)) {
                // If the caster dies or leaves, the dragged falling blocks are discarded so they
                // do not land as loose blocks once the task stops.
                dragged.forEach(Entity::m_146870_);
                return false;
            }
            if (age % 4 == 0) {
                Vfx.spawn(level, VfxType.BLACK_HOLE, center, new Vec3(radius, 0, 0), Vfx.ENDER, hole);
            }
            if (age % 5 == 0) {
                Vfx.spawn(level, VfxType.LENSING, center, new Vec3(consume ? reach * 0.6 : radius, 0, 0), Vfx.ENDER, hole);
            }
            // Orbiting star shards circle the hole.
            if (radius >= 1F && age % 6 == 0) {
                Vfx.spawn(level, VfxType.DEBRIS_ORBIT, center, new Vec3(consume ? reach * 0.8 : radius * 2.2, 0, 0), Vfx.ENDER_DEEP, hole);
            }
            // Extra rings whirling in to show the event horizon spiraling.
            if (consume && age % 10 == 0) {
                Vfx.spawn(level, VfxType.IMPLODE, center, new Vec3(reach, 0, 0), Vfx.ENDER, hole);
            }

            int drawn = 0;
            for (LivingEntity entity : Kit.around(player, center, reach)) {
                Vec3 pull = center.m_82546_(entity.m_20191_().m_82399_());
                // Distance is floored at 0.5 so the 1/dist pull terms below stay bounded when an
                // entity sits on the center.
                double dist = Math.max(0.5, pull.m_82553_());
                // At most eight stream effects are spawned per visual tick, however many entities
                // are caught.
                if (age % 4 == 0 && drawn++ < 8)
                    Vfx.spawn(level, VfxType.STREAM, entity.m_20191_().m_82399_(), pull, Vfx.ENDER, 0.4F + hole * 0.6F);
                if (consume) {
                    // Swallow whole: pulled hard and fast toward the center.
                    double speed = Math.min(dist * 0.5, Math.min(2.4, 0.9 + 10.0 / dist));
                    entity.m_20256_(pull.m_82541_().m_82490_(speed));
                } else {
                    // At dist 2 this gives min(0.55, 0.5) = 0.5; the cap keeps close entities from
                    // being flung through the middle.
                    double strength = Math.min(0.55, 0.9 / dist + 0.05);
                    // Existing motion is damped to 60% before the pull is added, so entities
                    // spiral in rather than keep their own velocity.
                    entity.m_20256_(entity.m_20184_().m_82490_(0.6).m_82549_(pull.m_82541_().m_82490_(strength)));
                }
                // Marks the velocity change as needing to be sent to clients; without it players
                // would not feel the pull.
                entity.f_19864_ = true;
                // Fall distance is cleared every tick so entities dropped by the pull take no fall
                // damage from it.
                entity.f_19789_ = 0;
                // Damage lands only inside the hole's radius plus 0.8, every 4 ticks when
                // consuming and every 8 otherwise.
                if (dist < radius + 0.8 && age % (consume ? 4 : 8) == 0) {
                    Kit.hurt(player, entity, consume ? 6F : 2.5F);
                }
            }

            if (consume) devourBlocks(player, center, radius, reach, age, dragged, broken);

            if (age % 16 == 0) Kit.sound(level, center, SoundEvents.f_12286_, 1.0F, 0.5F);

            // Returning true keeps the task running; after durationTicks the debris is removed and
            // the collapse runs once.
            if (age < durationTicks) return true;
            // Remove any debris still in flight, then collapse.
            dragged.forEach(Entity::m_146870_);
            // The collapse blast reaches three blocks past the drawn radius.
            collapse(player, center, radius + 3F, collapseDamage, collapseBreak);
            return false;
        });
    }

    /**
     * Tears surface blocks within reach loose into falling blocks, destroys
     * those that reach the hole, and spirals the rest inward.
     */
    private static void devourBlocks(ServerPlayer player, Vec3 center, float radius, double reach,
                                     int age, List<FallingBlockEntity> dragged, int[] broken) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = player.m_217043_();
        // Every other tick, up to three attempts while the haul and the budget allow.
        if (age % 2 == 0) {
            // Three tries every other tick, stopping while 40 blocks are in flight or once 150
            // have been torn loose in total.
            for (int attempts = 0; attempts < 3 && dragged.size() < 40 && broken[0] < 150; attempts++) {
                double theta = rng.m_188500_() * Math.PI * 2.0;
                // Taking the square root of a uniform sample makes points spread evenly over the
                // disc area rather than bunch at the center.
                double dist = Math.sqrt(rng.m_188500_()) * reach; // uniform over the disc
                int bx = (int) Math.floor(center.f_82479_ + Math.cos(theta) * dist);
                int bz = (int) Math.floor(center.f_82481_ + Math.sin(theta) * dist);
                // The heightmap gives the first free Y above the surface, so one is subtracted to
                // pick the top solid block.
                int by = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz) - 1;
                BlockPos pos = new BlockPos(bx, by, bz);
                // Skip columns outside the reach.
                if (pos.m_252807_().m_82554_(center) > reach) continue;
                FallingBlockEntity loose = Kit.tearLoose(player, pos);
                // tearLoose may return null, and then nothing is tracked or counted.
                if (loose != null) {
                    dragged.add(loose);
                    broken[0]++;
                }
            }
        }

        Iterator<FallingBlockEntity> it = dragged.iterator();
        while (it.hasNext()) {
            FallingBlockEntity block = it.next();
            // Blocks that have already landed or been removed are dropped from the list so they no
            // longer count against the 40 cap.
            if (!block.m_6084_()) {
                it.remove();
                continue;
            }
            Vec3 pull = center.m_82546_(block.m_20182_());
            double dist = pull.m_82553_();
            // Blocks within 0.6 of the radius plus 0.8 of the center count as swallowed and are
            // discarded.
            if (dist < radius * 0.6 + 0.8) {
                if (rng.m_188503_(3) == 0)
                    Vfx.spawn(level, VfxType.IMPLODE, center, new Vec3(1.2, 0, 0), Vfx.ENDER_PINK, 0.5F);
                block.m_146870_();
                it.remove();
                continue;
            }
            // Accreting spiral: spin the pull tangentially so they swirl inward.
            double speed = Math.min(dist * 0.5, Math.min(1.8, 0.5 + 8.0 / dist));
            Vec3 inward = pull.m_82541_().m_82490_(speed);
            // Crossing with the up vector gives a horizontal tangent; it is zero when the pull is
            // straight up or down, and normalizing it then yields no swirl.
            Vec3 tangent = pull.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.25);
            block.m_20256_(inward.m_82549_(tangent));
            block.f_19864_ = true;
        }
    }

    /** Explosion, world break, expanding event ring, gravity-wave shockwave. */
    private static void collapse(ServerPlayer player, Vec3 center, double reach,
                                 float maxDamage, double breakRadius) {
        ServerLevel level = player.m_284548_();
        // The blast covers whichever is larger, the hole's reach or the break radius.
        Kit.blast(player, center, Math.max(reach, breakRadius), maxDamage, 1.4);
        // Break radii of 10 or more use the sphere destroy; smaller positive values use
        // breakBlocks, and zero breaks nothing.
        if (breakRadius >= 10) Kit.destroySphere(player, center, breakRadius);
        else if (breakRadius > 0) Kit.breakBlocks(player, center, breakRadius);
        Vfx.spawn(level, VfxType.IMPACT_FRAME, center, Vfx.ENDER, (float) Math.min(1.0, reach / 6.0));
        Vfx.spawn(level, VfxType.QUASAR, center, new Vec3(0, reach * 2.5, 0),
                Vfx.ENDER, (float) Math.max(1.0, reach * 0.3));
        Vfx.spawn(level, VfxType.SONIC_BOOM, center, new Vec3(0, 1, 0),
                Vfx.ENDER_PINK, (float) reach * 0.3F);
        Vfx.spawn(level, VfxType.BURST, center, Vfx.VOID_BLACK, (float) reach * 0.35F);
        Kit.sound(level, center, SoundEvents.f_11913_, 1.2F, 0.6F);
        Kit.sound(level, center, SoundEvents.f_215771_, 0.8F, 1.5F);
    }

    /** A crash that craters the ground on impact. */
    private static void crash(ServerPlayer player, Vec3 at, double reach, float damage, double breakRadius) {
        ServerLevel level = player.m_284548_();
        Kit.blast(player, at.m_82520_(0, 0.5, 0), reach, damage, 1.3);
        if (breakRadius > 0) Kit.breakBlocks(player, at, breakRadius);
        Vfx.spawn(level, VfxType.CRATER, at, new Vec3(reach * 0.6, 0, 0), Vfx.ENDER, 1.3F);
        Vfx.spawn(level, VfxType.BURST, at.m_82520_(0, 0.8, 0), Vfx.ENDER_PINK, (float) reach * 0.2F);
        Vfx.spawn(level, VfxType.IMPACT_FRAME, at.m_82520_(0, 1, 0), Vfx.ENDER, 1.0F);
        Kit.sound(level, at, SoundEvents.f_11913_, 1.2F, 0.7F);
        Kit.sound(level, at, SoundEvents.f_215771_, 0.6F, 1.6F);
    }

    /** Teleport with a rift at both ends and a streak between them. */
    private static void blink(ServerPlayer player, Vec3 dest, float yaw, float pitch) {
        ServerLevel level = player.m_284548_();
        Vec3 from = player.m_20182_();
        Vfx.spawn(level, VfxType.RIFT, from.m_82520_(0, 1, 0), new Vec3(-1, 0, 0), Vfx.ENDER, 1.0F);
        Vfx.spawn(level, VfxType.STREAK, from, dest.m_82546_(from), Vfx.ENDER, 1.0F);
        // Teleporting through the connection moves the client too and sets the given facing.
        player.f_8906_.m_9774_(dest.f_82479_, dest.f_82480_, dest.f_82481_, yaw, pitch);
        // Fall distance is reset so a blink out of a fall does not carry its damage to the
        // destination.
        player.f_19789_ = 0;
        Vfx.spawn(level, VfxType.RIFT, dest.m_82520_(0, 1, 0), new Vec3(1, 0, 0), Vfx.ENDER, 1.0F);
        Kit.sound(level, dest, SoundEvents.f_11852_, 1.0F, 1.3F);
    }

    // ---- slot implementations ----

    private static boolean enderBlink(ServerPlayer player) {
        HitResult hit = player.m_19907_(64, 1F, false);
        // A block hit lands the player centered in the block on the struck face's side, not inside
        // the block; a miss uses the ray's end point 64 blocks out.
        Vec3 dest = hit instanceof BlockHitResult bhr && hit.m_6662_() == HitResult.Type.BLOCK
                ? Vec3.m_82539_(bhr.m_82425_().m_121945_(bhr.m_82434_()))
                : hit.m_82450_();
        blink(player, dest, player.m_146908_(), player.m_146909_());
        return true;
    }

    private static boolean eventHorizon(ServerPlayer player) {
        // The hole sits three blocks above the aimed point.
        Vec3 at = Kit.lookTarget(player, 64).m_82520_(0, 3, 0);
        Vfx.spawn(player.m_284548_(), VfxType.BOLT, Kit.hand(player),
                at.m_82546_(Kit.hand(player)), Vfx.ENDER, 0.8F);
        // A consuming black hole above the target point: it swallows blocks
        // and entities, then collapses and breaks the world around it.
        Vfx.spawn(player.m_284548_(), VfxType.IMPLODE, at, new Vec3(20, 0, 0), Vfx.ENDER, 5F);
        // Radius 6, reach 20, 80 ticks, 30 collapse damage, and a break radius of 24, which takes
        // the sphere-destroy path in collapse.
        blackHole(player, at, 6F, 20, 80, 30F, 24, true);
        Kit.sound(player, SoundEvents.f_11894_, 0.6F, 1.6F);
        return true;
    }

    /**
     * A rapid barrage of five homing singularities that pull nearby foes in
     * on impact and then burst.
     */
    private static boolean singularityBolts(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Scheduler.repeat(2, 5, shot -> {
            if (!Kit.alive(player)) return;
            RandomSource rng = player.m_217043_();
            // Small Gaussian jitter on each axis spreads the five shots slightly before
            // renormalizing to speed 2.6.
            Vec3 aim = player.m_20154_().m_82520_(
                    rng.m_188583_() * 0.04, rng.m_188583_() * 0.04, rng.m_188583_() * 0.04);
            Projectile.shoot(player, Kit.hand(player), aim.m_82541_().m_82490_(2.6))
                    .life(30).radius(0.55).homing(0.06)
                    .look(VfxType.COMET, Vfx.ENDER, 1.0F)
                    .model(VPProjectile.Style.SINGULARITY)
                    .destroy(1.7)
                    .onImpact((pos, target) -> {
                        if (target != null) Kit.hurt(player, target, 4F);
                        Vfx.spawn(level, VfxType.BLACK_HOLE, pos, new Vec3(1.1, 0, 0), Vfx.ENDER, 0.8F);
                        // A flash of lensing and a pulse of collapsed inward
                        // rings before the small blast plays out.
                        Vfx.spawn(level, VfxType.LENSING, pos, new Vec3(2.4, 0, 0), Vfx.ENDER, 0.8F);
                        Vfx.spawn(level, VfxType.IMPLODE, pos, new Vec3(1.5, 0, 0), Vfx.ENDER, 0.8F);
                        for (LivingEntity e : Kit.around(player, pos, 3)) {
                            Vec3 inward = pos.m_82546_(e.m_20191_().m_82399_()).m_82541_();
                            Kit.push(e, inward.m_82490_(0.35));
                        }
                        // The damaging burst comes four ticks after the inward pull so foes are
                        // drawn in before they are hit.
                        Scheduler.later(4, () -> {
                            Vfx.spawn(level, VfxType.SHOCKWAVE, pos, new Vec3(2.6, 0, 0), Vfx.ENDER, 0.6F);
                            Vfx.spawn(level, VfxType.BURST, pos, Vfx.ENDER_PINK, 0.6F);
                            for (LivingEntity e : Kit.around(player, pos, 2.6)) {
                                Kit.hurt(player, e, 3F);
                                Kit.knockAway(e, pos, 0.6, 0.3);
                            }
                            Kit.sound(level, pos, SoundEvents.f_12410_, 1.0F, 0.6F);
                        });
                    })
                    .launch();
            Kit.sound(player, SoundEvents.f_11898_, 0.8F, 1.2F + shot * 0.08F);
        });
        Vfx.spawn(level, VfxType.RIFT, Kit.hand(player), new Vec3(1, 0, 0), Vfx.ENDER, 0.4F);
        return true;
    }

    /**
     * A held beam that follows your view. It damages and pushes anything
     * along it and breaks blocks where it lands.
     */
    private static boolean voidBeam(ServerPlayer player) {
        Kit.sound(player, SoundEvents.f_215772_, 1.0F, 1.4F);
        Channel.hold(player, 3, 10, 120, age -> {
            Vec3 dir = player.m_20154_();
            Vec3 from = Kit.hand(player);
            Vec3 to = Kit.rayEnd(player, from, dir, Kit.beamRange(player));

            Kit.heldBeam(player, 7, from, to, Vfx.ENDER, 1.3F);
            // The beam is drawn every tick, but damage, push and block breaking run only on even
            // ticks.
            if (age % 2 != 0) return;

            // Entities caught in the beam take damage.
            Kit.beamHit(player, from, dir, Kit.beamRange(player), 0.6, 3F, 0,
                    Vfx.ENDER, 1.0F, age % 6 == 0 ? VfxType.IMPLODE : null);

            // Anything along the beam is pushed in the direction you look.
            for (LivingEntity entity : Kit.alongLine(player, from, to, 0.8)) {
                Kit.push(entity, dir.m_82490_(0.25));
            }

            // The beam carves a small crater where it burns into the world.
            if (age % 8 == 0) Kit.breakBlocks(player, to, 1.4);
        }, () -> Kit.sound(player, SoundEvents.f_215771_, 0.6F, 1.8F));
        return true;
    }

    /** Toggles flight, showing wings when it turns on. */
    private static boolean voidFlight(ServerPlayer player) {
        // When toggling fails, false is returned and no effect is spawned.
        if (!Abilities.toggleFlight(player, Vfx.ENDER)) return false;
        if (player.m_150110_().f_35936_)
            Vfx.spawn(player.m_284548_(), VfxType.WINGS, player.m_20182_(), player.m_20154_(), Vfx.ENDER, 1F);
        // Flying speed is 0.10 while flight is on and 0.05 when it is off.
        player.m_150110_().m_35943_(player.m_150110_().f_35936_ ? 0.10F : 0.05F);
        // Sends the changed abilities to the client so the new flight state and speed take effect
        // there.
        player.m_6885_();
        return true;
    }

    /**
     * Chases down nearby targets, striking each from behind before blinking to
     * the next. The last strike ends with an impact frame.
     */
    private static boolean phantomRush(ServerPlayer player) {
        // Fails and returns false when no target is within 16 blocks when cast.
        if (Kit.around(player, player.m_20182_(), 16).isEmpty()) return false;
        ServerLevel level = player.m_284548_();
        // Each target is struck once; later waves pick the nearest one not yet struck.
        Set<LivingEntity> struck = new HashSet<>();
        Scheduler.repeat(3, 5, wave -> {
            if (!Kit.alive(player)) return;
            LivingEntity target = Kit.around(player, player.m_20182_(), 16).stream()
                    .filter(e -> !struck.contains(e))
                    .min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                    .orElse(null);
            // A wave with no unstruck target left does nothing, but later waves still run.
            if (target == null) return;
            struck.add(target);

            // Blink to directly behind the target.
            Vec3 behind = target.m_20182_().m_82546_(Kit.flat(target.m_20154_()).m_82490_(1.4));
            Vec3 toTarget = target.m_20182_().m_82546_(behind);
            // Yaw with -x and z in atan2 faces the player toward the target.
            float yaw = (float) Math.toDegrees(Math.atan2(-toTarget.f_82479_, toTarget.f_82481_));
            blink(player, behind, yaw, 10F);

            Kit.hit(player, target, 8F);
            Vec3 center = target.m_20191_().m_82399_();
            Vfx.spawn(level, VfxType.CRESCENT, center, Kit.yaw(toTarget, 35), Vfx.ENDER, 0.9F);
            Vfx.spawn(level, VfxType.CRESCENT, center, Kit.yaw(toTarget, -35), Vfx.ENDER_PINK, 0.9F);
            Vfx.spawn(level, VfxType.SONIC_BOOM, center, toTarget, Vfx.ENDER_PINK, 0.7F);
            Vfx.spawn(level, VfxType.SPEED_LINES, center.m_82546_(toTarget.m_82541_().m_82490_(2)),
                    toTarget.m_82541_().m_82490_(4), Vfx.ENDER, 0.7F);
            Kit.push(target, Kit.flat(toTarget).m_82541_().m_82490_(0.7).m_82520_(0, 0.35, 0));
            // The impact frame plays only on the last of the five waves, index 4.
            if (wave == 4) Vfx.spawn(level, VfxType.IMPACT_FRAME, center, Vfx.ENDER, 0.7F);
            Kit.sound(player, SoundEvents.f_12317_, 1.0F, 1.2F + wave * 0.1F);
        });
        return true;
    }

    /**
     * Grabs the target you look at and holds it orbiting a gravity well in
     * front of you, then flings it along your view; it crashes when it hits
     * something.
     */
    private static boolean gravityGrip(ServerPlayer player) {
        LivingEntity target = Kit.lookEntity(player, 32);
        if (target == null) return false;
        ServerLevel level = player.m_284548_();
        Kit.sound(player, SoundEvents.f_11867_, 1.0F, 0.8F);
        Scheduler.run(age -> {
            // The grip ends early if either the caster or the target is no longer alive.
            if (!Kit.alive(player) || !target.m_6084_()) return false;
            if (age < 24) {
                // Hold the target over a well in front of you; it lifts toward it.
                Vec3 eye = player.m_146892_();
                Vec3 hold = eye.m_82549_(player.m_20154_().m_82490_(5)).m_82520_(0, 1, 0);
                Vec3 anchor = hold.m_82549_(Kit.yaw(new Vec3(1.4, 0.2 * Math.sin(age * 0.6), 0), age * 30));
                // Moving 35% of the gap to the anchor each tick eases the target toward a point
                // circling 1.4 blocks around the hold.
                target.m_20256_(anchor.m_82546_(target.m_20182_()).m_82490_(0.35));
                target.f_19864_ = true;
                target.f_19789_ = 0;
                if (age % 4 == 0) Vfx.spawn(level, VfxType.GRAVITY_WELL, hold, new Vec3(1.4, 0, 0), Vfx.ENDER, 1F);
                // A tether runs from your hand to the held target, and debris orbits it.
                if (age % 2 == 0) {
                    Vec3 hand = Kit.hand(player);
                    Vfx.spawn(level, VfxType.TETHER, hand, target.m_20191_().m_82399_().m_82546_(hand), Vfx.ENDER, 1F);
                }
                if (age % 6 == 0)
                    Vfx.spawn(level, VfxType.DEBRIS_ORBIT, target.m_20191_().m_82399_(), new Vec3(1.2, 0, 0), Vfx.ENDER, 0.8F);
                return true;
            }
            // The fling happens once at tick 24; the crash check waits until after tick 26 so the
            // target has left the well.
            if (age == 24) {
                // Fling it along your view.
                Vec3 look = player.m_20154_();
                Kit.push(target, look.m_82490_(3.4).m_82520_(0, 0.3, 0));
                Kit.hurt(player, target, 6F);
                Vfx.spawn(level, VfxType.SONIC_BOOM, target.m_20191_().m_82399_(), look, Vfx.ENDER, 1.2F);
                Kit.sound(player, SoundEvents.f_12049_, 1.0F, 1.1F);
                return true;
            }
            // Trail while it flies.
            if (age % 2 == 0) Vfx.spawn(level, VfxType.COMET, target.m_20191_().m_82399_(), target.m_20184_(), Vfx.ENDER, 1.4F);
            // A crash triggers on horizontal collision or ground contact; otherwise the flight
            // ends silently at tick 60.
            if (age > 26 && (target.f_19862_ || target.m_20096_())) {
                Kit.hurt(player, target, 8F);
                crash(player, target.m_20182_(), 3, 5F, 1.5);
                return false;
            }
            return age < 60;
        });
        return true;
    }

    /**
     * Opens a black hole 24 blocks above the target point that lifts nearby
     * entities and rains bolts down, then collapses and drives a beam into
     * the ground, crushing a wide area.
     */
    private static boolean accretionStorm(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 ground = Kit.lookTarget(player, Kit.beamRange(player));
        Vec3 sky = ground.m_82520_(0, 24, 0);

        Vfx.spawn(level, VfxType.BOLT, Kit.hand(player), sky.m_82546_(Kit.hand(player)), Vfx.ENDER, 1.2F);
        Kit.sound(player, SoundEvents.f_12521_, 2.0F, 0.4F);
        Kit.sound(player, SoundEvents.f_11894_, 1.0F, 0.5F);

        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            if (age % 4 == 0) Vfx.spawn(level, VfxType.BLACK_HOLE, sky, new Vec3(10, 0, 0), Vfx.ENDER, 4F);
            if (age % 5 == 0) Vfx.spawn(level, VfxType.LENSING, sky, new Vec3(10, 0, 0), Vfx.ENDER, 3F);
            if (age % 12 == 0) Vfx.spawn(level, VfxType.GALAXY, sky, new Vec3(30, 0, 0), Vfx.ENDER, 3F);

            // Lift everything in range toward the hole in the sky.
            int drawn = 0;
            for (LivingEntity entity : Kit.around(player, sky, 48)) {
                // Entities within 3 blocks of the caster (squared distance 9) are not lifted.
                if (entity.m_20280_(player) < 9) continue; // sparing the caster
                Vec3 pull = sky.m_82546_(entity.m_20182_()).m_82541_();
                if (age % 6 == 0 && drawn++ < 8)
                    Vfx.spawn(level, VfxType.STREAM, entity.m_20191_().m_82399_(), sky.m_82546_(entity.m_20191_().m_82399_()), Vfx.ENDER, 1F);
                Kit.push(entity, new Vec3(pull.f_82479_ * 0.1, 0.1, pull.f_82481_ * 0.1));
                entity.f_19789_ = 0;
            }

            if (age % 3 == 0) {
                // Bolts strike a random foe or the ground near the target point.
                RandomSource rng = player.m_217043_();
                List<LivingEntity> nearby = Kit.around(player, ground, 40);
                // 60% of bolts hit a random living entity within 40 of the ground point, the rest
                // strike ground within 40 blocks of it on each axis.
                Vec3 strike = !nearby.isEmpty() && rng.m_188501_() < 0.6F
                        ? nearby.get(rng.m_188503_(nearby.size())).m_20182_()
                        : Kit.ground(level, ground.m_82520_((rng.m_188500_() - 0.5) * 80, 8, (rng.m_188500_() - 0.5) * 80));
                Vfx.spawn(level, VfxType.BOLT, sky, strike.m_82546_(sky), Vfx.ENDER, 2F);
                Vfx.spawn(level, VfxType.CRATER, strike, new Vec3(3, 0, 0), Vfx.ENDER, 1.3F);
                for (LivingEntity entity : Kit.around(player, strike, 4)) Kit.hurt(player, entity, 7F);
                Kit.breakBlocks(player, strike, 1.5);
                Kit.sound(level, strike, SoundEvents.f_12089_, 1.2F, 0.6F);
            }

            if (age < 120) return true;
            // Collapse downward: a quake at the sky hole, then the gravity beam.
            collapse(player, sky, 24, 16F, 0);
            Vec3 impact = Kit.ground(level, ground.m_82520_(0, 2, 0));
            Vfx.spawn(level, VfxType.BEAM, sky, impact.m_82546_(sky), Vfx.ENDER, 6F);
            Vfx.spawn(level, VfxType.BEAM, sky, impact.m_82546_(sky), Vfx.VOID_BLACK, 4F);
            // The ground blast waits four ticks so the beam shows before the 30-block destruction.
            Scheduler.later(4, () -> {
                Kit.blast(player, impact.m_82520_(0, 1, 0), 30, 30F, 2.2);
                Kit.destroySphere(player, impact, 30);
                Vfx.spawn(level, VfxType.QUASAR, impact, new Vec3(0, 40, 0), Vfx.ENDER, 5F);
                Vfx.spawn(level, VfxType.SHOCKWAVE, impact, new Vec3(40, 0, 0), Vfx.ENDER, 3F);
                Vfx.spawn(level, VfxType.IMPACT_FRAME, impact.m_82520_(0, 2, 0), Vfx.ENDER, 1F);
            });
            return false;
        });
        return true;
    }

    /**
     * Leaps skyward when grounded, then dives, pulls nearby foes in on landing
     * and detonates in a singularity crash that tears a crater into the ground.
     */
    private static boolean singularitySlam(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        boolean airborne = !player.m_20096_();
        if (!airborne) {
            Vec3 flat = Kit.flat(player.m_20154_());
            Kit.setVelocity(player, new Vec3(flat.f_82479_ * 0.8, 2.1, flat.f_82481_ * 0.8));
        }
        // When already airborne the dive starts at once; otherwise there are 14 ticks of leap
        // first.
        int windupTicks = airborne ? 0 : 14;
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            if (age == windupTicks) {
                // Lock the descent vector now so the slam follows you.
                Vec3 dive = Kit.flat(player.m_20154_());
                Kit.setVelocity(player, new Vec3(dive.f_82479_ * 0.5, -3.0, dive.f_82481_ * 0.5));
                Kit.sound(player, SoundEvents.f_12232_, 1.0F, 0.8F);
            }
            if (age > windupTicks) {
                player.f_19789_ = 0;
                Vfx.spawn(level, VfxType.COMET, player.m_20182_().m_82520_(0, 1, 0), player.m_20184_(), Vfx.ENDER, 2.2F);
                // The slam fires on landing or after 40 ticks of diving, whichever is first.
                if (player.m_20096_() || age > windupTicks + 40) {
                    Vec3 at = player.m_20182_().m_82520_(0, 0.5, 0);
                    for (LivingEntity entity : Kit.around(player, at, 16)) {
                        Kit.push(entity, at.m_82546_(entity.m_20182_()).m_82541_().m_82490_(1.1));
                    }
                    Vfx.spawn(level, VfxType.IMPLODE, at, new Vec3(14, 0, 0), Vfx.ENDER, 2.5F);
                    // The crash is delayed four ticks so the implode pull plays first.
                    Scheduler.later(4, () -> crash(player, at, 13, 15F, 6));
                    return false;
                }
            }
            return true;
        });
        return true;
    }

    /**
     * Tears a line of rifts forward along the ground that each pull nearby
     * entities in, toss them up and hurt them.
     */
    private static boolean riftTear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 step = Kit.flat(player.m_20154_());
        Vec3 start = player.m_20182_();
        Scheduler.repeat(2, 8, i -> {
            if (!Kit.alive(player)) return;
            // Rifts land 2.5, 4.5, up to 16.5 blocks ahead of where the cast began, not following
            // later movement.
            double forward = 2.5 + i * 2.0;
            Vec3 ahead = start.m_82549_(step.m_82490_(forward)).m_82520_(0, 3, 0);
            // Starting three blocks up lets the ground lookup find the surface on slight rises.
            Vec3 tear = Kit.ground(level, ahead).m_82520_(0, 0.8, 0);
            // Wide ender fissure ripping out of the ground.
            Vfx.spawn(level, VfxType.RIFT, tear.m_82520_(0, 0.6, 0), new Vec3(1, 0, 0), Vfx.ENDER, 1.4F);
            Vfx.spawn(level, VfxType.IMPLODE, tear.m_82520_(0, 0.6, 0), new Vec3(2, 0, 0), Vfx.ENDER, 0.6F);
            Scheduler.later(5, () ->
                    Vfx.spawn(level, VfxType.SHOCKWAVE, tear.m_82520_(0, -0.7, 0), new Vec3(3, 0, 0), Vfx.ENDER, 0.7F));
            Vfx.spawn(level, VfxType.CRATER, tear.m_82520_(0, -0.8, 0), new Vec3(1.6, 0, 0), Vfx.ENDER, 1F);
            for (LivingEntity entity : Kit.around(player, tear, 2.5)) {
                Kit.push(entity, tear.m_82546_(entity.m_20182_()).m_82541_().m_82490_(0.4).m_82520_(0, 0.6, 0));
                Kit.hurt(player, entity, 7F);
            }
            Kit.breakBlocks(player, tear.m_82520_(0, -0.8, 0), 1.3);
            Kit.sound(level, tear, SoundEvents.f_11852_, 0.8F, 0.5F + i * 0.05F);
        });
        return true;
    }

    /**
     * Hyperspeed. You strike nearby enemies on contact, throwing them away.
     * Ends in a sonic crash where you stand.
     */
    private static boolean hyperspeed(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Kit.effect(player, MobEffects.f_19596_, 120, 6);
        Kit.effect(player, MobEffects.f_19598_, 120, 2);
        Kit.effect(player, MobEffects.f_19603_, 120, 2);
        Vfx.spawn(level, VfxType.SONIC_BOOM, player.m_20182_().m_82520_(0, 1, 0), player.m_20154_(), Vfx.ENDER, 1.6F);
        Vfx.spawn(level, VfxType.RING, player.m_20182_().m_82520_(0, 0.1, 0), new Vec3(4, 0, 0), Vfx.ENDER_PINK, 1F);
        Kit.sound(player, SoundEvents.f_11736_, 1.0F, 2.0F);

        Vec3[] trail = {player.m_20182_()};
        Set<Integer> cooldown = new HashSet<>();
        Scheduler.run(age -> {
            if (!Kit.alive(player)) return false;
            Vec3 pos = player.m_20182_();
            trail[0] = pos;
            // Every 10 ticks the hit set is cleared, so one entity is struck at most once per 10
            // ticks.
            if (age % 10 == 0) cooldown.clear();
            for (LivingEntity entity : Kit.around(player, pos.m_82520_(0, 1, 0), 2.2)) {
                // Entity ids are used for the set; add returns false for one already struck in
                // this window.
                if (!cooldown.add(entity.m_19879_())) continue;
                Kit.hit(player, entity, 5F);
                Kit.knockAway(entity, pos, 1.2, 0.4);
                Vfx.spawn(level, VfxType.CRESCENT, entity.m_20191_().m_82399_(), player.m_20154_(), Vfx.ENDER, 0.8F);
            }
            // After 120 ticks, matching the effect duration, the run ends with a crash where the
            // player stands.
            if (age < 120) return true;
            // Final crash.
            Vfx.spawn(level, VfxType.SONIC_BOOM, pos.m_82520_(0, 1, 0), player.m_20154_(), Vfx.ENDER, 2F);
            crash(player, pos, 6, 9F, 0);
            return false;
        });
        return true;
    }
}
