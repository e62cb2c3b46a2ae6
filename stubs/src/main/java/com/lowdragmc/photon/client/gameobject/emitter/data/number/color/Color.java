// Stand-in for Color (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

/** A fixed ARGB colour; only drawing would read it, and nothing draws particles here. */
public class Color {
    public Color(int argb) {}
}
