package com.velletec.client.fx;

import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.velletec.VelleTec;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.network.VfxPacket;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side renderer for {@link VfxType} effects. Each type is built from one or
 * more Photon emitters through {@link Fx}; effects arrive either from a local call or
 * from a replicated {@link VfxPacket}.
 *
 * <p>Flat rings use Photon's {@link RendererSetting.Particle.Mode#Horizontal} mode.
 * Dark colors ({@link Fx#isDark}) swap glow for smoke and get brightened sparks.
 * A failure while building an effect is logged once and otherwise ignored.</p>
 */
public final class VfxClient {
    /**
     * Shared by local and spawn, so only the first build failure from either path is logged.
     */
    private static boolean warned;

    /** Squared distance from the camera beyond which replicated effects are not rendered. */
    private static final double MAX_DISTANCE_SQR = 160.0 * 160.0;

    private VfxClient() {
    }

    /** Renders an effect that originated on this client directly, without the distance
     *  cull and first-person filter applied to replicated packets. */
    public static void local(VfxType type, Vec3 pos, Vec3 vec, int color, float scale) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        try {
            // Scale is floored at 0.1 so a zero or negative scale cannot collapse or invert sizes
            // and counts.
            play(level, type, pos, vec, color, Math.max(0.1f, scale));
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                VelleTec.LOGGER.error("Failed to build Photon effect", e);
            }
        }
    }

    public static void spawn(VfxPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Rejects out-of-range type ordinals so the values() lookup below cannot throw.
        if (level == null || p.type() < 0 || p.type() >= VfxType.values().length) return;

        Vec3 pos = new Vec3(p.x(), p.y(), p.z());
        // Skip effects far from the camera.
        if (mc.f_91063_.m_109153_().m_90583_().m_82557_(pos) > MAX_DISTANCE_SQR) return;
        Vec3 vec = new Vec3(p.vx(), p.vy(), p.vz());

        // In first person, skip effects that would sit on the camera or the viewer's own body.
        if (mc.f_91074_ != null && mc.f_91066_.m_92176_().m_90612_()) {
            Vec3 me = mc.f_91074_.m_20182_();
            // The thresholds are squared distances: 1.0 means within one block, 0.5 about 0.7
            // blocks, and 9.0 three blocks.
            if (p.type() == VfxType.CHARACTER_AURA.ordinal() && me.m_82557_(pos) < 1.0) return;
            // The zap test is measured from one block above the player's feet.
            if (p.type() == VfxType.NM_ZAP.ordinal() && me.m_82520_(0, 1.0, 0).m_82557_(pos) < 0.5) return;
            if (p.type() == VfxType.EYE_GLINT.ordinal() && mc.f_91074_.m_146892_().m_82557_(pos) < 1.0) return;
            // A streak is skipped if either its start or its end point is within three blocks of
            // the player.
            if (p.type() == VfxType.STREAK.ordinal()
                    && (me.m_82557_(pos) < 9.0 || me.m_82557_(pos.m_82549_(vec)) < 9.0)) return;
        }

        try {
            play(level, VfxType.values()[p.type()], pos, vec, p.color(), Math.max(0.1f, p.scale()));
        } catch (RuntimeException | LinkageError e) {
            // Never let a Photon/backend problem crash the client.
            if (!warned) {
                warned = true;
                VelleTec.LOGGER.error("Failed to build Photon effect", e);
            }
        }
    }

    // --- dark-mode sparks ----------------------------------------------------

    /** Spark color for a palette: one fixed near-black tint gets bright violet sparks,
     *  other dark colors get pure red sparks, everything else keeps its own color. */
    static int darkSpark(int color) {
        // The alpha byte is forced on before comparing, so this tint matches whatever its alpha.
        if ((color | 0xFF000000) == Vfx.VOID_BLACK) return Vfx.ENDER;
        return Fx.isDark(color) ? Vfx.DL_RED : color;
    }

    /** Rounds a particle count, never below 1. */
    static int n(float count) {
        // Counts always round to at least 1, so a very small scale still emits something.
        return Math.max(1, Math.round(count));
    }

    private static void play(Level level, VfxType type, Vec3 pos, Vec3 vec, int color, float s) {
        boolean dark = Fx.isDark(color);
        // Soft fill particle: smoke for dark colors, glow otherwise.
        String soft = dark ? "smoke" : "glow";

        switch (type) {
            case BURST -> {
                Fx.of(dark ? "smoke" : "star", color).count(1).life(6, 6).size(1.6f * s).grow(1.4f).play(level, pos);
                Fx.of("spark", darkSpark(color)).count(n(26 * s)).life(8, 16).size(0.14f * s).shrink()
                        .shape(sphere(0.2f * s, 4 * s, 9 * s)).play(level, pos);
                Fx.of(soft, color).count(n(12 * s)).life(12, 24).size((dark ? 0.9f : 0.45f) * s)
                        .grow(dark ? 1.8f : 1.0f).shape(sphere(0.3f * s, 0.8f * s, 2.4f * s))
                        .drift(0, dark ? 0.6f : 0, 0).play(level, pos); // dark smoke drifts upward
            }
            case RING -> {
                // Ring radius comes from vec.x and is never below 1.
                float r = (float) Math.max(1.0, vec.f_82479_);
                float life = 12;
                // Horizontal mode lays the ring flat on the ground; it starts small and grows outward.
                Fx.of("ring", color).count(1).life(12, 12).size(r * 2.2f)
                        .mode(RendererSetting.Particle.Mode.Horizontal).sizeOverLife(0.1f, 1.0f).play(level, pos);
                Fx.of("spark", darkSpark(color)).count(n(36 + r * 8)).life(10, 14).size(0.18f * s).shrink()
                        .shape(ring(0.3f, r / (life / 20f))).play(level, pos); // speed covers r over the ring's life
                Fx.of(soft, color).count(n(16 + r * 4)).life(14, 20).size(0.55f * s)
                        .shape(ring(0.5f, r * 1.3f)).drift(0, 0.5f, 0).play(level, pos);
            }
            case BEAM -> {
                float len = (float) vec.m_82553_();
                Fx.beam(level, pos, vec, 0.35f * s, 6, color);
                if (!dark) Fx.beam(level, pos, vec, 0.12f * s, 6, Vfx.WHITE); // hot core — only a light beam has one
                Fx.of("spark", darkSpark(color)).count(n(len * 2)).life(6, 12).size(0.12f * s).shrink()
                        .shape(line(vec, 0.8f)).play(level, pos);
                Fx.of(dark ? "smoke" : "star", color).count(1).life(4, 4).size(0.8f * s).play(level, pos);
            }
            case PILLAR -> {
                // A zero or negative vec.y falls back to a height of 3.
                float h = (float) (vec.f_82480_ > 0 ? vec.f_82480_ : 3);
                Fx.of(soft, color).count(n((30 + h * 6) * s)).life(14, 24).size(0.35f * s).shrink()
                        .shape(column(0.6f * s, 0.3f, h * 1.1f)).play(level, pos);
                Fx.of("spark", darkSpark(color)).count(n(20 * s)).life(10, 20).size(0.12f * s)
                        .shape(column(0.4f * s, h * 0.2f, h * 1.6f)).play(level, pos);
                Fx.of("ring", color).count(1).life(10, 10).size(2.5f * s)
                        .mode(RendererSetting.Particle.Mode.Horizontal).grow(1.5f)
                        .play(level, pos.m_82520_(0, 0.05, 0)); // flat ring at the base
            }
            case ORB -> {
                Fx.of(soft, color).count(1).life(4, 4).size(0.7f * s).shrink().play(level, pos);
                Fx.of("spark", darkSpark(color)).count(2).life(6, 10).size(0.1f * s).shrink()
                        .shape(sphere(0.15f * s, 0.3f, 1.2f)).play(level, pos);
                if (!dark) Fx.of("glow", Vfx.WHITE).count(1).life(3, 3).size(0.3f * s).play(level, pos); // light-only bright core
            }
            case BLADE -> {
                Fx.of("shard", color).count(1).life(3, 3).size(0.8f * s).spin(720f).play(level, pos);
                Fx.of("shard", Vfx.DARK).count(1).life(3, 3).size(0.55f * s).spin(720f).play(level, pos);
                Fx.of("spark", color).count(2).life(5, 8).size(0.1f * s).shape(sphere(0.1f, 0.2f, 0.8f)).play(level, pos);
            }
            case VORTEX -> {
                // A zero or negative vec.x falls back to a radius of 3.
                float r = (float) (vec.f_82479_ > 0 ? vec.f_82479_ : 3);
                Fx.of("spark", darkSpark(color)).count(n(40 * s)).life(16, 16).size(0.15f * s)
                        .sizeOverLife(0.3f, 1.0f, 0.2f).shape(vortex(r, 16)).play(level, pos);
                Fx.of(soft, color).count(n(16 * s)).life(16, 16).size(0.5f * s).shape(vortex(r * 0.8f, 16)).play(level, pos);
            }
            case AURA -> {
                // Rising column of soft particles; dark tints use larger ones.
                Fx.of(soft, color).count(n(10 * s)).life(15, 25).size(0.15f * s * (dark ? 2 : 1)).shrink()
                        .shape(column(0.5f * s, 1.8f, 0.8f)).play(level, pos);
            }
            case GLITCH -> {
                Fx.of("pixel", color).count(n(14 * s)).life(3, 9).size(0.15f * s).shape(box(0.9f * s, 0.6f)).play(level, pos);
                Fx.of("pixel", color).count(n(6 * s)).life(3, 7).size(0.32f * s).shape(box(0.9f * s, 0.3f)).play(level, pos);
                Fx.of("pixel", Vfx.DARK).count(n(10 * s)).life(3, 8).size(0.22f * s).shape(box(1.0f * s, 0.4f)).play(level, pos);
            }
            case FLAME_CONE -> {
                // Normalizing a zero vec gives a non-finite direction, so callers must send a
                // non-zero vec here and in FROST.
                Vec3 dir = vec.m_82541_();
                float speed = (float) vec.m_82553_() * 1.7f;
                // A direction pointing more than half straight down switches to the downward flame
                // texture.
                Fx.of(dir.f_82480_ < -0.5 ? "flame_down" : "flame", color).count(n(14 * s)).life(9, 13).size(0.35f * s)
                        .grow(2.5f).shape(cone(dir, 14, speed * 0.8f, speed * 1.1f)).play(level, pos);
                Fx.of("spark", Vfx.EMBER).count(n(8 * s)).life(8, 14).size(0.1f * s)
                        .shape(cone(dir, 20, speed * 0.8f, speed * 1.2f)).play(level, pos); // embers
                Fx.of("smoke", 0xFF2E2420).count(n(4 * s)).life(14, 20).size(0.5f * s).grow(2f)
                        .shape(cone(dir, 18, speed * 0.5f, speed * 0.7f)).drift(0, 0.8f, 0).play(level, pos);
            }
            case FROST -> {
                Vec3 dir = vec.m_82541_();
                float speed = (float) vec.m_82553_() * 1.6f;
                Fx.of("shard", color).count(n(16 * s)).life(8, 14).size(0.4f * s).spin(400f).shrink()
                        .shape(cone(dir, 22, speed * 0.7f, speed)).play(level, pos);
                Fx.of("glow", Vfx.WHITE).count(n(20 * s)).life(10, 18).size(0.15f * s)
                        .shape(cone(dir, 28, speed * 0.5f, speed * 0.8f)).drift(0, -0.3f, 0).play(level, pos); // snow
                Fx.of("smoke", color).count(n(8 * s)).life(14, 20).size(0.9f * s).grow(2f)
                        .shape(cone(dir, 20, speed * 0.4f, speed * 0.6f)).play(level, pos);
            }
            case ARC -> arc(level, pos, vec, color, s);
            case SLASH -> {
                // Only the horizontal part of vec sets the heading; an almost vertical or zero vec
                // falls back to +Z.
                Vec3 dir = new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82541_();
                float r = 2.0f * s;
                // The centre is pushed back by 0.8 of the radius, so the front of the arc lands
                // just ahead of pos.
                Vec3 center = pos.m_82546_(dir.m_82490_(r * 0.8)); // arc centre sits behind pos
                Fx.of("spark", darkSpark(color)).count(n(40 * s)).life(5, 9).size(0.18f * s).shrink()
                        .shape(arc(dir, r)).play(level, center);
                Fx.of(dark ? "shard" : "glow", color).count(n(20 * s)).life(4, 7).size(0.4f * s).shrink()
                        .shape(arc(dir, r)).play(level, center);
            }
            case SPIKE -> {
                Fx.of("shard", color).count(3).life(10, 14).size(1.4f * s)
                        .mode(RendererSetting.Particle.Mode.VerticalBillboard).sizeOverLife(0.2f, 1.2f, 1.0f, 0f)
                        .shape(spike(0.35f * s, 0.7f * s)).play(level, pos);
                Fx.of("spark", darkSpark(color)).count(n(10 * s)).life(6, 12).size(0.12f * s)
                        .shape(cone(new Vec3(0, 1, 0), 35, 3 * s, 6 * s)).play(level, pos);
                // Dark spikes add a puff of smoke.
                if (dark) Fx.of("smoke", color).count(n(6 * s)).life(12, 20).size(0.7f * s).grow(1.8f)
                        .shape(sphere(0.3f, 0.3f, 1.0f)).drift(0, 0.5f, 0).play(level, pos);
            }
            case TORNADO -> {
                float h = (float) (vec.f_82480_ > 0 ? vec.f_82480_ : 6);
                // Swirling smoke funnel plus a dust ring at the base.
                Fx.of("smoke", color).count(n(50 * s)).life(10, 16).size(0.6f * s).grow(1.6f)
                        .shape(tornado(h, s)).play(level, pos);
                Fx.of("smoke", Vfx.DUST).count(n(12 * s)).life(12, 18).size(0.8f * s).grow(1.5f)
                        .shape(ring(0.5f, 2.5f)).play(level, pos.m_82520_(0, 0.2, 0));
            }
            case FLASH -> {
                Fx.of(dark ? "smoke" : "star", color).count(1).life(8, 8).size(2.5f * s).sizeOverLife(0.4f, 1.4f, 1.6f).play(level, pos);
                Fx.of(soft, color).count(1).life(10, 10).size(3.5f * s).grow(1.5f).play(level, pos);
            }
            case HAND_FLAME -> {
                if (vec.f_82480_ < -0.5) {
                    // Pointing down: flame pours out along the direction.
                    Vec3 dir = vec.m_82541_();
                    float speed = (float) vec.m_82553_();
                    Fx.of("flame_down", color).count(n(6 * s)).life(5, 9).size(0.24f * s).grow(1.8f)
                            .shape(cone(dir, 10, speed * 0.6f, speed)).play(level, pos);
                    Fx.of("flame_down", Vfx.FLAME_GOLD).count(n(3 * s)).life(3, 6).size(0.15f * s).shrink()
                            .shape(cone(dir, 6, speed * 0.7f, speed)).play(level, pos); // hot core
                    Fx.of("spark", Vfx.EMBER).count(n(2 * s)).life(6, 12).size(0.06f * s)
                            .shape(cone(dir, 20, speed * 0.5f, speed * 1.1f)).play(level, pos);
                } else {
                    // Otherwise: a small flame rising from the hand.
                    Fx.of("flame", color).count(n(5 * s)).life(6, 10).size(0.22f * s).grow(1.6f)
                            .shape(sphere(0.12f * s, 0.1f, 0.5f)).drift(0, 1.6f, 0).play(level, pos);
                    Fx.of("flame", Vfx.FLAME_GOLD).count(n(3 * s)).life(4, 7).size(0.14f * s).shrink()
                            .shape(sphere(0.08f * s, 0.1f, 0.3f)).drift(0, 1.3f, 0).play(level, pos); // hot core
                    Fx.of("spark", Vfx.EMBER).count(n(2 * s)).life(8, 14).size(0.06f * s)
                            .shape(sphere(0.1f, 0.4f, 1.2f)).drift(0, 1.0f, 0).play(level, pos); // rising embers
                }
            }
            case BLACK_HOLE -> {
                // The radius is floored at 0.3, so every size and count below stays positive.
                float r = (float) Math.max(0.3, vec.f_82479_);
                // Distort the scene around the hole.
                Lensing.add(pos, r);
                var flat = RendererSetting.Particle.Mode.Horizontal;
                // Nested flat rings from the inner edge outward.
                Fx.of("ring", Vfx.WHITE).count(1).life(5, 5).size(r * 1.7f).mode(flat)
                        .sizeOverLife(1.0f, 0.97f).play(level, pos);
                Fx.of("ring", Vfx.ENDER_PINK).count(1).life(5, 5).size(r * 2.3f).mode(flat)
                        .sizeOverLife(1.0f, 0.97f).play(level, pos);
                Fx.of("ring", color).count(1).life(5, 5).size(r * 3.1f).mode(flat)
                        .sizeOverLife(1.0f, 0.97f).play(level, pos);
                Fx.of("ring", Vfx.ENDER_DEEP).count(1).life(5, 5).size(r * 4.2f).mode(flat)
                        .sizeOverLife(1.0f, 0.97f).play(level, pos);
                // Accretion disk bands, falling inward while orbiting.
                Fx.of("spark", Vfx.WHITE).count(n(r * 8)).life(6, 9).size(0.07f * s).shape(disk(r * 1.2f, r * 0.75f, 8)).play(level, pos);
                Fx.of("spark", Vfx.ENDER_PINK).count(n(r * 14)).life(9, 13).size(0.1f * s).sizeOverLife(0.5f, 1.0f, 0.2f).shape(disk(r * 1.8f, r * 0.8f, 12)).play(level, pos);
                Fx.of("streak", color).count(n(r * 8)).life(10, 14).size(0.32f * s).shape(disk(r * 2.4f, r * 0.9f, 14)).play(level, pos);
                Fx.of("smoke", Vfx.VOID_BLACK).count(n(r * 5)).life(12, 16).size(0.35f * s).shape(disk(r * 2.2f, r * 1.0f, 16)).play(level, pos);
                // The angles run 0 to pi, so this bright band covers only half of the disk.
                Fx.of("spark", Vfx.WHITE).count(n(r * 6)).life(6, 9).size(0.09f * s).shape(diskArc(r * 1.9f, r * 0.8f, 9, 0, 3.1415927f)).play(level, pos);
                Fx.of("streak", Vfx.ENDER).count(n(r * 4)).life(14, 18).size(0.36f * s).shape(vortex(r * 4.2f, 16)).play(level, pos);
                // Polar jets up and down.
                Fx.of("glow", Vfx.ENDER_PINK).count(n(3 * s)).life(8, 12).size(0.22f * s).shape(cone(new Vec3(0, 1, 0), 4, r * 6, r * 9)).play(level, pos);
                Fx.of("glow", Vfx.ENDER_PINK).count(n(3 * s)).life(8, 12).size(0.22f * s).shape(cone(new Vec3(0, -1, 0), 4, r * 6, r * 9)).play(level, pos);
                // Event horizon: a camera-facing ring around a dark core.
                Fx.of("ring", Vfx.ENDER_PINK).count(1).life(5, 5).size(r * 1.15f).sizeOverLife(1, 1).play(level, pos);
                Fx.of("glow", Vfx.VOID_BLACK).count(2).life(5, 5).size(r * 1.1f).sizeOverLife(1, 1).play(level, pos);
                Fx.of("flare", Vfx.WHITE).count(n(r * 2)).life(4, 7).size(0.1f * s).shape(sphere(r * 1.4f, 0, 0.3f)).play(level, pos);
            }
            case SHOCKWAVE -> {
                // Radius floored at 1; the ripple is lifted by a quarter of the radius, capped at
                // 1.5 blocks.
                float r = (float) Math.max(1.0, vec.f_82479_);
                var flat = RendererSetting.Particle.Mode.Horizontal;
                Lensing.ripple(pos.m_82520_(0, Math.min(1.5, r * 0.25), 0), r, color);
                Fx.of("ring", color).count(1).life(10, 10).size(r * 2.2f).mode(flat)
                        .sizeOverLife(0.05f, 1.0f).play(level, pos.m_82520_(0, 0.08, 0));
                Fx.of("ring", Vfx.WHITE).count(1).life(7, 7).size(r * 1.9f).mode(flat)
                        .sizeOverLife(0.05f, 1.0f).play(level, pos.m_82520_(0, 0.10, 0)); // brief hot second ring
                Fx.of("ring", Vfx.WHITE).count(1).life(6, 6).size(r * 1.6f)
                        .sizeOverLife(0.1f, 1.0f).play(level, pos.m_82520_(0, 0.8, 0));
                // Dust and debris, unless the color is dustless.
                if (!Vfx.dustless(color)) {
                    Fx.of("smoke", Vfx.DUST).count(n(10 + r * 6)).life(14, 26).size(0.7f * s).grow(2.2f)
                            .shape(ring(0.4f, r * 2.2f)).drift(0, 0.4f, 0).play(level, pos.m_82520_(0, 0.2, 0));
                    Fx.of("shard", Vfx.DUST).count(n(6 + r * 3)).life(14, 24).size(0.15f * s).gravity(1.2f).spin(360f).shape(cone(new Vec3(0, 1, 0), 55, 3, 3 + r * 0.8f)).play(level, pos.m_82520_(0, 0.2, 0));
                }
                Fx.of("spark", color).count(n(16 + r * 6)).life(8, 12).size(0.12f * s).shrink().shape(ring(0.3f, r * 2.6f)).play(level, pos.m_82520_(0, 0.25, 0));
            }
            case IMPACT_FRAME -> ImpactFrames.trigger(pos, color, s);
            case SKY_PILLAR -> SkyPillars.add(pos, vec, color);
            case BEAM_CLASH -> {
                // Sparks spray backward (against vec), with a short flash at the point.
                Vec3 back = vec.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : vec.m_82541_().m_82548_();
                int spark = darkSpark(color);
                Fx.of("spark", spark).count(n(26 * s)).life(5, 12).size(0.13f * s).shrink()
                        .shape(cone(back, 75, 4 * s, 11 * s)).play(level, pos);
                Fx.of("spark", Vfx.WHITE).count(n(8 * s)).life(3, 7).size(0.09f * s).shrink()
                        .shape(sphere(0.1f, 3 * s, 8 * s)).play(level, pos);
                Fx.of(dark ? "smoke" : "star", color).count(1).life(3, 3).size(1.5f * s).play(level, pos);
                Fx.of(soft, color).count(n(4 * s)).life(5, 9).size(0.55f * s).shrink()
                        .shape(sphere(0.2f * s, 0.3f, 1.5f)).play(level, pos);
                // Two short jagged arcs snapping away from the point.
                java.util.Random r = new java.util.Random();
                for (int i = 0; i < 2; i++) {
                    // A random Gaussian vector is normalized into a direction, then given a length
                    // of 1.2 plus up to 1.4 times s.
                    Vec3 jag = new Vec3(r.nextGaussian(), r.nextGaussian(), r.nextGaussian()).m_82541_()
                            .m_82490_(1.2 + r.nextDouble() * 1.4 * s);
                    arc(level, pos, jag, spark, 0.45f * s);
                }
            }
            // The zap radius comes from vec.x, floored at 0.2.
            case NM_ZAP -> zaps(level, pos, (float) Math.max(0.2, vec.f_82479_), color, s);
            case AXE_EMBERS -> {
                float vx = (float) vec.f_82479_, vy = (float) vec.f_82480_, vz = (float) vec.f_82481_;
                // Sparks carried along the swing velocity.
                Fx.of("spark", color == Vfx.NM_RED ? Vfx.NM_GLOW : color)
                        .count(n(9 * s)).life(6, 12).size(0.11f * s).shrink()
                        .shape(sphere(0.15f * s, 0.6f, 2.8f * s)).drift(vx, vy, vz).play(level, pos);
                // Falling shards.
                Fx.of("shard", color).count(n(4 * s)).life(8, 16).size(0.24f * s).shrink().spin(720f)
                        .shape(sphere(0.1f, 1.2f, 3.2f * s)).drift(vx * 0.6f, vy * 0.6f, vz * 0.6f)
                        .gravity(0.7f).play(level, pos);
                // Rising ember glow.
                Fx.of("glow", color).count(n(5 * s)).life(10, 20).size(0.32f * s).shrink()
                        .shape(sphere(0.2f * s, 0.1f, 0.6f)).drift(0, 0.9f, 0).play(level, pos);
                zaps(level, pos, 0.8f * s, Vfx.NM_GLOW, 0.7f * s);
            }
            case GRAVITY_WELL -> {
                // Radius floored at 0.5; size-over-life 1.0 to 0.05 shrinks the rings inward.
                float r = (float) Math.max(0.5, vec.f_82479_);
                var flat = RendererSetting.Particle.Mode.Horizontal;
                // Rings collapsing inward plus a swirl pulled toward the centre.
                Fx.of("ring", color).count(1).life(8, 8).size(r * 2.6f).mode(flat)
                        .sizeOverLife(1.0f, 0.05f).play(level, pos);
                Fx.of("ring", Vfx.ENDER_PINK).count(1).life(8, 8).size(r * 2.2f)
                        .sizeOverLife(1.0f, 0.05f).play(level, pos);
                Fx.of("spark", color).count(n(r * 10)).life(8, 10).size(0.09f * s).shape(vortex(r * 1.4f, 9)).play(level, pos);
                Fx.of("streak", Vfx.ENDER_PINK).count(n(r * 3)).life(8, 10).size(0.25f * s).shape(vortex(r * 1.8f, 9)).play(level, pos);
                Fx.of("glow", Vfx.ENDER_PINK).count(1).life(5, 5).size(r * 0.55f).sizeOverLife(1, 1).play(level, pos);
                Fx.of("flare", Vfx.WHITE).count(1).life(4, 4).size(r * 0.25f).play(level, pos);
            }
            case ARM_FLAME -> {
                // Flame licks in mixed fire colours, drifting with the arm's motion.
                float vx = (float) vec.f_82479_, vy = (float) vec.f_82480_, vz = (float) vec.f_82481_;
                java.util.Random fr = new java.util.Random();
                for (int i = 0; i < 3; i++) {
                    // Each of the three licks picks its own palette colour at random.
                    int c = FIRE_MIX[fr.nextInt(FIRE_MIX.length)];
                    Fx.of("flame_sharp", c).count(n(1.2f * s)).life(5, 8).size((0.17f + fr.nextFloat() * 0.07f) * s)
                            .sizeOverLife(0.7f, 1.15f, 0.3f)
                            .shape(sphere(0.035f * s, 0, 0.12f)).drift(vx, vy, vz)
                            .play(level, pos);
                }
                // the hot core
                Fx.of("flame_sharp", 0xFFFFE07A).count(n(1.0f * s)).life(3, 6).size(0.11f * s).shrink()
                        .shape(sphere(0.025f * s, 0, 0.08f)).drift(vx * 1.1f, vy * 1.1f, vz * 1.1f)
                        .play(level, pos);
                // ember sparks trailing the motion
                Fx.of("spark", Vfx.EMBER).count(1).life(6, 10).size(0.05f * s).shape(sphere(0.06f, 0.1f, 0.5f))
                        .drift(vx * 0.8f, vy * 0.8f, vz * 0.8f).play(level, pos);
            }
            case RIFT, QUASAR, COMET, IMPLODE, WINGS, AFTERIMAGE, CRESCENT, TETHER, DEBRIS_ORBIT, GALAXY,
                    BOLT, CRATER, SPEED_LINES, SONIC_BOOM, FIRE_WALL, SCORCH, FLAME_RING, ENGULF, SUNFLARE,
                    FIREBALL, WISP, VIRUS_ORB, SPLASH, NOVA, SNOWSTORM, ICE_SPIKE, ENERGY_RINGS, CLEANSE,
                    EYE_GLINT, CORRODE, VIRABOT, STREAK, STREAM, LENSING, FIRE_CHAIN, GEYSER, PHOENIX_WINGS,
                    CHARACTER_AURA -> SignatureFx.play(level, type, pos, vec, color, s);
            case TRAIL -> {
                // A soft glow line along the travel path plus a few sparks.
                float len = (float) vec.m_82553_();
                // At least 6 trail particles are used even when the path is very short.
                Fx.of(soft, color).count(n(Math.max(6, len * 4 * s))).life(8, 16)
                        .size(0.30f * s).shrink().shape(line(vec, 0.30f)).play(level, pos);
                Fx.of("spark", darkSpark(color)).count(n(len * 2)).life(6, 12)
                        .size(0.10f * s).shape(line(vec, 0.8f)).play(level, pos);
            }
            default -> { /* unknown / future types are ignored */ }
        }
    }

    // Fire palette for the ARM_FLAME licks.
    private static final int[] FIRE_MIX = {0xFFFFD23A, Vfx.FLAME_GOLD, Vfx.FIRE, Vfx.FLAME, Vfx.FLAME_RED};

    // --- shared world-space zap arcs -------------------------------------------

    /** Flickering zap billboards and sparks scattered around {@code pos}. */
    static void zaps(Level level, Vec3 pos, float radius, int color, float s) {
        Random r = new Random();
        for (int i = 0; i < 2; i++) {
            // Picks one of three zap textures, numbered 1 to 3, for each pass.
            Fx.of("zap_" + (1 + r.nextInt(3)), color).count(n(4 * s)).life(2, 4)
                    .size((0.32f + r.nextFloat() * 0.18f) * s).spin(1800f)
                    .shape(sphere(radius, 0.2f, 1.2f)).play(level, pos);
        }
        Fx.of("zap_" + (1 + r.nextInt(3)), Vfx.WHITE).count(n(1.5f * s)).life(1, 3)
                .size(0.20f * s).spin(2400f).shape(sphere(radius * 0.8f, 0.1f, 0.6f)).play(level, pos);
        Fx.of("spark", Vfx.WHITE).count(n(3 * s)).life(2, 5).size(0.05f * s)
                .shrink().shape(sphere(radius, 1.5f, 4f)).play(level, pos);
    }

    /** Jagged lightning from {@code pos} to {@code pos+vec}: the path is split into
     *  segments with random jitter, each drawn as a double beam (element color plus a
     *  white core) with a few sparks, ending in a flare at the tip. */
    static void arc(Level level, Vec3 pos, Vec3 vec, int color, float s) {
        RandomSource r = RandomSource.m_216327_();
        // Segment count is the length divided by 1.2, clamped to 3..12: a length of 6 gives 5
        // segments, a length of 20 gives 12, and a length of 1 still gives 3.
        int segments = Mth.m_14045_((int) (vec.m_82553_() / 1.2), 3, 12);
        double wiggle = Math.min(0.9, vec.m_82553_() * 0.08) * s; // jag grows on longer strikes
        Vec3 prev = pos;
        for (int i = 1; i <= segments; i++) {
            Vec3 next = pos.m_82549_(vec.m_82490_((double) i / segments));
            // The last point is never jittered, so the bolt always ends exactly at pos+vec where
            // the tip flare is drawn.
            if (i < segments) {
                next = next.m_82520_(r.m_188583_() * wiggle, r.m_188583_() * wiggle, r.m_188583_() * wiggle);
            }
            Vec3 seg = next.m_82546_(prev);
            Fx.beam(level, prev, seg, 0.14f * s, 5, color);       // element wide
            Fx.beam(level, prev, seg, 0.05f * s, 5, Vfx.WHITE);  // white core
            Fx.of("spark", color).count(n((float) seg.m_82553_() * 3)).life(3, 7)
                    .size(0.10f * s).shape(line(seg, 0.6f)).play(level, prev);
            // Each segment starts where the previous jittered one ended, so the bolt stays
            // connected.
            prev = next;
        }
        Fx.of("star", color).count(1).life(5, 5).size(1.2f * s).play(level, pos.m_82549_(vec)); // arc tip flare
    }

    // --- shapes --------------------------------------------------------------

    static Vector3f randomUnit(RandomSource r) {
        Vector3f v = new Vector3f((float) r.m_188583_(), (float) r.m_188583_(), (float) r.m_188583_());
        // A near-zero vector cannot be normalized, so it falls back to straight up.
        return v.lengthSquared() < 1e-6f ? new Vector3f(0, 1, 0) : v.normalize();
    }

    static float lerp(RandomSource r, float a, float b) {
        // Returns a uniform value between a and b.
        return a + (b - a) * r.m_188501_();
    }

    /** 3D burst — emit from a point sphere, fly outward in every direction. */
    static CustomShape.Sampler sphere(float radius, float minSpeed, float maxSpeed) {
        return (r, offset, vel) -> {
            Vector3f d = randomUnit(r);
            // Offset is a random point inside the sphere along the same direction the particle
            // flies.
            offset.set(d).mul(radius * r.m_188501_());
            vel.set(d).mul(lerp(r, minSpeed, maxSpeed));
        };
    }

    /** Expanding horizontal ring (XZ plane) — rim radius {@code radius}, small rising jitter. */
    static CustomShape.Sampler ring(float radius, float speed) {
        return (r, offset, vel) -> {
            float a = r.m_188501_() * (float) (Math.PI * 2);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            offset.set(cx * radius, 0, cz * radius);
            // Each horizontal component gets its own 0.85..1.1 speed factor, so the rim spreads
            // unevenly.
            vel.set(cx * speed * lerp(r, 0.85f, 1.1f), lerp(r, 0, 0.4f), cz * speed * lerp(r, 0.85f, 1.1f));
        };
    }

    /** Vertical column — disc of {@code radius} rising from up to {@code startHeight}. */
    static CustomShape.Sampler column(float radius, float startHeight, float rise) {
        return (r, offset, vel) -> {
            float a = r.m_188501_() * (float) (Math.PI * 2);
            // Taking the square root of the random value keeps the density even over the disc
            // instead of clustering at the centre.
            float d = (float) Math.sqrt(r.m_188501_()) * radius; // uniform over disc
            offset.set(Mth.m_14089_(a) * d, r.m_188501_() * startHeight, Mth.m_14031_(a) * d);
            vel.set(0, rise * lerp(r, 0.6f, 1.2f), 0);
        };
    }

    /** Along a beam/impact vector — particles sprinkled along {@code vec} with a small scatter. */
    static CustomShape.Sampler line(Vec3 vec, float jitter) {
        return (r, offset, vel) -> {
            float t = r.m_188501_();
            offset.set((float) vec.f_82479_ * t, (float) vec.f_82480_ * t, (float) vec.f_82481_ * t);
            vel.set(randomUnit(r)).mul(jitter * r.m_188501_());
        };
    }

    /**
     * Directional cone — emits along the unit axis {@code dir} with {@code spread}
     * degrees of random perpendicular splay and a {@code minSpeed}..{@code maxSpeed}
     * speed.
     */
    static CustomShape.Sampler cone(Vec3 dir, float spread, float minSpeed, float maxSpeed) {
        Vector3f axis = new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_).normalize();
        // With spread 14 the tangent is about 0.25, so directions lean up to 14 degrees off the
        // axis.
        float tan = (float) Math.tan(Math.toRadians(spread));
        return (r, offset, vel) -> {
            Vector3f side = randomUnit(r);
            // Removing the component along the axis leaves a purely sideways direction; scaling it
            // by tan(spread) times a random 0..1 keeps the tilt within spread degrees of the axis.
            side.sub(new Vector3f(axis).mul(side.dot(axis)));           // component ⟂ axis
            Vector3f d = new Vector3f(axis).add(side.mul(tan * r.m_188501_())).normalize();
            offset.set(d).mul(0.1f);
            vel.set(d).mul(lerp(r, minSpeed, maxSpeed));
        };
    }

    /** Spiral inward — start on a ring of {@code radius} and curl toward the axis,
     *  with an inward speed of radius per {@code lifeTicks}. */
    static CustomShape.Sampler vortex(float radius, int lifeTicks) {
        // Inward speed is the radius over the life in seconds at 20 ticks per second: radius 3
        // over 16 ticks gives 3.75 blocks per second.
        float inward = radius / (lifeTicks / 20f);
        return (r, offset, vel) -> {
            float a = r.m_188501_() * (float) (Math.PI * 2);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            float rr = radius * lerp(r, 0.8f, 1.0f);
            offset.set(cx * rr, lerp(r, -0.6f, 0.6f), cz * rr);
            // inward component + tangential swirl
            vel.set(-cx * inward - cz * inward * 0.9f, 0, -cz * inward + cx * inward * 0.9f);
        };
    }

    /** Accretion disk — particles start between the middle and the outer radius and
     *  orbit while falling toward {@code inner} over {@code lifeTicks}. */
    static CustomShape.Sampler disk(float outer, float inner, int lifeTicks) {
        // Fall speed covers the gap between outer and inner over the life: outer 2.4, inner 0.9
        // and 14 ticks give about 2.14 blocks per second.
        float fall = (outer - inner) / (lifeTicks / 20f);
        return (r, offset, vel) -> {
            float a = r.m_188501_() * (float) (Math.PI * 2);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            // Start radius is drawn only from the outer half of the band, so particles begin
            // between the midpoint and the rim.
            float rr = lerp(r, inner + (outer - inner) * 0.5f, outer);
            offset.set(cx * rr, lerp(r, -0.08f, 0.08f), cz * rr);
            // Orbit speed grows with radius, so outer particles circle faster in absolute speed
            // than inner ones.
            float orbit = rr * 4f;
            vel.set(-cx * fall - cz * orbit, 0, -cz * fall + cx * orbit);
        };
    }

    /** Like {@link #disk}, but only over the angles {@code a0}..{@code a1}. */
    static CustomShape.Sampler diskArc(float outer, float inner, int lifeTicks, float a0, float a1) {
        // Same fall rate as disk; only the start angle is limited to a0..a1.
        float fall = (outer - inner) / (lifeTicks / 20f);
        return (r, offset, vel) -> {
            float a = a0 + r.m_188501_() * (a1 - a0);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            float rr = lerp(r, inner + (outer - inner) * 0.5f, outer);
            offset.set(cx * rr, lerp(r, -0.06f, 0.06f), cz * rr);
            float orbit = rr * 4f;
            vel.set(-cx * fall - cz * orbit, 0, -cz * fall + cx * orbit);
        };
    }

    /** Cube of half-size {@code half}, particles drifting in random directions. */
    static CustomShape.Sampler box(float half, float speed) {
        return (r, offset, vel) -> {
            offset.set(lerp(r, -half, half), lerp(r, -half, half), lerp(r, -half, half));
            vel.set(randomUnit(r)).mul(speed * r.m_188501_());
        };
    }

    /** Horizontal arc of {@code radius} centred on {@code dir}, particles sweeping sideways. */
    static CustomShape.Sampler arc(Vec3 dir, float radius) {
        // atan2 of z over x gives the heading in the XZ plane that the arc is centred on; the y of
        // dir is ignored.
        float base = (float) Math.atan2(dir.f_82481_, dir.f_82479_);
        return (r, offset, vel) -> {
            // Plus or minus 1.05 radians spreads the arc over about 120 degrees around the
            // heading.
            float a = base + lerp(r, -1.05f, 1.05f);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            offset.set(cx * radius, lerp(r, -0.15f, 0.15f), cz * radius);
            // The sideways term (6) dominates the outward term (1.5), so particles sweep along the
            // arc.
            vel.set(-cz * 6f + cx * 1.5f, 0, cx * 6f + cz * 1.5f);
        };
    }

    /** Spikes spawned at height {@code lift} within {@code spread}, pushing upward. */
    static CustomShape.Sampler spike(float spread, float lift) {
        return (r, offset, vel) -> {
            offset.set(lerp(r, -spread, spread), lift, lerp(r, -spread, spread));
            vel.set(0, lerp(r, 0.5f, 1.5f), 0);
        };
    }

    /** Funnel widening with height, particles swirling around it while rising. */
    static CustomShape.Sampler tornado(float height, float s) {
        return (r, offset, vel) -> {
            float t = r.m_188501_();
            float y = t * height;
            // Radius widens by 0.35 per block of height from a 0.4 base, both scaled by s: at
            // height 6 and s 1 it is 2.5.
            float radius = (0.4f + y * 0.35f) * s;
            float a = r.m_188501_() * (float) (Math.PI * 2);
            float cx = Mth.m_14089_(a), cz = Mth.m_14031_(a);
            offset.set(cx * radius, y, cz * radius);
            float swirl = 6f * s;
            vel.set(-cz * swirl, 1.5f, cx * swirl);
        };
    }
}
