// Stand-in for BeamEmitter (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.beam;

import com.lowdragmc.photon.client.fx.EffectManager;
import com.lowdragmc.photon.client.fx.IEffect;
import com.lowdragmc.photon.client.gameobject.emitter.IParticleEmitter;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One beam (counted as one particle) that lives for its config's duration, or forever when looping. */
public class BeamEmitter implements IParticleEmitter {
    public final BeamConfig config;
    private int age;
    private boolean alive;

    public BeamEmitter(BeamConfig config) {
        this.config = config;
    }

    @Override
    public void emmit(IEffect effect, Vector3f pos, Quaternionf rotation, Vector3f scale) {
        age = 0;
        alive = true;
        EffectManager.add(this);
    }

    @Override
    public void tick() {
        if (alive && ++age >= config.duration && !config.looping) alive = false;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public int getParticleAmount() {
        return alive ? 1 : 0;
    }

    @Override
    public String textureName() {
        return config.material.textureName();
    }
}
