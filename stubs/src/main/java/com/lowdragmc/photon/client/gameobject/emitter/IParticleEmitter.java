// Stand-in for IParticleEmitter (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter;

import com.lowdragmc.photon.client.fx.IEffect;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** An emitter placed in the world by emmit(...) and then ticked by the EffectManager until it dies. */
public interface IParticleEmitter {
    /** Starts the emitter at {@code pos} with that rotation and scale and hands it to the EffectManager. */
    void emmit(IEffect effect, Vector3f pos, Quaternionf rotation, Vector3f scale);

    void tick();

    boolean isAlive();

    int getParticleAmount();

    /** Texture path of what it draws, for the host's record. */
    String textureName();
}
