package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.velletec.client.suit.SuitMesh;
import com.velletec.fx.VfxType;
import com.velletec.item.WeaponItem;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Glowing ribbon trails behind swung weapons: while a wielder is swinging, the blade's base
 * and tip positions are sampled each draw and rendered as fading ribbons. Fast sweeps also
 * emit AXE_EMBERS at the tip.
 */
public final class WeaponTrails {

    private static final ResourceLocation SHEATH = new ResourceLocation("velletec",
            "textures/beam/beam_sheath.png");

    private static final float LIFE = 6f;          // trail lingers this many ticks
    private static final double SWING_SPEED = 0.18; // minimum tip speed per tick per block of blade length
    private record Sample(Vec3 base, Vec3 tip, double time) {}
    private static final class Trail {
        final WeaponItem.Kind kind;
        final ArrayDeque<Sample> samples = new ArrayDeque<>();
        double lastSpark = -100;
        Trail(WeaponItem.Kind kind) { this.kind = kind; }
    }

    private static final Map<String, Trail> TRAILS = new HashMap<>();
    private static final java.util.Map<Integer, Double> SWINGING = new java.util.HashMap<>();
    private static Player drawing; // wielder of the weapon currently being drawn

    /** Marks the player as swinging for the given number of ticks (plus a small margin). */
    public static void swinging(Player player, int ticks) {
        // Stores an end time in world ticks, partial tick included, keyed by entity id.
        SWINGING.put(player.m_19879_(), now() + ticks + 2f);
    }

    /** Sets the wielder whose weapon is being drawn. */
    public static void drawing(Player player) {
        drawing = player;
    }

    /** True while the current draw's wielder is mid-swing. */
    private static boolean attacking() {
        if (drawing == null) return false;
        Double until = SWINGING.get(drawing.m_19879_());
        return until != null && now() < until;
    }

    private WeaponTrails() {}

