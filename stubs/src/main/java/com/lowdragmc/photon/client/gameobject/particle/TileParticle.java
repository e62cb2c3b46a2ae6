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
    private final Vector3f startSize;
    private final int startColor, lifetime;
    private final float speed, rollSpeed;
    private int age;
    private float roll;

    /** {@code t}: 0..1 progress through the emitter's duration at spawn. */
    public TileParticle(ParticleConfig config, RandomSource random, float t) {
        this.config = config;
        this.random = random;
        lifetime = Math.max(1, Math.round(config.startLifetime.get(random, t)));
        startSize = config.startSize.get(random, t);
        startColor = config.startColor.argb;
        speed = config.startSpeed.get(random, t);
        rollSpeed = config.rotationOverLifetime.enable ? config.rotationOverLifetime.roll.get(random, 0) : 0;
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
        roll += rollSpeed / 20;
        return true;
    }

    public Vector3f getSize() {
        return config.sizeOverLifetime.enable
                ? new Vector3f(startSize).mul(config.sizeOverLifetime.size.get(random, progress())) : new Vector3f(startSize);
    }

    /** ARGB: start colour times the colour-over-lifetime gradient. */
    public int getColor() {
        if (!config.colorOverLifetime.enable) return startColor;
        int g = config.colorOverLifetime.color.get(progress()), c = 0;
        for (int s = 0; s < 32; s += 8) c |= ((startColor >>> s & 0xFF) * (g >>> s & 0xFF) / 255) << s;
        return c;
    }

    public float getRoll() {
        return roll;
    }
}
