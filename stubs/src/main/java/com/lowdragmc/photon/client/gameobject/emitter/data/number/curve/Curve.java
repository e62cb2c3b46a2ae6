// Stand-in for Curve (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.curve;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import net.minecraft.util.RandomSource;

/** A value over t: the curve's 0..1 height maps onto lower..upper, clamped to min..max. */
public class Curve implements NumberFunction {
    public final float min, max, lower, upper, defaultValue;
    private ECBCurves curves;

    public Curve(float min, float max, float lower, float upper, float defaultValue, String xAxis, String yAxis) {
        this.min = min;
        this.max = max;
        this.lower = lower;
        this.upper = upper;
        this.defaultValue = defaultValue;
    }

    public void setCurves(ECBCurves curves) {
        this.curves = curves;
    }

    @Override
    public float get(RandomSource random, float t) {
        if (curves == null || curves.isEmpty()) return defaultValue;
        float v = lower + curves.getCurveY(t) * (upper - lower);
        return Math.max(min, Math.min(max, v));
    }
}
