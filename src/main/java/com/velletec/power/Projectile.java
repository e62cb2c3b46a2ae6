package com.velletec.power;

import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A travelling projectile: fly forward, optionally home onto nearby targets,
 * hit the first entity or block in its path or expire after its life, trail
 * effects behind it, and do whatever its impact callback says.
 */
public final class Projectile {

    /** What happens when the projectile connects. {@code target} is null on a block hit. */
    public interface Impact { void hit(Vec3 at, LivingEntity target); }

    private final ServerPlayer owner;
    private Vec3 pos, velocity;
    /**
     * Defaults are 60 ticks of life, a 0.5 block hit radius, no homing and an orange orb trail.
     */
    private int life = 60;
    private double radius = 0.5;
    private double homing;
    private VfxType trail = VfxType.ORB;
    private int color = 0xFFFF6A10;
    private float scale = 1.0F;
    private boolean impactOnExpire;
    private Impact impact = (p, t) -> {};
    private VPProjectile.Style model;
    private double destroy;
    private VPProjectile entity;

    private Projectile(ServerPlayer owner, Vec3 pos, Vec3 velocity) {
        this.owner = owner;
        this.pos = pos;
        this.velocity = velocity;
    }

    public static Projectile shoot(ServerPlayer owner, Vec3 from, Vec3 velocity) {
        return new Projectile(owner, from, velocity);
    }

    /** Ticks before it gives up and expires. */
    public Projectile life(int ticks) { this.life = ticks; return this; }

    /** Hit radius around the flight path, not just the centre point. */
    public Projectile radius(double r) { this.radius = r; return this; }

    /** Steer a fraction of the way toward the nearest entity each tick (0 = straight). */
    public Projectile homing(double strength) { this.homing = strength; return this; }

    /** The trailing visual: effect shape, colour and size. */
    public Projectile look(VfxType trail, int color, float scale) {
        this.trail = trail; this.color = color; this.scale = scale;
        return this;
    }

    /** Fire the impact callback when it expires as well, not only on a hit. */
    public Projectile impactOnExpire() { this.impactOnExpire = true; return this; }

    /** What to do when it connects - damage, freeze, a burst of effects. */
    public Projectile onImpact(Impact impact) { this.impact = impact; return this; }

    /** Ride the actual VPProjectile mesh instead of a particle trail. */
    public Projectile model(VPProjectile.Style style) { this.model = style; return this; }

    /** Break blocks within this radius on impact. */
    public Projectile destroy(double radius) { this.destroy = radius; return this; }

    public void launch() {
        if (model != null) entity = VPProjectile.spawn(owner.m_284548_(), pos, model, color, scale);
        Scheduler.run(this::tick);
    }

    /** End the flight cleanly: smash blocks, resolve the impact, drop the model. */
    private boolean finish(Vec3 at, LivingEntity target) {
        if (destroy > 0) Kit.breakBlocks(owner, at, destroy);
        impact.hit(at, target);
        remove();
        // Always false, so a caller can return it straight from the tick to end the task.
        return false;
    }

    private void remove() { if (entity != null) entity.m_146870_(); }

    private boolean tick(int age) {
        // The owner dying or leaving ends the flight without an impact, but the model is still
        // removed.
        if (!Kit.alive(owner) || owner.m_9236_() == null) { remove(); return false; }
        ServerLevel level = owner.m_284548_();

        if (homing > 0) steer();

        Vec3 next = pos.m_82549_(velocity);
        // The block ray is cast first, so the entity sweep below stops at a wall and cannot hit
        // through it.
        HitResult block = level.m_45547_(new ClipContext(pos, next,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        Vec3 end = block.m_6662_() == HitResult.Type.MISS ? next : block.m_82450_();

        List<LivingEntity> hits = Kit.alongLine(owner, pos, end, radius);
        if (!hits.isEmpty()) {
            Vec3 start = pos;
            // Of the entities along the segment, the one nearest the start of this tick's step is
            // struck first.
            LivingEntity first = hits.stream()
                    .min(Comparator.comparingDouble(e -> e.m_20238_(start))).get();
            return finish(first.m_20191_().m_82399_(), first);
        }
        // pos only moves after the entity check, so an entity hit lands on the entity's centre,
        // not the segment end.
        pos = end;

        if (entity != null) entity.place(pos, velocity);
        else Vfx.spawn(level, trail, pos, velocity, color, scale);

        // A block hit finishes after the step, at the collision point and with a null target.
        if (block.m_6662_() != HitResult.Type.MISS) return finish(pos, null);

        // age starts at 0, so the flight lasts life + 1 ticks at most.
        if (age >= life) {
            if (impactOnExpire) return finish(pos, null);
            remove();
            return false;
        }
        return true;
    }

    /** Curve the velocity toward the nearest living thing, keeping its speed. */
    private void steer() {
        double speed = velocity.m_82553_();
        Kit.around(owner, pos, 16.0).stream()
                .filter(e -> !(e instanceof ServerPlayer p && p.m_7500_()))
                .min(Comparator.comparingDouble(e -> e.m_20238_(pos)))
                .ifPresent(target -> {
                    Vec3 want = target.m_20191_().m_82399_().m_82546_(pos).m_82541_().m_82490_(speed);
                    // Blends toward the wanted direction by homing (1 points it straight at the
                    // target), then restores the original speed. Example: homing 0.2 turns it a
                    // fifth of the way each tick.
                    velocity = velocity.m_82549_(want.m_82546_(velocity).m_82490_(homing))
                            .m_82541_().m_82490_(speed);
                });
    }
}
