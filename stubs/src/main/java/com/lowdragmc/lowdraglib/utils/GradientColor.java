// Stand-in for GradientColor (LDLib); not the real library.
package com.lowdragmc.lowdraglib.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.joml.Vector2f;

/** Alpha points (x = position 0..1, y = alpha), interpolated linearly; the colour stays white. */
public class GradientColor {
    private final List<Vector2f> alphaPoints = new ArrayList<>(List.of(new Vector2f(0, 1), new Vector2f(1, 1)));

    public List<Vector2f> getAP() {
        return alphaPoints;
    }

    public void addAlpha(float position, float alpha) {
        alphaPoints.add(new Vector2f(position, alpha));
        alphaPoints.sort(Comparator.comparingDouble(p -> p.x));
    }

    public float getAlpha(float t) {
        if (alphaPoints.isEmpty()) return 1;
        Vector2f prev = alphaPoints.get(0);
        if (t <= prev.x) return prev.y;
        for (Vector2f p : alphaPoints) {
            if (t <= p.x) return prev.y + (p.y - prev.y) * (t - prev.x) / Math.max(1e-6f, p.x - prev.x);
            prev = p;
        }
        return prev.y;
    }

    /** ARGB at t. */
    public int getColor(float t) {
        int a = Math.round(Math.max(0, Math.min(1, getAlpha(t))) * 255);
        return a << 24 | 0xFFFFFF;
    }
}
