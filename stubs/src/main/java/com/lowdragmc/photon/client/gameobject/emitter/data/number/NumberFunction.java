// Stand-in for NumberFunction (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import net.minecraft.util.RandomSource;

/** A number that may vary with randomness and with t, the 0..1 progress through a lifetime. */
public interface NumberFunction {
    float get(RandomSource random, float t);
}
