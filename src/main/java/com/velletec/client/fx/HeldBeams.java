package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.velletec.VPConfig;
import com.velletec.network.BeamPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Renders the held beams streamed by {@link BeamPacket}: eye lasers, the void beam, the dark lord
 *  beam, near-black dark beams and the default colored beam, each with a looping sound. */
public final class HeldBeams {
    private HeldBeams() {}

    private static final ResourceLocation CORE = new ResourceLocation("velletec", "textures/beam/beam_core.png");
    private static final ResourceLocation SHEATH = new ResourceLocation("velletec", "textures/beam/beam_sheath.png");
    private static final ResourceLocation FLARE = new ResourceLocation("velletec", "textures/beam/beam_flare.png");
    /**
     * Used both as the number of texture frames across the strip and as the divisor that splits a
     * key into owner and segment, so changing it changes both.
     */
    private static final int FRAMES = 8;

    /** Ticks a beam stays after its last packet before it is dropped. */
    private static final int TIMEOUT = 5;

    private static final class Held {
        Vec3 start, end, prevStart, prevEnd;
        int color;
        float scale;
        int lastSeen, age;
        boolean removed;

        Held(Vec3 s, Vec3 e, int color, float scale) {
            this.start = s;
            this.prevStart = s;
            this.end = e;
            this.prevEnd = e;
            this.color = color;
            this.scale = scale;
        }
    }

    /**
     * Keyed by the packet key, which packs owner * FRAMES + segment. For example, key 83 is owner
     * 10, segment 3.
     */
    private static final Map<Integer, Held> BEAMS = new HashMap<>();
    private static int now;

    public static void update(BeamPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 s = new Vec3(p.sx(), p.sy(), p.sz());
        Vec3 e = new Vec3(p.ex(), p.ey(), p.ez());
        Held h = BEAMS.get(p.key());
        if (h == null) {
            // Scale is floored at 0.1. prev equals current so the first frame does not interpolate
            // from the origin.
            h = new Held(s, e, p.color(), Math.max(0.1f, p.scale()));
            BEAMS.put(p.key(), h);
            // Start one sound per owner; it is then driven client-side (repositioned + faded below).
            int owner = p.key() / FRAMES;
            // Set.add returns false when the owner already has a loop, so a second segment of the
            // same owner starts no second sound.
            if (SOUNDING.add(owner)) {
                mc.m_91106_().m_120367_(new BeamSound(h, owner));
            }
        } else {
            h.prevStart = h.start;
            h.prevEnd = h.end;
            h.start = s;
            h.end = e;
            h.color = p.color();
            h.scale = Math.max(0.1f, p.scale());
        }
        // Packets arriving between ticks all count as seen at the current tick.
        h.lastSeen = now;
    }

    public static void tick() {
        now++;
        Iterator<Held> it = BEAMS.values().iterator();
        while (it.hasNext()) {
            Held h = it.next();
            h.age++;
            // The beam is dropped on the sixth tick without a packet. The fade in render has
            // already reached zero at five ticks, so it disappears without a pop.
            if (now - h.lastSeen > TIMEOUT) {
                // Set before removal so the beam's sound sees it on its next tick and stops.
                h.removed = true;
                it.remove();
                continue;
            }
            // With no packet this tick, prev is set equal to current so interpolation holds still
            // instead of replaying the last step of motion. A packet of this tick was stamped
            // before the count went up, so it reads as 1.
            if (now - h.lastSeen > 1) {
                h.prevStart = h.start;
                h.prevEnd = h.end;
            }
        }
    }

    public static void clear() {
        // Marks every beam removed before dropping the map so their sounds stop too.
        BEAMS.values().forEach(b -> b.removed = true);
        BEAMS.clear();
        SOUNDING.clear();
    }

