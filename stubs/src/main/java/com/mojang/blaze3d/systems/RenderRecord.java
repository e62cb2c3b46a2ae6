// Stand-in for the GL device state and a frame log (Blaze3D/LWJGL); not the real library.
package com.mojang.blaze3d.systems;

import java.util.*;

/** There is no GL context: the stand-in renderer keeps GL state here and logs each frame's work.
 *  The host calls reset() at the start of a frame and report() to print what was drawn. */
public final class RenderRecord {
    private RenderRecord() {}

    static final int BLEND = 0xBE2, DEPTH = 0xB71, CULL = 0xB44;
    static final int SRC_RGB = 0x80C9, DST_RGB = 0x80C8, SRC_A = 0x80CB, DST_A = 0x80CA, EQUATION = 0x8009;

    /** Vertices written and draw calls issued under one label, with the state of the last draw. */
    public static final class Batch {
        public int vertices, draws;
        public String state = "";
    }

    // GL state, kept across frames (the world pass starts with depth test and culling on)
    private static final Set<Integer> ENABLED = new HashSet<>(List.of(DEPTH, CULL));
    private static final Map<Integer, Integer> INTS = new HashMap<>(Map.of(SRC_RGB, 1, DST_RGB, 0, SRC_A, 1, DST_A, 0, EQUATION, 0x8006));
    private static boolean depthMask = true;
    private static int readFb, drawFb;
    // this frame's log
    private static final Map<String, Batch> BATCHES = new LinkedHashMap<>();
    private static final Map<String, String> UNIFORMS = new LinkedHashMap<>();
    private static final Map<String, Integer> EVENTS = new LinkedHashMap<>();

    public static void reset() {
        BATCHES.clear();
        UNIFORMS.clear();
        EVENTS.clear();
    }

    public static void event(String what) { EVENTS.merge(what, 1, Integer::sum); }

    public static void vertex(String label) { BATCHES.computeIfAbsent(label, k -> new Batch()).vertices++; }

    public static void draw(String label) {
        Batch b = BATCHES.computeIfAbsent(label, k -> new Batch());
        b.draws++;
        b.state = state();
    }

    public static void uniform(String key, float[] values) {
        StringJoiner j = new StringJoiner(", ");
        for (int i = 0; i < Math.min(4, values.length); i++) j.add(String.format(Locale.ROOT, "%.3f", values[i]));
        UNIFORMS.put(key, j + (values.length > 4 ? ", ... (" + values.length + ")" : ""));
    }

    public static void setEnabled(int cap, boolean on) {
        if (on ? ENABLED.add(cap) : ENABLED.remove(cap)) event(gl(cap) + (on ? " on" : " off"));
    }

    public static boolean isEnabled(int cap) { return ENABLED.contains(cap); }

    public static void depthMask(boolean on) {
        if (depthMask != on) event("depthMask " + on);
        depthMask = on;
    }

    public static void blendFunc(int srcRgb, int dstRgb, int srcA, int dstA) {
        int[] was = {INTS.get(SRC_RGB), INTS.get(DST_RGB), INTS.get(SRC_A), INTS.get(DST_A)};
        INTS.put(SRC_RGB, srcRgb); INTS.put(DST_RGB, dstRgb); INTS.put(SRC_A, srcA); INTS.put(DST_A, dstA);
        if (!Arrays.equals(was, new int[]{srcRgb, dstRgb, srcA, dstA})) event("blendFunc " + blend());
    }

    public static void blendEquation(int mode) {
        if (INTS.put(EQUATION, mode) != mode) event("blendEquation " + gl(mode));
    }

    /** glGetInteger: the blend parameters; anything else is not tracked and reads 0. */
    public static int getInteger(int name) { return INTS.getOrDefault(name, 0); }

    public static void texture(int slot, String texture) { event("texture " + slot + " " + texture); }

    /** target: GL_READ_FRAMEBUFFER (0x8CA8) or GL_DRAW_FRAMEBUFFER (0x8CA9). */
    public static void bindFramebuffer(int target, int fb) {
        // Any target but read counts as a draw-only bind, while GL_FRAMEBUFFER in GL binds both
        // read and draw.
        if (target == 0x8CA8) readFb = fb; else drawFb = fb;
        event((target == 0x8CA8 ? "read" : "draw") + " framebuffer " + fb);
    }

    public static void blit(int w, int h) { event("blit framebuffer " + readFb + " -> " + drawFb + " " + w + "x" + h); }

    // ---- reading the record ----

    /** Vertices written this frame under labels starting with prefix ("" = all). */
    public static int vertices(String prefix) {
        return BATCHES.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).mapToInt(e -> e.getValue().vertices).sum();
    }

    public static List<String> report() {
        List<String> out = new ArrayList<>();
        BATCHES.forEach((k, b) -> out.add("  " + k + ": " + b.vertices + " vertices, " + b.draws + " draws" + (b.draws > 0 ? " [" + b.state + "]" : "")));
        UNIFORMS.forEach((k, v) -> out.add("  uniform " + k + " = " + v));
        EVENTS.forEach((k, n) -> out.add("  " + k + (n > 1 ? " x" + n : "")));
        return out;
    }

    private static String blend() {
        return gl(INTS.get(SRC_RGB)) + "," + gl(INTS.get(DST_RGB)) + "/" + gl(INTS.get(SRC_A)) + "," + gl(INTS.get(DST_A));
    }

    private static String state() {
        return (isEnabled(BLEND) ? "blend " + blend() : "no blend") + (isEnabled(DEPTH) ? "" : ", no depth test")
                + (depthMask ? "" : ", no depth write") + (isEnabled(CULL) ? "" : ", no cull");
    }

    private static String gl(int v) {
        return switch (v) {
            case 0 -> "ZERO"; case 1 -> "ONE"; case 0x301 -> "ONE_MINUS_SRC_COLOR"; case 0x302 -> "SRC_ALPHA";
            case 0x303 -> "ONE_MINUS_SRC_ALPHA"; case 0x306 -> "DST_COLOR"; case 0x307 -> "ONE_MINUS_DST_COLOR";
            case 0x8006 -> "ADD"; case BLEND -> "blend"; case DEPTH -> "depthTest"; case CULL -> "cull";
            default -> "0x" + Integer.toHexString(v);
        };
    }
}
