// Stand-in for NumberFunction3 (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import net.minecraft.util.RandomSource;
import org.joml.Vector3f;

/** Three number functions, one per axis. */
public class NumberFunction3 {
    public final NumberFunction x, y, z;

    public NumberFunction3(NumberFunction x, NumberFunction y, NumberFunction z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public NumberFunction3(float x, float y, float z) {
        this(new Constant(x), new Constant(y), new Constant(z));
    }

    public Vector3f get(RandomSource random, float t) {
        return new Vector3f(x.get(random, t), y.get(random, t), z.get(random, t));
    }
}