    /** Draw every held beam. */
    public static void render(PoseStack pose, Camera camera, float pt) {
        if (BEAMS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        Matrix4f m = new Matrix4f(pose.m_85850_().m_252922_())
                .translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        // Animation time in ticks, including the partial tick.
        float time = now + pt;
        Vector3f right = new Vector3f(camera.m_252775_());
        Vector3f up = new Vector3f(camera.m_253028_());
        // Own-eye beams are hidden in first person.
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_() && mc.f_91074_ != null;

        for (Map.Entry<Integer, Held> en : BEAMS.entrySet()) {
            Held b = en.getValue();
            int owner = en.getKey() / FRAMES;
            // Segments 0 and 1 are eye beams, 3 is the dark lord beam, 7 is the void beam, and any
            // other segment gets the default colored beam.
            int seg = en.getKey() % FRAMES;
            // Eye beams are the owner's own "eyes": never drawn over their own 1st-person view.
            boolean ownEye = seg <= 1;
            if (ownEye && firstPerson && owner == mc.f_91074_.m_19879_()) continue;
            Vec3 s = b.prevStart.m_165921_(b.start, pt);
            Vec3 e = b.prevEnd.m_165921_(b.end, pt);
            // Skips endpoints closer than 0.01 blocks. This also keeps crackle's division by the
            // beam length away from zero.
            if (s.m_82557_(e) < 1.0e-4) continue;
            // The beam widens in over its first three ticks. At age 1.5 it is at half width.
            float grow = Math.min(1f, (b.age + pt) / 3f);
            float gone = (now - b.lastSeen - 1) + pt;
            // Full strength for one tick after the last packet, then a linear fade to zero over
            // four more. For example, gone = 3 gives fade 0.5.
            float fade = gone <= 1f ? 1f : Math.max(0f, 1f - (gone - 1f) / 4f);
            float a = grow * fade;
            if (a <= 0.01f) continue;
            // Gentle per-beam breathing so it feels alive, never pulsating loudly.
            float throb = 1f + 0.08f * Mth.m_14031_(time * 1.7f) + 0.04f * Mth.m_14031_(time * 4.3f);
            // Width scales with alpha as well, so beams grow in and shrink as they fade.
            float ws = b.scale * a * throb;
            // Color is packed as 0xRRGGBB. Any alpha byte is ignored.
            float r = ((b.color >> 16) & 255) / 255f;
            float g = ((b.color >> 8) & 255) / 255f;
            float bl = (b.color & 255) / 255f;
            boolean dark = Fx.isDark(b.color);

            // A dark color takes precedence over every segment style, eye beams included.
            if (dark) {
                // Dark magic is near-black: skip the usual white core and render an almost-black
                // translucent column with a slowly scrolling texture.
                cylinder(buf.m_6299_(RenderType.m_110473_(CORE)), m, s, e, 0.1f * ws,
                        frame(time, 1.2f), time * 0.3f, 1.5f * b.scale,
                        0.02f, 0.02f, 0.03f, 0.9f, false);
                // Flushing here draws the dark column before the next beam's buffers are
                // requested.
                buf.m_109911_();
            } else if (ownEye) {
                eyeLaser(buf, m, cam, s, e, ws, a, time, en.getKey(), right, up);
            } else if (seg == 7) {
                voidBeam(buf, m, cam, s, e, ws, a, time, right, up);
            } else if (seg == 3) {
                darkLordBeam(buf, m, cam, s, e, ws, a, time, en.getKey(), right, up);
            } else {
                // Two nested colored sheaths around two white cores, with flares at the end.
                int f1 = frame(time, 0.6f);
                int f2 = frame(time, 1.3f);
                // The glow layers keep alpha at 1 and carry the fade in the color channels.
                cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.55f * ws, f1,
                        -time * 0.35f, 6f * b.scale, r * 0.3f * a, g * 0.3f * a, bl * 0.3f * a, 1f, true);
                cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.30f * ws, f1,
                        -time * 0.35f, 6f * b.scale, r * 0.95f * a, g * 0.95f * a, bl * 0.95f * a, 1f, true);
                cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.13f * ws, f2,
                        -time * 0.5f, 1.5f * b.scale, a, a, a, 1f, true);
                cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.07f * ws, frame(time + 3f, 1.6f),
                        -time * 0.6f, 1.5f * b.scale, a, a, a, 1f, true);
                VertexConsumer gv = buf.m_6299_(VPRenderTypes.glow(FLARE));
                flare(gv, m, e, right, up, 1.0f * ws, -time * 7f, frame(time + 3f, 1f),
                        r * a, g * a, bl * a);
                flare(gv, m, e, right, up, 0.5f * ws, time * 13f, frame(time + 5f, 1.4f), a, a, a);
                buf.m_109911_();
            }
        }
    }

    /** THE VOID — a violet beam with a white core and an end flare, with a dark column inside. */
    private static void voidBeam(MultiBufferSource.BufferSource buf, Matrix4f m, Vec3 cam, Vec3 s, Vec3 e,
            float ws, float a, float time, Vector3f right, Vector3f up) {
        float r = 0.72f, g = 0.30f, bl = 1f; // deep — not pale — violet
        int f1 = frame(time, 0.5f), f2 = frame(time, 0.8f), f3 = frame(time, 1.4f);
        cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.95f * ws, f1,
                -time * 0.35f, 6f, r * 0.28f * a, g * 0.28f * a, bl * 0.28f * a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.55f * ws, f2,
                -time * 0.35f, 6f, r * 0.85f * a, g * 0.85f * a, bl * 0.85f * a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.27f * ws, f3,
                -time * 0.5f, 1.2f, a, a, a, 1f, true);
        VertexConsumer gv = buf.m_6299_(VPRenderTypes.glow(FLARE));
        flare(gv, m, e, right, up, 1.2f * ws, -time * 6f, frame(time + 3f, 1f), r * a, g * a, bl * a);
        // Flushes the glow layers first so the dark column is drawn after them.
        buf.m_109911_();
        // a near-black translucent column inside the glow
        cylinder(buf.m_6299_(RenderType.m_110473_(CORE)), m, s, e, 0.21f * ws, frame(time, 1.1f),
                time * 0.2f, 1.5f, 0.02f, 0.0f, 0.04f, 0.98f * a, false);
        buf.m_109911_();
    }

    /** DARK LORD — a red beam with a hot core and an end flare, a dark inner column and crackle bolts. */
    private static void darkLordBeam(MultiBufferSource.BufferSource buf, Matrix4f m, Vec3 cam, Vec3 s, Vec3 e,
            float ws, float a, float time, int key, Vector3f right, Vector3f up) {
        int f1 = frame(time, 0.5f), f2 = frame(time, 0.9f), f3 = frame(time, 1.5f);
        cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.85f * ws, f1,
                -time * 0.35f, 6f, 0.4f * a, 0.02f * a, 0.02f * a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.50f * ws, f2,
                -time * 0.35f, 6f, 1f * a, 0.06f * a, 0.04f * a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.27f * ws, f3,
                -time * 0.5f, 1.2f, 1f * a, 0.22f * a, 0.15f * a, 1f, true);
        VertexConsumer gv = buf.m_6299_(VPRenderTypes.glow(FLARE));
        flare(gv, m, e, right, up, 1.1f * ws, -time * 6f, frame(time + 3f, 1f), a, 0.08f * a, 0.05f * a);
        buf.m_109911_();
        // dark inner column, then crackle bolts along both edges
        cylinder(buf.m_6299_(RenderType.m_110473_(CORE)), m, s, e, 0.2f * ws,
                frame(time, 1.1f), time * 0.2f, 1.5f, 0.03f, 0.0f, 0.0f, 0.97f * a, false);
        buf.m_109911_();
        VertexConsumer cv = buf.m_6299_(RenderType.m_110502_());
        for (int side = -1; side <= 1; side += 2) {
            // Each side gets its own seed (key * 5 - 1 and key * 5 + 1), so the two bolts differ.
            crackle(cv, m, cam, s, e, side * 0.36f * ws, 0.05f * ws, time, key * 5 + side,
                    2, 1f, 0.08f, 0.05f, 0.9f * a);
        }
        // Only the crackle batch is flushed here.
        buf.m_109912_(RenderType.m_110502_());
    }

    /** One scrolling texture strip along s→e that FACES THE CAMERA (billboard ribbon, 8 verts both
     *  sides). */
    private static void strip(VertexConsumer c, Matrix4f m, Vec3 cam, Vec3 s, Vec3 e, float w,
            int frame, float v0, float vPerBlock, float r, float g, float b, float a) {
        Vec3 axis = e.m_82546_(s);
        // Beam axis crossed with the direction to the camera from the midpoint gives the ribbon's
        // width direction.
        Vec3 side = axis.m_82537_(cam.m_82546_(s.m_82549_(e).m_82490_(0.5)));
        if (side.m_82556_() < 1.0e-8) return;
        side = side.m_82541_().m_82490_(w);
        float u0 = frame / (float) FRAMES, u1 = (frame + 1f) / FRAMES;
        // v advances by one per vPerBlock blocks of length, starting from the scroll offset v0.
        float vt = v0, vb = v0 + (float) axis.m_82553_() / vPerBlock;
        Vector3f nrm = new Vector3f(0f, 1f, 0f);
        float[] p0 = {(float) (s.f_82479_ - side.f_82479_), (float) (s.f_82480_ - side.f_82480_), (float) (s.f_82481_ - side.f_82481_)};
        float[] p1 = {(float) (s.f_82479_ + side.f_82479_), (float) (s.f_82480_ + side.f_82480_), (float) (s.f_82481_ + side.f_82481_)};
        float[] p2 = {(float) (e.f_82479_ + side.f_82479_), (float) (e.f_82480_ + side.f_82480_), (float) (e.f_82481_ + side.f_82481_)};
        float[] p3 = {(float) (e.f_82479_ - side.f_82479_), (float) (e.f_82480_ - side.f_82480_), (float) (e.f_82481_ - side.f_82481_)};
        vert(c, m, p0, r, g, b, a, u0, vt, nrm);
        vert(c, m, p1, r, g, b, a, u1, vt, nrm);
        vert(c, m, p2, r, g, b, a, u1, vb, nrm);
        vert(c, m, p3, r, g, b, a, u0, vb, nrm);
        // The last four vertices repeat the quad in reverse winding so both faces show.
        vert(c, m, p3, r, g, b, a, u0, vb, nrm);
        vert(c, m, p2, r, g, b, a, u1, vb, nrm);
        vert(c, m, p1, r, g, b, a, u1, vt, nrm);
        vert(c, m, p0, r, g, b, a, u0, vt, nrm);
    }

    /** EYES — a thin red laser with a flickering intensity, two white cores, flares at the end and
     *  crackle bolts on both sides. */
    private static void eyeLaser(MultiBufferSource.BufferSource buf, Matrix4f m, Vec3 cam, Vec3 s, Vec3 e, float ws,
            float a, float time, int key, Vector3f right, Vector3f up) {
        // Seeded by key and whole tick, so the flicker is steady within a tick and ranges from
        // 0.65 to 1.0.
        float intensity = 0.65f + 0.35f * new Random(key * 31L + (long) time).nextFloat();
        // red glow sheath around two near-white cores
        cylinder(buf.m_6299_(VPRenderTypes.glow(SHEATH)), m, s, e, 0.13f * ws,
                frame(time, 2f), -time * 0.35f, 6f,
                intensity * a, 0.05f * intensity * a, 0.04f * intensity * a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.075f * ws, frame(time, 1.6f),
                -time * 0.5f, 1f, a, a, a, 1f, true);
        cylinder(buf.m_6299_(VPRenderTypes.glow(CORE)), m, s, e, 0.045f * ws, frame(time + 2f, 2f),
                -time * 0.5f, 1f, a, a, a, 1f, true);
        VertexConsumer gv = buf.m_6299_(VPRenderTypes.glow(FLARE));
        flare(gv, m, e, right, up, 0.45f * ws, -time * 9f, frame(time, 1.2f), a, 0.1f * a, 0.08f * a);
        flare(gv, m, e, right, up, 0.22f * ws, time * 15f, frame(time + 4f, 1.5f), a, a, a);
        buf.m_109911_();
        // crackle bolts, reseeded every tick
        VertexConsumer cv = buf.m_6299_(RenderType.m_110502_());
        for (int side = -1; side <= 1; side += 2) {
            // one thin bright trace + a wider, dimmer one around it
            crackle(cv, m, cam, s, e, side * 0.10f * ws, 0.025f * Math.max(0.6f, ws), time,
                    key * 7 + side, 1, 1f, 0.1f, 0.06f, intensity * a);
            crackle(cv, m, cam, s, e, side * 0.10f * ws, 0.08f * Math.max(0.6f, ws), time,
                    key * 7 + side, 1, 1f, 0.05f, 0.03f, 0.25f * intensity * a);
        }
        buf.m_109912_(RenderType.m_110502_());
    }

    /** One CRACKLING bolt: a jagged line along the beam drawn as camera-facing quads.
     *  Re-seeded every {@code reform} ticks → darts. */
    private static void crackle(VertexConsumer c, Matrix4f m, Vec3 cam, Vec3 s, Vec3 e, float offset,
            float w, float time, int seed, int reform, float r, float g, float b, float a) {
        Vec3 axis = e.m_82546_(s);
        double len = axis.m_82553_();
        // len is nonzero here only because render skips beams shorter than 0.01 blocks.
        Vec3 u = axis.m_82490_(1.0 / len);
        Vec3 toCam = cam.m_82546_(s.m_82549_(e).m_82490_(0.5));
        Vec3 side = u.m_82537_(toCam);
        // Skipped when the camera looks straight along the beam, since no side direction exists.
        if (side.m_82556_() < 1.0e-6) return;
        side = side.m_82541_();
        Vec3 normal = u.m_82537_(side).m_82541_();
        // About one segment per 0.35 blocks, at least four. A 7-block beam gives 20 segments.
        int segs = Math.max(4, (int) (len / 0.35));
        // The seed only changes every reform ticks, so the bolt shape is stable across frames in
        // between. Changing reform changes how often it darts.
        Random rnd = new Random(seed * 9973L + (long) (time / reform));
        Vec3 prev = null;
        for (int i = 0; i <= segs; i++) {
            double t = i / (double) segs;
            double env = (i == 0 || i == segs) ? 0 : 1; // tethered at both ends
            Vec3 p = s.m_82549_(axis.m_82490_(t))
                    .m_82549_(side.m_82490_(offset + (rnd.nextDouble() - 0.5) * 0.12 * env))
                    .m_82549_(normal.m_82490_((rnd.nextDouble() - 0.5) * 0.10 * env));
            if (prev != null) {
                // orient each segment toward the camera so width is on-screen
                Vec3 seg = p.m_82546_(prev);
                // Each segment is widened across its own line of sight, so the width holds on
                // screen as the bolt bends.
                Vec3 ribbon = seg.m_82537_(cam.m_82546_(prev));
                if (ribbon.m_82556_() > 1.0e-8) {
                    ribbon = ribbon.m_82541_().m_82490_(w / 2f);
                    quad(c, m, prev.m_82546_(ribbon), prev.m_82549_(ribbon), p.m_82549_(ribbon), p.m_82546_(ribbon),
                            r, g, b, a);
                }
            }
            prev = p;
        }
    }

    /** One colored quad, emitted front and back (p0→p1→p2→p3→p3→p2→p1→p0). */
    private static void quad(VertexConsumer c, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
            float r, float g, float b, float a) {
        Vec3[] ring = {p0, p1, p2, p3, p3, p2, p1, p0};
        for (Vec3 p : ring) {
            c.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_(r, g, b, a).m_5752_();
        }
    }

    private static int frame(float time, float rate) {
        // Half a frame per tick per unit of rate, wrapped into 0..7. For example, time 10 at
        // 1.6 gives 8, which wraps to frame 0. floorMod keeps the result non-negative for negative
        // products.
        return Math.floorMod((int) (time * rate * 0.5f), FRAMES);
    }

    /** Nose-cone profile: ring positions as fractions of the nose length, running 0 at the start
     *  → 1 where the full radius is reached; the radius follows sqrt(1-(1-t)^2). */
    private static final float[] NOSE = {0f, 0.03f, 0.09f, 0.18f, 0.30f, 0.45f, 0.62f, 0.8f, 1f};

    /** 12-sided CYLINDER along s→e, optionally double-sided. UV-tiles so the texture's length is
     *  [tileLength] blocks and it scrolls with [scroll]. Frame picks the 1/8-width slice.
     *
     *  The start ends in a rounded nose-cone (radius ramping 0 → radius over the first [nose]
     *  blocks) instead of a flat end. [nose] is clamped to a fraction of the length so a very
     *  short beam stays mostly nose. */
    private static void cylinder(VertexConsumer c, Matrix4f m, Vec3 s, Vec3 e, float radius,
            int frame, float scroll, float tileLength,
            float r, float g, float b, float a, boolean doubleSided) {
        Vector3f axis = new Vector3f((float) (e.f_82479_ - s.f_82479_), (float) (e.f_82480_ - s.f_82480_), (float) (e.f_82481_ - s.f_82481_));
        float len = axis.length();
        if (len < 1.0e-4f) return;
        axis.div(len);
        // The reference axis is switched when the beam is near vertical, so the cross product
        // never degenerates.
        Vector3f ref = Math.abs(axis.y) < 0.9f ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0);
        Vector3f u = ref.cross(axis).normalize();
        Vector3f v = new Vector3f(axis).cross(u).normalize();
        // nose: a fraction of the beam, capped at ~3.2 radii
        float nose = Math.min(len * 0.45f, radius * 3.2f);
        // Floored at 0.2 so the v division never blows up on a zero or tiny tile length.
        float tile = Math.max(0.2f, tileLength);
        // build the ring list: (distance-along-axis, radius), start → end
        float[] d = new float[NOSE.length + 1];
        float[] rr = new float[NOSE.length + 1];
        for (int i = 0; i < NOSE.length; i++) {
            float t = NOSE[i];
            d[i] = t * nose;
            // For example, t = 0.3 gives about 0.71 of the radius, and t = 1 gives the full
            // radius.
            rr[i] = radius * (float) Math.sqrt(Math.max(0f, 1f - (1f - t) * (1f - t)));
        }
        // last ring: full radius at the end of the beam
        d[NOSE.length] = len;
        rr[NOSE.length] = radius;
        for (int k = 0; k < d.length - 1; k++) {
            // Skips zero-length ring gaps, such as nose rings that collapse when the nose is tiny.
            if (d[k + 1] - d[k] < 1.0e-4f) continue;
            Vec3 p0 = s.m_82520_(axis.x * d[k], axis.y * d[k], axis.z * d[k]);
            Vec3 p1 = s.m_82520_(axis.x * d[k + 1], axis.y * d[k + 1], axis.z * d[k + 1]);
            float v0b = scroll + d[k] / tile;
            float v1b = scroll + d[k + 1] / tile;
            for (int i = 0; i < 12; i++) {
                float a0 = i * 6.2831855f / 12f, a1 = (i + 1) * 6.2831855f / 12f;
                // Each of the 12 sides takes 1/12 of the chosen frame's 1/8-wide slice.
                float u0 = (frame + i / 12f) / FRAMES, u1 = (frame + (i + 1f) / 12f) / FRAMES;
                Vector3f n0 = new Vector3f(u).mul(Mth.m_14089_(a0)).add(new Vector3f(v).mul(Mth.m_14031_(a0)));
                Vector3f n1 = new Vector3f(u).mul(Mth.m_14089_(a1)).add(new Vector3f(v).mul(Mth.m_14031_(a1)));
                float[] c0a = at(p0, n0, rr[k]), c0b = at(p0, n1, rr[k]);
                float[] c1a = at(p1, n0, rr[k + 1]), c1b = at(p1, n1, rr[k + 1]);
                vert(c, m, c0a, r, g, b, a, u0, v0b, n0);
                vert(c, m, c0b, r, g, b, a, u1, v0b, n1);
                vert(c, m, c1b, r, g, b, a, u1, v1b, n1);
                vert(c, m, c1a, r, g, b, a, u0, v1b, n0);
                // Same quad in reverse winding, so it is also visible from inside.
                if (doubleSided) {
                    vert(c, m, c1a, r, g, b, a, u0, v1b, n0);
                    vert(c, m, c1b, r, g, b, a, u1, v1b, n1);
                    vert(c, m, c0b, r, g, b, a, u1, v0b, n1);
                    vert(c, m, c0a, r, g, b, a, u0, v0b, n0);
                }
            }
        }
    }

    private static void flare(VertexConsumer c, Matrix4f m, Vec3 center, Vector3f right, Vector3f up,
            float size, float rotDeg, int frame, float r, float g, float b) {
        float rad = rotDeg * 0.017453292f;
        float co = Mth.m_14089_(rad), si = Mth.m_14031_(rad);
        // Rotates the camera's right and up vectors by rotDeg within the view plane.
        Vector3f rx = new Vector3f(right).mul(co).add(new Vector3f(up).mul(si)).mul(size);
        Vector3f uy = new Vector3f(up).mul(co).sub(new Vector3f(right).mul(si)).mul(size);
        float u0 = frame / (float) FRAMES, u1 = (frame + 1f) / FRAMES;
        Vector3f nrm = new Vector3f(0f, 1f, 0f);
        float[] bl = {(float) center.f_82479_ - rx.x - uy.x, (float) center.f_82480_ - rx.y - uy.y, (float) center.f_82481_ - rx.z - uy.z};
        float[] br = {(float) center.f_82479_ + rx.x - uy.x, (float) center.f_82480_ + rx.y - uy.y, (float) center.f_82481_ + rx.z - uy.z};
        float[] tr = {(float) center.f_82479_ + rx.x + uy.x, (float) center.f_82480_ + rx.y + uy.y, (float) center.f_82481_ + rx.z + uy.z};
        float[] tl = {(float) center.f_82479_ - rx.x + uy.x, (float) center.f_82480_ - rx.y + uy.y, (float) center.f_82481_ - rx.z + uy.z};
        // Alpha is fixed at 1, so callers fade flares through the color channels.
        vert(c, m, bl, r, g, b, 1f, u0, 1f, nrm);
        vert(c, m, br, r, g, b, 1f, u1, 1f, nrm);
        vert(c, m, tr, r, g, b, 1f, u1, 0f, nrm);
        vert(c, m, tl, r, g, b, 1f, u0, 0f, nrm);
        vert(c, m, tl, r, g, b, 1f, u0, 0f, nrm);
        vert(c, m, tr, r, g, b, 1f, u1, 0f, nrm);
        vert(c, m, br, r, g, b, 1f, u1, 1f, nrm);
        vert(c, m, bl, r, g, b, 1f, u0, 1f, nrm);
    }

    private static float[] at(Vec3 c, Vector3f n, float rad) {
        return new float[]{(float) c.f_82479_ + n.x * rad, (float) c.f_82480_ + n.y * rad, (float) c.f_82481_ + n.z * rad};
    }

    private static void vert(VertexConsumer c, Matrix4f m, float[] p, float r, float g, float b,
            float a, float u, float v, Vector3f n) {
        c.m_252986_(m, p[0], p[1], p[2]).m_85950_(r, g, b, a)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(n.x, n.y, n.z).m_5752_();
    }

    /** Owners already emitting their beam sound (one loop per owner, driven by the beam itself). */
    private static final Set<Integer> SOUNDING = new HashSet<>();

    /** Follows one held beam: moves to its start each tick, fades out once packets stop and stops
     *  when the beam is removed. */
    private static final class BeamSound extends AbstractTickableSoundInstance {
        private final Held beam;
        private final int owner;

        BeamSound(Held beam, int owner) {
            super(SoundEvents.f_11737_, SoundSource.PLAYERS, RandomSource.m_216327_());
            this.beam = beam;
            this.owner = owner;
            this.f_119578_ = true;   // loop until stopped
            this.f_119579_ = 0;      // no delay between loops
            // The configured volume times 1.1. This is also the value restored each tick while
            // packets arrive.
            this.f_119573_ = 1.1f * (float) VPConfig.get(VPConfig.CLIENT.beamVolume);
            // bigger beams burn lower
            float pitch = 1.8f - beam.scale * 0.35f;
            // For example, scale 2 gives 1.1, and scale 4 or more clamps to 0.5.
            this.f_119574_ = Mth.m_14036_(pitch, 0.5f, 1.8f);
            this.f_119575_ = beam.start.f_82479_;
            this.f_119576_ = beam.start.f_82480_;
            this.f_119577_ = beam.start.f_82481_;
        }

        @Override
        public void m_7788_() {
            // The sound holds the first beam created for its owner, so it stops when that beam
            // goes, even if other beams of the same owner are still held. SOUNDING is then freed,
            // so the owner's next new beam starts a fresh loop.
            if (beam.removed) {
                SOUNDING.remove(owner);
                m_119609_(); // stop the instant the beam goes
                return;
            }
            // follow the beam's start
            this.f_119575_ = beam.start.f_82479_;
            this.f_119576_ = beam.start.f_82480_;
            this.f_119577_ = beam.start.f_82481_;
            // full volume while packets arrive; fade out once more than a tick has passed without one
            float volume = 1.1f * (float) VPConfig.get(VPConfig.CLIENT.beamVolume);
            // Drops by 0.3 per tick after the first missed tick. At a configured volume of 1, it
            // goes from 1.1 to zero in four ticks.
            this.f_119573_ = (now - beam.lastSeen) > 1 ? Math.max(0f, this.f_119573_ - 0.3f) : volume;
        }
    }
}
