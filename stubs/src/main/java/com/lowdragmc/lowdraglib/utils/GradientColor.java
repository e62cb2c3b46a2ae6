// Stand-in for GradientColor (LDLib); not the real library.
package com.lowdragmc.lowdraglib.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.joml.Vector2f;

/** Alpha points (x = position 0..1, y = alpha), kept sorted by position. */
public class GradientColor {
    private final List<Vector2f> alphaPoints = new ArrayList<>(List.of(new Vector2f(0, 1), new Vector2f(1, 1)));

    public List<Vector2f> getAP() {
        return alphaPoints;
    }

    public void addAlpha(float position, float alpha) {
        alphaPoints.add(new Vector2f(position, alpha));
        alphaPoints.sort(Comparator.comparingDouble(p -> p.x));
    }
}
