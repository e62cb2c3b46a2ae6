// Stand-in for Gradient (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import com.lowdragmc.lowdraglib.utils.GradientColor;

/** A colour over t (0..1 of a lifetime), held as a GradientColor. */
public class Gradient {
    private final GradientColor gradientColor = new GradientColor();

    public GradientColor getGradientColor() {
        return gradientColor;
    }
}
