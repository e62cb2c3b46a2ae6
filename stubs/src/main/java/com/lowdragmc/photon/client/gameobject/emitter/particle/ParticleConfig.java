// Stand-in for ParticleConfig (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Color;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.IShape;

/** Everything a ParticleEmitter spawns and simulates by; times in ticks, rates per second where noted.
 *  Settings that only change how particles look are taken and dropped: nothing here draws them. */
public class ParticleConfig {
    public enum Space { World }

    public boolean looping = true;
    public int duration = 100, maxParticles = 2000;
    public NumberFunction startSpeed = new Constant(1), startLifetime = new Constant(100);
    public final EmissionSetting emission = new EmissionSetting();
    public final MaterialSetting material = new MaterialSetting();
    public final RendererSetting.Particle renderer = new RendererSetting.Particle();
    public final Lights lights = new Lights();
    public final ShapeSetting shape = new ShapeSetting();
    public final ColorOverLifetime colorOverLifetime = new ColorOverLifetime();
    public final SizeOverLifetime sizeOverLifetime = new SizeOverLifetime();
    public final Physics physics = new Physics();
    public final VelocityOverLifetime velocityOverLifetime = new VelocityOverLifetime();
    public final RotationOverLifetime rotationOverLifetime = new RotationOverLifetime();

    public void setLooping(boolean looping) { this.looping = looping; }
    public void setDuration(int duration) { this.duration = Math.max(1, duration); }
    public void setMaxParticles(int max) { maxParticles = max; }
    public void setSimulationSpace(Space space) {}
    public void setStartSpeed(NumberFunction f) { startSpeed = f; }
    public void setStartLifetime(NumberFunction f) { startLifetime = f; }
    public void setStartSize(NumberFunction3 f) {}
    public void setStartColor(Color c) {}

    /** A module that only applies when enabled. */
    public static class Toggle {
        public boolean enable;

        public void setEnable(boolean enable) { this.enable = enable; }
    }

    /** Fixed light levels instead of the world's. */
    public static class Lights extends Toggle {
        public void setBlockLight(NumberFunction f) {}
        public void setSkyLight(NumberFunction f) {}
    }

    /** Where new particles start; none: at the emitter, at rest. */
    public static class ShapeSetting {
        public IShape shape;

        public void setShape(IShape shape) { this.shape = shape; }
    }

    /** Multiplies the start colour by a gradient over the lifetime. */
    public static class ColorOverLifetime extends Toggle {
        public void setColor(Gradient g) {}
    }

    /** Multiplies the start size per axis over the lifetime. */
    public static class SizeOverLifetime extends Toggle {
        public void setSize(NumberFunction3 f) {}
    }

    /** Gravity (0.04 blocks/tick² per unit) and friction (velocity factor per tick). */
    public static class Physics extends Toggle {
        public NumberFunction gravity = new Constant(0), friction = new Constant(1);

        public void setHasCollision(boolean c) {} // no block collision here
        public void setGravity(NumberFunction f) { gravity = f; }
        public void setFriction(NumberFunction f) { friction = f; }
    }

    /** Extra velocity in blocks per second. */
    public static class VelocityOverLifetime extends Toggle {
        public NumberFunction3 linear = new NumberFunction3(0, 0, 0);

        public void setLinear(NumberFunction3 f) { linear = f; }
    }

    /** Roll speed in degrees per second, drawn once per particle. */
    public static class RotationOverLifetime extends Toggle {
        public void setRoll(NumberFunction f) {}
    }
}