    private static double now() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded time reads 0, so no swing is ever active.
        return mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() + (double) mc.m_91296_();
    }

    /** Record this frame's blade endpoints and emit a spark when the tip moves fast. */
    public static void sample(String key, Matrix4f pose, SuitMesh.Part weapon, WeaponItem.Kind kind) {
        SuitMesh.Part base = null, tip = null;
        for (SuitMesh.Part c : weapon.children) {
            if (c.name.endsWith("base")) base = c;
            else if (c.name.endsWith("tip")) tip = c;
        }
        // Samples are only recorded while the current wielder is swinging and the bone has both
        // base and tip mounts.
        if (base == null || tip == null || !attacking()) return;
        Vec3 basePos = FireArmLayer.toWorld(pose, base.px / 16f, base.py / 16f, base.pz / 16f);
        Vec3 tipPos = FireArmLayer.toWorld(pose, tip.px / 16f, tip.py / 16f, tip.pz / 16f);
        double time = now();
        Trail trail = TRAILS.computeIfAbsent(key, k -> new Trail(kind));
        Sample last = trail.samples.peekLast();
        // Samples closer than 0.05 ticks are dropped, so a repeated draw in one frame adds nothing
        // and speed never divides by near zero.
        if (last != null && time - last.time < 0.05f) return; // too close to the previous sample
        trail.samples.addLast(new Sample(basePos, tipPos, time));
        while (trail.samples.size() > 48) trail.samples.pollFirst();
        // Tip speed relative to blade length, per tick.
        if (last != null && time > last.time) {
            double length = Math.max(0.5, basePos.m_82554_(tipPos));
            // Speed is in blade lengths per tick; length is floored at 0.5 blocks so short blades
            // don't inflate it.
            double speed = tipPos.m_82554_(last.tip) / (time - last.time) / length;
            // The spark threshold 0.288 is above SWING_SPEED, so embers come only from the faster
            // part of a trailed swing, at most once per 1.5 ticks.
            if (speed > 0.288 && time - trail.lastSpark > 1.5f) {
                trail.lastSpark = time;
                // Embers at the tip, carried along the swing direction.
                Vec3 swing = tipPos.m_82546_(last.tip).m_82490_(0.4 / (time - last.time));
                VfxClient.local(VfxType.AXE_EMBERS, tipPos, swing, kind.color,
                        (float) Math.min(3, length * 0.5));
            }
        }
    }

    public static void tick() {
        double time = now();
        Iterator<Trail> it = TRAILS.values().iterator();
        while (it.hasNext()) {
            Trail trail = it.next();
            // Samples older than LIFE + 1 go; render has already faded them out at LIFE.
            while (!trail.samples.isEmpty() && time - trail.samples.peekFirst().time > LIFE + 1) {
                trail.samples.pollFirst();
            }
            // A trail with no samples left is removed, and sample() rebuilds it when the key
            // swings again.
            if (trail.samples.isEmpty()) it.remove();
        }
        // Swing entries are kept 20 ticks past their end before they are dropped.
        SWINGING.values().removeIf(until -> until < time - 20);
    }

    public static void clear() {
        TRAILS.clear();
        SWINGING.clear();
    }

    public static void render(PoseStack levelPose, Camera camera, float partialTick) {
        if (TRAILS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        Matrix4f m = new Matrix4f(levelPose.m_85850_().m_252922_())
                .translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        double now = now();
        VertexConsumer glow = null;

        for (Trail trail : TRAILS.values()) {
            if (trail.samples.size() < 2) continue;
            boolean fire = trail.kind == WeaponItem.Kind.GREATSWORD;
            float r = fire ? 1f : 0.62f, g = fire ? 0.32f : 0.2f, b = fire ? 0.06f : 1f;
            Sample prev = null;
            for (Sample cur : trail.samples) {
                if (prev == null) { prev = cur; continue; }
                // dt is floored at 0.05 to match the sampling gap and keep speed finite.
                double dt = Math.max(0.05, cur.time - prev.time);
                double length = Math.max(0.5, cur.base.m_82554_(cur.tip));
                double speed = cur.tip.m_82554_(prev.tip) / dt / length;
                float age = (float) (now - cur.time);
                // Each slice is judged alone, so slow stretches inside a swing leave gaps in the
                // ribbon.
                if (speed > SWING_SPEED && age < LIFE) { // swings only: slow blades leave no trail
                    float fade = 1f - age / LIFE;
                    fade *= fade; // ease out
                    // The buffer is fetched only when a slice is drawn, and a flush happens only
                    // if one was.
                    if (glow == null) glow = buffers.m_6299_(VPRenderTypes.glow(SHEATH));
                    // Two nested ribbons: full blade width, plus a brighter band near the tip.
                    ribbon(glow, m, prev, cur, 0f, 1f, r * 0.8f * fade, g * 0.8f * fade, b * 0.8f * fade);
                    // The tip band goes 6% past the tip so the bright edge overhangs the blade.
                    ribbon(glow, m, prev, cur, 0.75f, 1.06f,
                            Math.min(1f, r + 0.4f) * fade, Math.min(1f, g + 0.5f) * fade,
                            Math.min(1f, b + 0.5f) * fade);
                }
                prev = cur;
            }
        }
        if (glow != null) buffers.m_109911_();
    }

    /** One ribbon slice: the trapezoid between two swept samples at blade fraction from→to. */
    private static void ribbon(VertexConsumer vc, Matrix4f m,
                               Sample s0, Sample s1, float from, float to,
                               float r, float g, float b) {
        Vec3 a0 = s0.base.m_165921_(s0.tip, from), b0 = s0.base.m_165921_(s0.tip, to);
        Vec3 a1 = s1.base.m_165921_(s1.tip, from), b1 = s1.base.m_165921_(s1.tip, to);
        // Both faces of the quad, normal pointing up.
        Vec3[] quad = {a0, b0, b1, a1, a1, b1, b0, a0};
        // U spans one eighth of the sheath texture, the width of one of its frames.
        float[][] uv = {{0,0},{0.125f,0},{0.125f,1},{0,1},{0,1},{0.125f,1},{0.125f,0},{0,0}};
        for (int k = 0; k < 8; k++) {
            vc.m_252986_(m, (float) quad[k].f_82479_, (float) quad[k].f_82480_, (float) quad[k].f_82481_)
                    .m_85950_(r, g, b, 1f).m_7421_(uv[k][0], uv[k][1])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                    .m_5601_(0, 1, 0).m_5752_();
        }
    }
}
