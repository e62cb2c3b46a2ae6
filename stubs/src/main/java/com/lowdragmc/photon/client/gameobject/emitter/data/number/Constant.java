// Stand-in for Constant (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import net.minecraft.util.RandomSource;

public class Constant implements NumberFunction {
    public final float value;

    public Constant(float value) {
        this.value = value;
    }

    @Override
    public float get(RandomSource random, float t) {
        return value;
    }
}
