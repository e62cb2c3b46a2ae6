// Stand-in for RandomConstant (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import net.minecraft.util.RandomSource;

/** A random value between a and b each time it is read; whole numbers unless {@code decimals}. */
public class RandomConstant implements NumberFunction {
    public final float a, b;
    public final boolean decimals;

    public RandomConstant(float a, float b, boolean decimals) {
        this.a = Math.min(a, b);
        this.b = Math.max(a, b);
        this.decimals = decimals;
    }

    @Override
    public float get(RandomSource random, float t) {
        if (decimals) return a + random.m_188501_() * (b - a);
        return (float) Math.floor(a) + random.m_188503_((int) (Math.floor(b) - Math.floor(a)) + 1);
    }
}
