// Stand-in for ECBCurves (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.curve;

/** Cubic Bezier segments, 8 floats each (start, control 1, control 2, end as x,y pairs), x in 0..1. */
public class ECBCurves {
    private final float[] seg;

    public ECBCurves(float[] segments) {
        this.seg = segments.clone();
    }

    public boolean isEmpty() {
        return seg.length < 8;
    }

    /** y at x: find the segment holding x, then the Bezier parameter whose x matches (bisection). */
    public float getCurveY(float x) {
        int n = seg.length / 8, i = 0;
        while (i < n - 1 && x > seg[i * 8 + 6]) i++;
        int o = i * 8;
        x = Math.max(seg[o], Math.min(seg[o + 6], x));
        float lo = 0, hi = 1;
        for (int k = 0; k < 24; k++) {
            float m = (lo + hi) / 2;
            if (bez(seg[o], seg[o + 2], seg[o + 4], seg[o + 6], m) < x) lo = m; else hi = m;
        }
        return bez(seg[o + 1], seg[o + 3], seg[o + 5], seg[o + 7], (lo + hi) / 2);
    }

    private static float bez(float p0, float p1, float p2, float p3, float t) {
        float u = 1 - t;
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
    }
}
