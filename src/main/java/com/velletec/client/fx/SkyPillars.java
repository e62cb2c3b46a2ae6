/*
 * Keeps a static list of timed light pillars and draws each one as nested, scrolling cylinders
 * with flat discs at the foot. add stamps each pillar with the shared tick counter. tick advances
 * that counter and drops expired pillars. render takes the level pose, camera and partial tick,
 * gets each pillar's width from its age through NightmarePowers.pillarWidth, and emits geometry
 * through shell and ring, which both feed vert. Ages and expiry only advance when tick is called;
 * clear empties the list but leaves the counter as it is.
 */
package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.velletec.power.NightmarePowers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Tall columns of light rising from a base point: nested spinning cylindrical shells
 * (a wide coloured sheath around a bright core), UV-scrolled every frame, with flat discs
 * at the foot. Widths over time follow {@link NightmarePowers#pillarWidth}.
 */
public final class SkyPillars {

    private static final ResourceLocation CORE = new ResourceLocation("velletec",
            "textures/beam/beam_core.png");
    private static final ResourceLocation SHEATH = new ResourceLocation("velletec",
            "textures/beam/beam_sheath.png");

    /**
     * Number of texture columns along u; frame picks a column, and each side of a shell or ring
     * takes one of FRAMES sub-slices of it.
     */
    private static final int FRAMES = 8;
    /**
     * Segments around each cylinder and ring, each spanning 2π/40 ≈ 0.157 radians.
     */
    private static final int SIDES = 40;
    /**
     * Shell height in blocks, measured upward from the shell's base y.
     */
    private static final float HEIGHT = 260;

    /**
     * born holds the value of now when add ran, so age is now minus born.
     */
    private record Pillar(Vec3 base, float radius, int duration, int color, int born) {}

    private static final List<Pillar> ACTIVE = new ArrayList<>();
    /**
     * Tick counter that only tick advances; clear does not reset it.
     */
    private static int now;

    private SkyPillars() {}

    /** Start a pillar; {@code vec.x} is the radius, {@code vec.y} the duration in ticks (at least 20). */
    public static void add(Vec3 base, Vec3 vec, int color) {
        // The duration is truncated to an int and raised to at least 20, so a vec.y of 5 gives 20
        // ticks.
        ACTIVE.add(new Pillar(base, (float) vec.f_82479_, Math.max(20, (int) vec.f_82480_),
                color, now));
    }

    public static void tick() {
        now++;
        // A pillar born at 100 with duration 20 is removed once now reaches 123. Render has
        // already faded it to zero brightness at age 20, so the extra ticks draw nothing visible.
        ACTIVE.removeIf(p -> now - p.born > p.duration + 2);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    public static void render(PoseStack levelPose, Camera camera, float partialTick) {
        if (ACTIVE.isEmpty()) return;
        MultiBufferSource.BufferSource buffers =
                Minecraft.m_91087_().m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        // The copied pose is shifted by minus the camera position, so every vertex can be given in
        // world coordinates.
        Matrix4f m = new Matrix4f(levelPose.m_85850_().m_252922_())
                .translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);

        for (Pillar p : ACTIVE) {
            // Adding partialTick makes the age fractional, which keeps spin, scroll and fade
            // smooth between ticks.
            float t = now - p.born + partialTick;
            float frac = NightmarePowers.pillarWidth(t, p.duration);
            // Pillars whose width curve is close to zero are skipped and emit no geometry.
            if (frac <= 0.005f) continue;
            // Small flicker on top of the width curve.
            float flicker = 1f + 0.05f * Mth.m_14031_(t * 2.3f) + 0.03f * Mth.m_14031_(t * 5.1f);
            float w = frac * p.radius * flicker;
            // Brightness ramps down linearly over the final 12 ticks. With duration 40 and t = 34,
            // life is 6/12 = 0.5; it reaches 0 at t = 40.
            float life = t > p.duration - 12 ? Math.max(0f, (p.duration - t) / 12f) : 1f;
            // The color is read as 0xRRGGBB; any higher byte is ignored.
            float r = ((p.color >> 16) & 0xFF) / 255f;
            float g = ((p.color >> 8) & 0xFF) / 255f;
            float b = (p.color & 0xFF) / 255f;
            // Shells start 2 blocks below the base, while the discs sit just above it.
            Vec3 base = p.base.m_82520_(0, -2, 0);

            // Outer sheath: wide dim wrap, slow counter-spin, drifting UVs.
            shell(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, base, w * 1.25f,
                    -t * 0.05f, frame(t, 0.5f), -t * 0.04f, 10f,
                    r * 0.3f * life, g * 0.3f * life, b * 0.3f * life);
            // Inner sheath: faster scroll, brighter.
            shell(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, base, w,
                    t * 0.09f, frame(t, 0.8f), -t * 0.09f, 6f,
                    r * 0.9f * life, g * 0.9f * life, b * 0.9f * life);
            // Counter-spun mantle, colour blended toward white.
            shell(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, base, w * 0.8f,
                    -t * 0.14f, frame(t + 3, 1.0f), t * 0.12f, 5f,
                    Mth.m_14179_(0.4f, r, 1f) * 0.8f * life, Mth.m_14179_(0.4f, g, 1f) * 0.8f * life,
                    Mth.m_14179_(0.4f, b, 1f) * 0.8f * life);
            // Hot inner core: near-white, scroll fastest.
            shell(buffers.m_6299_(VPRenderTypes.glow(CORE)), m, base, w * 0.55f,
                    t * 0.2f, frame(t, 1.4f), t * 0.3f, 4f,
                    life, Mth.m_14179_(0.75f, g, 1f) * life, Mth.m_14179_(0.75f, b, 1f) * life);
            // Whitest axial thread.
            shell(buffers.m_6299_(VPRenderTypes.glow(CORE)), m, base, w * 0.3f,
                    -t * 0.32f, frame(t + 5, 1.8f), t * 0.45f, 3f, life, life, life);

            // Flat discs at the base, sized with the column width.
            ring(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, p.base.m_82520_(0, 0.08, 0),
                    w * 0.9f, w * 1.6f, t * 0.07f, frame(t, 1f), r * 0.8f * life, g * 0.8f * life,
                    b * 0.8f * life);
            // The core disc is lifted 0.1 against the sheath disc's 0.08, so the two flat discs
            // never share a plane.
            ring(buffers.m_6299_(VPRenderTypes.glow(CORE)), m, p.base.m_82520_(0, 0.1, 0),
                    w * 0.2f, w * 1.05f, -t * 0.11f, frame(t + 2, 1.3f), life, life * 0.85f, life * 0.85f);
            // Ends the batch after each pillar, which flushes that pillar's vertices before the
            // next one is built.
            buffers.m_109911_();
        }
    }

    /** Time-scrolled animation frame index. */
    private static int frame(float time, float fps20) {
        // For t = 10 and fps20 = 0.8, 10 × 0.8 × 0.5 = 4, giving frame 4. floorMod keeps the
        // result in 0..7 even if time goes negative.
        return Math.floorMod((int) (time * fps20 * 0.5f), FRAMES);
    }

    /**
     * Rotating cylindrical shell, both quad sides emitted so it reads from every angle
     * as the column spins past the camera.
     */
    private static void shell(VertexConsumer vc, Matrix4f m, Vec3 base, float radius, float angle,
                              int frame, float scroll, float tile, float r, float g, float b) {
        float y0 = (float) base.f_82480_, y1 = y0 + HEIGHT;
        // The texture repeats HEIGHT / tile times up the shell (26 repeats for tile 10), and the
        // angle-like scroll value shifts v to make it drift.
        float v0 = scroll, v1 = scroll + HEIGHT / tile;
        for (int i = 0; i < SIDES; i++) {
            float a0 = angle + i * 6.2831855F / SIDES;
            float a1 = angle + (i + 1) * 6.2831855F / SIDES;
            float x0 = (float) base.f_82479_ + Mth.m_14089_(a0) * radius;
            float z0 = (float) base.f_82481_ + Mth.m_14031_(a0) * radius;
            float x1 = (float) base.f_82479_ + Mth.m_14089_(a1) * radius;
            float z1 = (float) base.f_82481_ + Mth.m_14031_(a1) * radius;
            // Column width is 1/FRAMES, and side i uses sub-slice i % FRAMES of it. For frame 2
            // and i = 11, u0 = (2 + 3/8)/8 = 0.296875 and u1 = (2 + 4/8)/8 = 0.3125.
            float u0 = (frame + (i % FRAMES) / (float) FRAMES) / FRAMES;
            float u1 = (frame + ((i % FRAMES) + 1) / (float) FRAMES) / FRAMES;
            // The radial direction at the segment's first edge serves as the normal for both of
            // its corners.
            float nx = Mth.m_14089_(a0), nz = Mth.m_14031_(a0);
            vert(vc, m, x0, y0, z0, r, g, b, u0, v0, nx, nz);
            vert(vc, m, x1, y0, z1, r, g, b, u1, v0, nx, nz);
            vert(vc, m, x1, y1, z1, r, g, b, u1, v1, nx, nz);
            vert(vc, m, x0, y1, z0, r, g, b, u0, v1, nx, nz);
            // The same quad again, wound in reverse with a negated normal, so the shell is visible
            // from inside as well.
            vert(vc, m, x0, y1, z0, r, g, b, u0, v1, -nx, -nz);
            vert(vc, m, x1, y1, z1, r, g, b, u1, v1, -nx, -nz);
            vert(vc, m, x1, y0, z1, r, g, b, u1, v0, -nx, -nz);
            vert(vc, m, x0, y0, z0, r, g, b, u0, v0, -nx, -nz);
        }
    }

    /** Flat annulus at the base, both faces emitted. */
    private static void ring(VertexConsumer vc, Matrix4f m, Vec3 c, float inner, float outer,
                             float angle, int frame, float r, float g, float b) {
        float y = (float) c.f_82480_;
        for (int i = 0; i < SIDES; i++) {
            float a0 = angle + i * 6.2831855F / SIDES;
            float a1 = angle + (i + 1) * 6.2831855F / SIDES;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            float u0 = (frame + (i % FRAMES) / (float) FRAMES) / FRAMES;
            float u1 = (frame + ((i % FRAMES) + 1) / (float) FRAMES) / FRAMES;
            float ix0 = (float) c.f_82479_ + c0 * inner, iz0 = (float) c.f_82481_ + s0 * inner;
            float ix1 = (float) c.f_82479_ + c1 * inner, iz1 = (float) c.f_82481_ + s1 * inner;
            float ox0 = (float) c.f_82479_ + c0 * outer, oz0 = (float) c.f_82481_ + s0 * outer;
            float ox1 = (float) c.f_82479_ + c1 * outer, oz1 = (float) c.f_82481_ + s1 * outer;
            // v runs from 0 on the inner edge to 1 on the outer edge. The zero normals are turned
            // into straight up by vert.
            vert(vc, m, ix0, y, iz0, r, g, b, u0, 0, 0, 0);
            vert(vc, m, ix1, y, iz1, r, g, b, u1, 0, 0, 0);
            vert(vc, m, ox1, y, oz1, r, g, b, u1, 1, 0, 0);
            vert(vc, m, ox0, y, oz0, r, g, b, u0, 1, 0, 0);
            vert(vc, m, ox0, y, oz0, r, g, b, u0, 1, 0, 0);
            vert(vc, m, ox1, y, oz1, r, g, b, u1, 1, 0, 0);
            vert(vc, m, ix1, y, iz1, r, g, b, u1, 0, 0, 0);
            vert(vc, m, ix0, y, iz0, r, g, b, u0, 0, 0, 0);
        }
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float x, float y, float z, float r,
                             float g, float b, float u, float v, float nx, float nz) {
        // Every vertex gets full-bright light 0xF000F0 and the no-overlay value. A normal with
        // both x and z equal to zero becomes (0, 1, 0).
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, 1f).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_5601_(nx, nz == 0 && nx == 0 ? 1f : 0f, nz).m_5752_();
    }
}
