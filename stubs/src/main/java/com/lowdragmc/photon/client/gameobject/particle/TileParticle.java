// Stand-in for TileParticle (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.particle;

import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import net.minecraft.util.RandomSource;
import org.joml.Vector3f;

/** One particle: position relative to its emitter, velocity per tick, age and lifetime in ticks. */
public class TileParticle {
    private final ParticleConfig config;
    private final RandomSource random;
    private final Vector3f localPos = new Vector3f(), velocity = new Vector3f();
    private final int lifetime;
    private final float speed;
    private int age;

    /** {@code t}: 0..1 progress through the emitter's duration at spawn. */
    public TileParticle(ParticleConfig config, RandomSource random, float t) {
        this.config = config;
        this.random = random;
        lifetime = Math.max(1, Math.round(config.startLifetime.get(random, t)));
        speed = config.startSpeed.get(random, t);
    }

    public RandomSource getRandomSource() {
        return random;
    }

    public Vector3f getLocalPos() {
        return new Vector3f(localPos);
    }

    /** {@code origin} (a jump, not motion) matters only to interpolated drawing, which is not done here. */
    public void setLocalPos(Vector3f pos, boolean origin) {
        localPos.set(pos);
    }

    /** Initial velocity per tick, before the start speed multiplies it. */
    public void setInternalVelocity(Vector3f v) {
        velocity.set(v).mul(speed);
    }

    public float progress() {
        return Math.min(1, age / (float) lifetime);
    }

    /** Advances one tick; false once the lifetime is over. */
    public boolean tick() {
        if (++age >= lifetime) return false;
        float t = progress();
        if (config.physics.enable) {
            velocity.y -= config.physics.gravity.get(random, t) * 0.04f;
            velocity.mul(config.physics.friction.get(random, t));
        }
        Vector3f step = new Vector3f(velocity);
        if (config.velocityOverLifetime.enable) step.add(config.velocityOverLifetime.linear.get(random, t).div(20));
        setLocalPos(step.add(localPos), false);
        return true;
    }
}
