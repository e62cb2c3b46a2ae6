// Stand-in for Gradient (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import com.lowdragmc.lowdraglib.utils.GradientColor;

/** A colour over t (0..1 of a lifetime), read from a GradientColor. */
public class Gradient {
    private final GradientColor gradientColor = new GradientColor();

    public GradientColor getGradientColor() {
        return gradientColor;
    }

    public int get(float t) {
        return gradientColor.getColor(t);
    }
}
