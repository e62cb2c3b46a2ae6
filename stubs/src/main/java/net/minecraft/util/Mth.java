// Stand-in for Mth (Minecraft); not the real library.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * This stub uses exact Math.sin and Math.cos, while the real Mth reads both from a precomputed
     * table, so its results differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    /** a + t * (b - a). */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    /** Angle in degrees brought into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
    /** Blend of two angles in degrees the short way round. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

    /** Hue, saturation, value (each 0..1) to 0xRRGGBB. */
    public static int m_14169_(float h, float s, float v) {
        float hh = (h - (float) Math.floor(h)) * 6f;
        int i = (int) hh % 6;
        float f = hh - (int) hh, p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch (i) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return m_14045_((int) (r * 255), 0, 255) << 16 | m_14045_((int) (g * 255), 0, 255) << 8 | m_14045_((int) (b * 255), 0, 255);
    }
}
