// Stand-in for IShape (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

import com.lowdragmc.photon.client.gameobject.emitter.IParticleEmitter;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import net.minecraft.nbt.CompoundTag;
import org.joml.Vector3f;

/** Places a new particle (its local position and velocity) given the shape's position, rotation and scale. */
public interface IShape {
    void nextPosVel(TileParticle particle, IParticleEmitter emitter, Vector3f position, Vector3f rotation, Vector3f scale);

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt);
}
