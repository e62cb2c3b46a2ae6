package com.velletec.client.fx;

import com.lowdragmc.photon.client.gameobject.emitter.IParticleEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.IShape;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/** A Photon emitter shape that delegates each particle's start offset and velocity to a {@link Sampler}.
 *  It has no settings of its own, so it serializes to an empty tag. */
final class CustomShape implements IShape {
    interface Sampler {
        void sample(RandomSource random, Vector3f offset, Vector3f velocity);
    }

    private final Sampler sampler;

    CustomShape(Sampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void nextPosVel(TileParticle particle, IParticleEmitter emitter, Vector3f position, Vector3f rotation, Vector3f scale) {
        Vector3f offset = new Vector3f();
        Vector3f velocity = new Vector3f();
        sampler.sample(particle.getRandomSource(), offset, velocity);
        // position.add changes the passed-in vector in place rather than making a copy.
        particle.setLocalPos(position.add(offset).add(particle.getLocalPos()), true);
        // The sampled velocity is scaled down before it is applied.
        particle.setInternalVelocity(velocity.mul(0.05f));
    }

    @Override
    public CompoundTag serializeNBT() {
        return new CompoundTag();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
    }
}
