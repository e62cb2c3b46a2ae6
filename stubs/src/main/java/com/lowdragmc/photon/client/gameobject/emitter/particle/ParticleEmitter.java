// Stand-in for ParticleEmitter (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.fx.EffectManager;
import com.lowdragmc.photon.client.fx.IEffect;
import com.lowdragmc.photon.client.gameobject.emitter.IParticleEmitter;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Spawns particles by its config's emission for its duration, then lives until its last particle dies. */
public class ParticleEmitter implements IParticleEmitter {
    public final ParticleConfig config = new ParticleConfig();
    private final RandomSource random = RandomSource.m_216327_();
    private final List<TileParticle> particles = new ArrayList<>();
    private int delay, age;
    private float pending;
    private boolean alive;

    public void setDelay(int ticks) {
        delay = ticks;
    }

    @Override
    public void emmit(IEffect effect, Vector3f pos, Quaternionf rotation, Vector3f scale) {
        age = 0;
        alive = true;
        EffectManager.add(this);
    }

    @Override
    public void tick() {
        if (!alive) return;
        if (delay > 0) {
            delay--;
            return;
        }
        particles.removeIf(p -> !p.tick());
        boolean running = config.looping || age < config.duration;
        if (running) {
            int at = age % config.duration;
            float t = at / (float) config.duration;
            pending += config.emission.getEmissionCount(at, t, random);
            int n = (int) pending;
            pending -= n;
            for (int i = 0; i < n && particles.size() < config.maxParticles; i++) particles.add(spawn(t));
        }
        age++;
        if (!running && particles.isEmpty()) alive = false;
    }

    private TileParticle spawn(float t) {
        TileParticle p = new TileParticle(config, random, t);
        if (config.shape.shape != null) config.shape.shape.nextPosVel(p, this, new Vector3f(), new Vector3f(), new Vector3f(1));
        return p;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public int getParticleAmount() {
        return particles.size();
    }

    @Override
    public String textureName() {
        return config.material.textureName();
    }
}
