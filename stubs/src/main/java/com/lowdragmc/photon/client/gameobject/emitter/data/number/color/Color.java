// Stand-in for Color (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

/** A fixed ARGB colour. */
public class Color {
    public final int argb;

    public Color(int argb) {
        this.argb = argb;
    }
}
