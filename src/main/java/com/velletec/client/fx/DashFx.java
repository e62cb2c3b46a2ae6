/*
 * Draws short-lived, client-side dash effects: afterimages of the player, a trailing ribbon, and
 * rings that expand around the travel direction. All state is static and keyed by entity id.
 * start(), driven by a packet, records a dash in DASHING and DIRECTION, adds a trail point and
 * spawns the launch ring. tick() then grows and expires trails, counts dashes down, spawns the end
 * ring and ages ghosts and rings. While a dash is active, capture() is called from player
 * rendering and snapshots the live model pose as a ghost. render() draws trails, then ghosts, then
 * rings, and clear() drops everything.
 */
package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.velletec.VPConfig;
import com.velletec.client.suit.SuitLayer;
import com.velletec.client.suit.SuitState;
import com.velletec.network.DashFxPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side cosmetics for the dash: player afterimages, a trailing ribbon and
 * expanding rings along the travel direction. Purely visual; started by a
 * {@link DashFxPacket}.
 */
public final class DashFx {

    /** Creeper armour texture reused as a translucent, scrolling energy skin. */
    private static final ResourceLocation SWIRL = new ResourceLocation(
            "textures/entity/creeper/creeper_armor.png");

    /**
     * Ghosts are removed in tick() once their age reaches 12, so they render at ages 0 to 11.
     */
    private static final int GHOST_LIFE = 12;
    /**
     * Rings are removed once their age reaches 9, so they render at ages 0 to 8.
     */
    private static final int RING_LIFE = 9;
    /** Ribbon lifetime: how long an older point keeps trailing behind the player. */
    private static final float TRAIL_LIFE = 11f;

    /** Visual mass of a suit body ({@link SuitState#drawScale}); 1 for normal players. */
    private static float bodyScale(Entity e) {
        // Suited players use their drawScale at partial tick 0; everyone else gets 1. The value
        // scales the ring height and size and the trail height and width.
        return e instanceof Player pl && SuitState.suitOf(pl) != null
                ? SuitState.drawScale(pl, 0f) : 1f;
    }

    /**
     * Holds per-part poses and a model-to-world matrix captured at the moment of the echo, so the
     * ghost stays where it was drawn while the camera moves. The model field is the live shared
     * model, so render() must re-pose it before drawing.
     */
    private record Snapshot(PlayerModel<AbstractClientPlayer> model, ResourceLocation skin,
                            PartPose head, PartPose body, PartPose rightArm, PartPose leftArm,
                            PartPose rightLeg, PartPose leftLeg, Matrix4f world,
                            SuitState.Suit suit) {}

    /**
     * One afterimage. Its age is advanced by tick() and its colour is the dash colour at capture
     * time.
     */
    private static final class Ghost {
        final Snapshot snap;
        final int color;
        int age;

        Ghost(Snapshot snap, int color) {
            this.snap = snap;
            this.color = color;
        }
    }

    /**
     * A ring expanding around an axis. launch marks the ring made by start(), which also draws a
     * wake; the end-of-dash ring has none.
     */
    private static final class Ring {
        final Vec3 pos;
        final Vec3 axis;
        final int color;
        final float size;
        final boolean launch;
        int age;

        Ring(Vec3 pos, Vec3 axis, int color, float size, boolean launch) {
            this.pos = pos;
            // A near-zero direction would give no usable frame, so it falls back to straight up.
            // Any other direction is passed through m_82541_ before being stored.
            this.axis = axis.m_82556_() < 1.0E-4 ? new Vec3(0, 1, 0) : axis.m_82541_();
            this.color = color;
            this.size = size;
            this.launch = launch;
        }
    }

    /**
     * Points are stored as {x, y raised by 0.95 × scale, z, game time when added}, oldest first
     * because they are only ever appended.
     */
    private static final class Trail {
        final int color;
        final float scale;
        final List<double[]> points = new ArrayList<>();

        Trail(int color, float scale) {
            this.color = color;
            this.scale = scale;
        }
    }

    /**
     * Trails are keyed by entity id and outlive the dash itself: once DASHING drops the id, the
     * trail stops growing and drains until its last point expires.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();

    /**
     * Per-dash slots: {remaining ticks, colour, tick count of the last capture}. The last slot
     * starts at -1, so the first capture call always passes the once-per-tick check.
     */
    private static final Map<Integer, int[]> DASHING = new HashMap<>();
    /**
     * Travel direction per dash, used for the end ring once the countdown runs out.
     */
    private static final Map<Integer, Vec3> DIRECTION = new HashMap<>();
    private static final List<Ghost> GHOSTS = new ArrayList<>();
    private static final List<Ring> RINGS = new ArrayList<>();

    private DashFx() {}

    /**
     * Does nothing if there is no level or the entity is not loaded on this client.
     */
    public static void start(DashFxPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity e = mc.f_91073_.m_6815_(p.entityId());
        if (e == null) return;
        Vec3 dir = new Vec3(p.dx(), p.dy(), p.dz());
        // A repeat packet for the same entity replaces the countdown and colour and resets the
        // capture marker.
        DASHING.put(p.entityId(), new int[]{p.ticks(), p.color(), -1});
        DIRECTION.put(p.entityId(), dir);
        float k = bodyScale(e);
        if (VPConfig.get(VPConfig.CLIENT.dashTrail)) {
            // An existing trail keeps its first colour and scale; only a new trail takes them from
            // this packet.
            Trail trail = TRAILS.computeIfAbsent(p.entityId(), id -> new Trail(p.color(), k));
            trail.points.add(new double[]{e.m_20185_(), e.m_20186_() + 0.95 * trail.scale, e.m_20189_(), mc.f_91073_.m_46467_()});
        }
        // The launch ring sits at the entity position raised by its body scale and points along
        // the dash direction.
        RINGS.add(new Ring(e.m_20182_().m_82520_(0, k, 0), dir, p.color(), k, true));
    }

    /**
     * Called once per client tick. Trails are handled before the dash countdown, so a dash's final
     * tick still adds a trail point.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        Iterator<Map.Entry<Integer, Trail>> it = TRAILS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Trail> t = it.next();
            Entity e = mc.f_91073_.m_6815_(t.getKey());
            // A new point is added each tick only while the entity is still dashing and loaded.
            if (DASHING.containsKey(t.getKey()) && e != null) {
                t.getValue().points.add(new double[]{e.m_20185_(), e.m_20186_() + 0.95 * t.getValue().scale, e.m_20189_(), now});
            }
            // A point expires 11 game ticks after it was added. For example, a point stamped at
            // time 100 is dropped on the tick where now reaches 111.
            t.getValue().points.removeIf(pt -> now - pt[3] >= TRAIL_LIFE);
            if (t.getValue().points.isEmpty()) it.remove();
        }
        Iterator<Map.Entry<Integer, int[]>> it1 = DASHING.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry<Integer, int[]> d = it1.next();
            // The countdown is decremented first and then tested. A dash of 5 ticks ends on the
            // fifth tick() call after start(), and one of 0 or less ends on the first call.
            if (--d.getValue()[0] <= 0) {
                Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(d.getKey());
                if (e != null) {
                    float k = bodyScale(e);
                    RINGS.add(new Ring(e.m_20182_().m_82520_(0, k, 0),
                            DIRECTION.getOrDefault(d.getKey(), Vec3.f_82478_), d.getValue()[1], 0.7f * k, false));
                }
                // The direction is removed together with the dash, so both maps always hold the
                // same ids.
                DIRECTION.remove(d.getKey());
                it1.remove();
            }
        }
        // The age is incremented before comparing, so an object added this tick first reads age 1
        // here.
        GHOSTS.removeIf(g -> ++g.age >= GHOST_LIFE);
        RINGS.removeIf(r -> ++r.age >= RING_LIFE);
    }

    /** Wipe all transient cosmetics. */
    public static void clear() {
        // Removes every transient effect, including trails that are still draining.
        DASHING.clear();
        DIRECTION.clear();
        GHOSTS.clear();
        RINGS.clear();
        TRAILS.clear();
    }

    /**
     * Called while a player is rendered. modelToCamera, inverseView and camera together rebuild
     * the model's world placement for the snapshot.
     */
    public static void capture(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model,
                               Matrix4f modelToCamera, Matrix4f inverseView, Vec3 camera) {
        int[] d = DASHING.get(player.m_19879_());
        // Skips when there is no active dash, when an echo was already taken on this tick count,
        // or when the player fails m_20145_.
        if (d == null || d[2] == player.f_19797_ || player.m_20145_()) return;
        // Giants only leave an echo every third tick, and at most four suit
        // ghosts exist at once.
        boolean giant = SuitState.suitOf(player) != null && SuitState.progress(player, 0f) >= 0.6f;
        // A giant is a suited player at progress 0.6 or more. Such a player only echoes on tick
        // counts divisible by 3, and not while 4 suit ghosts already exist.
        if (giant && (player.f_19797_ % 3 != 0
                || GHOSTS.stream().filter(g -> g.snap.suit() != null).count() >= 4)) {
            // The tick is still marked, so further render passes in the same tick return at the
            // first check.
            d[2] = player.f_19797_;
            return;
        }
        if (!VPConfig.get(VPConfig.CLIENT.dashAfterimages)) return;
        // No echoes of the local player while looking out through its own eyes.
        if (Minecraft.m_91087_().f_91074_ == player
                && Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) return;
        d[2] = player.f_19797_;
        // camera translation × inverse view × model-to-camera turns model space into world space.
        // render() later applies the current view and the negated camera position to place the
        // ghost again.
        Matrix4f world = new Matrix4f()
                .translate((float) camera.f_82479_, (float) camera.f_82480_, (float) camera.f_82481_)
                .mul(inverseView)
                .mul(modelToCamera);
        // Only a suit that is far enough transformed is echoed as a suit ghost.
        SuitState.Suit suit = SuitState.suitOf(player);
        // Below 0.6 progress the player is echoed as a plain player model, not a suit.
        if (suit != null && SuitState.progress(player, 0f) < 0.6f) suit = null;
        // Each pose is read now because the model keeps being re-posed for later frames.
        GHOSTS.add(new Ghost(new Snapshot(model, player.m_108560_(),
                model.f_102808_.m_171308_(), model.f_102810_.m_171308_(),
                model.f_102811_.m_171308_(), model.f_102812_.m_171308_(),
                model.f_102813_.m_171308_(), model.f_102814_.m_171308_(), world, suit), d[1]));
    }

    /**
     * Draws everything in world space relative to the camera. Trails, ghosts and rings each flush
     * their own batches.
     */
    public static void render(PoseStack levelPose, Camera camera, float partialTick) {
        // Returns before touching buffers when nothing is alive.
        if (GHOSTS.isEmpty() && RINGS.isEmpty() && TRAILS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        Matrix4f view = levelPose.m_85850_().m_252922_();
        // This is fractional game time. It drives texture scrolling and trail fading, and is 0
        // plus the partial tick when no level is loaded.
        float time = (mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_()) + partialTick;

        // Trails first (they trail the body), then the echoes, rings over all.
        for (Map.Entry<Integer, Trail> t : TRAILS.entrySet()) {
            drawTrail(buffers, view, cam, t.getKey(), t.getValue(), time, partialTick);
        }
        for (Ghost g : GHOSTS) {
            // For example, age 6 at partial 0 gives life 0.5 and alpha 0.25 × 0.7 = 0.175. Alpha
            // drops to 0.01 or below near life 0.88, around age 10.6, so ghosts are skipped there.
            float life = (g.age + partialTick) / GHOST_LIFE;
            float alpha = (1f - life) * (1f - life) * 0.7f;
            if (alpha <= 0.01f) continue;
            float r = ((g.color >> 16) & 0xFF) / 255f;
            float gr = ((g.color >> 8) & 0xFF) / 255f;
            float b = (g.color & 0xFF) / 255f;

            Snapshot s = g.snap;
            PlayerModel<AbstractClientPlayer> model = s.model;
            ModelPart[] parts = {model.f_102808_, model.f_102810_, model.f_102811_, model.f_102812_,
                    model.f_102813_, model.f_102814_};
            // The shared model's current poses are saved so that the living player renders
            // correctly after the ghost has borrowed the model.
            PartPose[] saved = new PartPose[parts.length];
            for (int i = 0; i < parts.length; i++) saved[i] = parts[i].m_171308_();
            model.f_102808_.m_171322_(s.head);
            model.f_102810_.m_171322_(s.body);
            model.f_102811_.m_171322_(s.rightArm);
            model.f_102812_.m_171322_(s.leftArm);
            model.f_102813_.m_171322_(s.rightLeg);
            model.f_102814_.m_171322_(s.leftLeg);
            // Outer-layer poses are normally synced during rendering; without this
            // a hat/jacket ghost would draw at the default pose.
            model.f_102809_.m_104315_(model.f_102808_);
            model.f_103378_.m_104315_(model.f_102810_);
            model.f_103375_.m_104315_(model.f_102811_);
            model.f_103374_.m_104315_(model.f_102812_);
            model.f_103377_.m_104315_(model.f_102813_);
            model.f_103376_.m_104315_(model.f_102814_);

            // A fresh stack is used so the ghost ignores the level pose: the view ×
            // translate(-camera) × snapshot world matrix becomes its pose.
            PoseStack ps = new PoseStack();
            Matrix4f m = new Matrix4f(view)
                    .translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_)
                    .mul(s.world);
            ps.m_85850_().m_252922_().set(m);
            // The normal matrix is derived from the same combined matrix so lighting normals
            // follow the ghost's orientation.
            ps.m_85850_().m_252943_().set(new Matrix3f(m).normal());

            if (s.suit != null) {
                // Suit ghosts are drawn by the suit layer with the dash tint and
                // the swirl shell.
                SuitLayer.drawGhost(s.suit, model, ps, buffers, r, gr, b, alpha,
                        RenderType.m_110436_(SWIRL, time * 0.02f % 1f, time * 0.01f % 1f));
                // The batch is flushed and the saved poses restored before the next ghost. The
                // suit path skips the plain-body drawing below.
                buffers.m_109911_();
                for (int i = 0; i < parts.length; i++) parts[i].m_171322_(saved[i]);
                continue;
            }

            // A translucent body tinted towards the dash colour.
            VertexConsumer body = buffers.m_6299_(RenderType.m_234338_(s.skin));
            // Each channel is pulled toward the dash colour but kept at least 0.35. Colour
            // 0xFF0000 gives tint (1, 0.35, 0.35) at the ghost's alpha.
            model.m_7695_(ps, body, 0xF000F0, OverlayTexture.f_118083_,
                    0.35f + r * 0.65f, 0.35f + gr * 0.65f, 0.35f + b * 0.65f, alpha);

            // Energy rolled over the silhouette: a swirling shell a touch
            // larger than the body.
            ps.m_85841_(1.08f, 1.04f, 1.08f);
            // Applied after the scale: the shell is 8% wider and 4% taller, shifted slightly down
            // to stay centred over the body.
            ps.m_85837_(0, -0.02, 0);
            VertexConsumer shell = buffers.m_6299_(RenderType.m_110436_(SWIRL,
                    time * 0.02f % 1f, time * 0.01f % 1f));
            // The colour is multiplied by alpha and the alpha argument is fixed at 1, so the shell
            // fades by darkening rather than through the alpha channel.
            model.m_7695_(ps, shell, 0xF000F0, OverlayTexture.f_118083_,
                    r * alpha, gr * alpha, b * alpha, 1f);

            buffers.m_109911_();
            // The poses are restored after the flush, leaving the shared model as it was found.
            for (int i = 0; i < parts.length; i++) parts[i].m_171322_(saved[i]);
        }

        // All rings share one untextured batch, which is ended explicitly after the loop.
        if (!RINGS.isEmpty()) {
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
            for (Ring ring : RINGS) drawRing(vc, view, cam, ring, partialTick);
            buffers.m_109912_(RenderType.m_110502_());
        }
    }

    // ---- painter trail ---------------------------------------------------

    private static void drawTrail(MultiBufferSource.BufferSource buffers, Matrix4f view, Vec3 cam,
                                  int entityId, Trail trail, float time, float partialTick) {
        // The trail is copied so the interpolated head point can be added for this frame without
        // being stored.
        List<double[]> pts = new ArrayList<>(trail.points);
        // Interpolated head: keeps the ribbon attached to the body mid-dash.
        Minecraft mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entityId);
        // The head is appended only while the dash is active. After the dash ends, the ribbon ends
        // at the last stored point.
        if (e != null && DASHING.containsKey(entityId)) {
            Vec3 now = e.m_20318_(partialTick);
            pts.add(new double[]{now.f_82479_, now.f_82480_ + 0.95 * trail.scale, now.f_82481_, time});
        }
        // A ribbon needs at least one segment.
        if (pts.size() < 2) return;
        float r = ((trail.color >> 16) & 0xFF) / 255f;
        float g = ((trail.color >> 8) & 0xFF) / 255f;
        float b = (trail.color & 0xFF) / 255f;
        Matrix4f m = new Matrix4f(view).translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        // True when this trail belongs to the local player viewed through their own eyes. ribbon()
        // uses it to cut the segments nearest the head.
        boolean ownFirstPerson = e == mc.f_91074_
                && mc.f_91066_.m_92176_().m_90612_();

        // Wide living ribbon: the creeper armour pouring out of the dasher.
        VertexConsumer swirl = buffers.m_6299_(RenderType.m_110436_(SWIRL,
                time * 0.06f % 1f, time * 0.015f % 1f));
        // Wide textured pass at 0.75 × scale, with UV offsets that scroll faster along u than v.
        ribbon(pts, cam, time, swirl, m, true, 0.75f * trail.scale, r, g, b, ownFirstPerson);
        buffers.m_109911_();

        // Bright thin core threaded through it.
        VertexConsumer core = buffers.m_6299_(RenderType.m_110502_());
        // Narrow core pass at 0.22 × scale, drawn with the same points and camera after the
        // textured batch is flushed.
        ribbon(pts, cam, time, core, m, false, 0.22f * trail.scale, r, g, b, ownFirstPerson);
        buffers.m_109912_(RenderType.m_110502_());
    }

    private static void ribbon(List<double[]> pts, Vec3 cam, float time, VertexConsumer vc,
                               Matrix4f m, boolean textured, float baseWidth,
                               float r, float g, float b, boolean ownFirstPerson) {
        // along accumulates world distance from the oldest point. It feeds both the pulse phase
        // and the texture u coordinate.
        int n = pts.size();
        double along = 0;
        for (int i = 0; i < n - 1; i++) {
            double[] from = pts.get(i);
            double[] to = pts.get(i + 1);
            double segLen = Math.sqrt(sq(to[0] - from[0]) + sq(to[1] - from[1]) + sq(to[2] - from[2]));
            // Zero-length segments, such as two ticks without movement, are skipped without
            // advancing along.
            if (segLen < 1.0E-4) continue;
            // Stop just short of the live head (the last interpolated point) in
            // first person, so the ribbon never fills the viewport from inside.
            if (ownFirstPerson && i >= n - 3) break;
            // Each end gets its own width and fade, so the ribbon narrows and dims continuously
            // toward older points.
            float w0 = width(from, time, baseWidth, i, n);
            float w1 = width(to, time, baseWidth, i + 1, n);
            float a0 = fade(from, time);
            float a1 = fade(to, time);
            // A light scrolling brightness down the core: the live pulse.
            float pulse0 = 0.6f + 0.4f * Mth.m_14031_((float) along * 1.8f - time * 1.6f);
            float pulse1 = 0.6f + 0.4f * Mth.m_14031_((float) (along + segLen) * 1.8f - time * 1.6f);
            // Both ends use the same segment direction with their own widths, so the quad edges
            // stay parallel.
            Vector3f s0 = side(from, to, cam, w0);
            Vector3f s1 = side(from, to, cam, w1);
            // Texture run-off scales with world length: the swirl flows along
            // the ribbon instead of sheathing it.
            float u0 = (float) (along * 0.5);
            float u1 = (float) ((along + segLen) * 0.5);
            if (textured) {
                // One camera-facing quad: -1 and +1 are the two edges. Colour is multiplied by the
                // fade, and v runs 0 to 1 across the width.
                swirlVertex(vc, m, from, s0, -1, r * a0, g * a0, b * a0, u0, 0f);
                swirlVertex(vc, m, from, s0, 1, r * a0, g * a0, b * a0, u0, 1f);
                swirlVertex(vc, m, to, s1, 1, r * a1, g * a1, b * a1, u1, 1f);
                swirlVertex(vc, m, to, s1, -1, r * a1, g * a1, b * a1, u1, 0f);
            } else {
                // The colour at each end is derived from the pulse value with the dash colour and
                // 1, and alpha is also scaled by the pulse. Stronger pulses therefore run brighter
                // along the core.
                float cr0 = Mth.m_14179_(pulse0, r, 1f), cg0 = Mth.m_14179_(pulse0, g, 1f),
                        cb0 = Mth.m_14179_(pulse0, b, 1f);
                float cr1 = Mth.m_14179_(pulse1, r, 1f), cg1 = Mth.m_14179_(pulse1, g, 1f),
                        cb1 = Mth.m_14179_(pulse1, b, 1f);
                // The quad is written in one winding and then in reverse, so the core shows from
                // both sides.
                coreVertex(vc, m, from, s0, -1, cr0, cg0, cb0, a0 * pulse0);
                coreVertex(vc, m, from, s0, 1, cr0, cg0, cb0, a0 * pulse0);
                coreVertex(vc, m, to, s1, 1, cr1, cg1, cb1, a1 * pulse1);
                coreVertex(vc, m, to, s1, -1, cr1, cg1, cb1, a1 * pulse1);
                coreVertex(vc, m, to, s1, -1, cr1, cg1, cb1, a1 * pulse1);
                coreVertex(vc, m, to, s1, 1, cr1, cg1, cb1, a1 * pulse1);
                coreVertex(vc, m, from, s0, 1, cr0, cg0, cb0, a0 * pulse0);
                coreVertex(vc, m, from, s0, -1, cr0, cg0, cb0, a0 * pulse0);
            }
            // Distance advances only for drawn segments, because skipped ones continue before this
            // line and the first-person cut breaks out of the loop.
            along += segLen;
        }
    }

    /** Width shrinks with the point's own age and tapers over the first, oldest points. */
    private static float width(double[] p, float time, float base, int index, int count) {
        // For example, a point 5.5 ticks old has life 0.5, giving base × 0.5 × √0.5 ≈ base × 0.354
        // before tapering.
        float life = Mth.m_14036_((float) (time - p[3]) / TRAIL_LIFE, 0f, 1f);
        // Index 0 gets 1/3, index 1 gets 2/3 and index 2 onward gets 1, so the oldest end comes to
        // a point.
        float taper = Math.min(1f, (index + 1) / 3f);
        return base * (1f - life) * (float) Math.sqrt(1f - life) * taper;
    }

    private static float fade(double[] p, float time) {
        // Brightness falls linearly from 0.9 when fresh to 0 at 11 ticks old; for example, life
        // 0.5 gives 0.45.
        float life = Mth.m_14036_((float) (time - p[3]) / TRAIL_LIFE, 0f, 1f);
        return (1f - life) * 0.9f;
    }

    /**
     * The cross product of the segment direction and the direction to the camera gives an offset
     * lying across the ribbon. This keeps the ribbon turned toward the viewer.
     */
    private static Vector3f side(double[] from, double[] to, Vec3 cam, float width) {
        Vector3f dir = new Vector3f((float) (to[0] - from[0]), (float) (to[1] - from[1]), (float) (to[2] - from[2]));
        Vector3f toCam = new Vector3f((float) (cam.f_82479_ - from[0]), (float) (cam.f_82480_ - from[1]), (float) (cam.f_82481_ - from[2]));
        Vector3f s = dir.cross(toCam);
        if (s.lengthSquared() < 1.0E-8f) s.set(0, 1, 0);   // looking down along the path
        // Half the width is returned because callers add the offset on one side and subtract it on
        // the other.
        return s.normalize().mul(width / 2f);
    }

    /** Full entity-format vertex of the textured ribbon (creeper armour shell). */
    private static void swirlVertex(VertexConsumer vc, Matrix4f m, double[] p, Vector3f s, int sign,
                                    float r, float g, float b, float u, float v) {
        // Alpha is fixed at 1. Fading comes only from the colour already multiplied by the caller,
        // and every vertex uses an upward normal.
        vc.m_252986_(m, (float) p[0] + s.x * sign, (float) p[1] + s.y * sign, (float) p[2] + s.z * sign)
                .m_85950_(r, g, b, 1f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_(0, 1, 0)
                .m_5752_();
    }

    /** Untextured position-color vertex (core line). */
    private static void coreVertex(VertexConsumer vc, Matrix4f m, double[] p, Vector3f s, int sign,
                                   float r, float g, float b, float a) {
        // Alpha is passed through, so the core fades through transparency.
        vc.m_252986_(m, (float) p[0] + s.x * sign, (float) p[1] + s.y * sign, (float) p[2] + s.z * sign)
                .m_85950_(r, g, b, a)
                .m_5752_();
    }

    private static double sq(double v) {
        return v * v;
    }

    // ---- ring ------------------------------------------------------------

    private static void drawRing(VertexConsumer vc, Matrix4f view, Vec3 cam, Ring ring, float partialTick) {
        // For example, at t = 0.5 the ease is 1 − 0.125 = 0.875, giving radius (0.4 + 2.275) ×
        // size = 2.675 × size. Width is 0.11 × size + 0.03, and alpha is 0.425.
        float t = Math.min(1f, (ring.age + partialTick) / RING_LIFE);
        float ease = 1f - (1f - t) * (1f - t) * (1f - t);
        // The radius grows from 0.4 × size to 3 × size, fast at first and slowing as t nears 1.
        float radius = (0.4f + 2.6f * ease) * ring.size;
        // The 0.03 floor keeps a thin visible band as the ring ends.
        float width = 0.22f * (1f - t) * ring.size + 0.03f;
        float alpha = (1f - t) * 0.85f;

        float r = ((ring.color >> 16) & 0xFF) / 255f;
        float g = ((ring.color >> 8) & 0xFF) / 255f;
        float b = (ring.color & 0xFF) / 255f;

        // Orthonormal frame perpendicular to the travel direction.
        Vector3f axis = new Vector3f((float) ring.axis.f_82479_, (float) ring.axis.f_82480_, (float) ring.axis.f_82481_);
        // The helper vector is up, unless the axis is within about 26° of vertical, where it
        // switches to x so the cross product cannot collapse. u and v then span the ring's plane.
        Vector3f u = new Vector3f(Math.abs(axis.y) < 0.9f ? 0 : 1, Math.abs(axis.y) < 0.9f ? 1 : 0, 0)
                .cross(axis).normalize();
        Vector3f v = new Vector3f(axis).cross(u).normalize();

        // The translation is done with camera-relative doubles before the cast to float, so
        // distant rings keep their precision.
        Matrix4f m = new Matrix4f(view).translate(
                (float) (ring.pos.f_82479_ - cam.f_82479_),
                (float) (ring.pos.f_82480_ - cam.f_82480_),
                (float) (ring.pos.f_82481_ - cam.f_82481_));

        // 40 segments make each quad cover 9° of the circle.
        int segments = 40;
        // Hot bright core.
        band(vc, m, u, v, axis, segments, radius - width, radius, 0f, 0f, 1f, 1f, 1f, alpha, r, g, b, alpha * 0.6f);
        // Coloured glow.
        band(vc, m, u, v, axis, segments, radius, radius + width * 2.5f, 0f, 0f, r, g, b, alpha * 0.5f, r, g, b, 0f);
        // Launch streak behind the cast: a wake that shoots out along -travel.
        if (ring.launch) {
            // The wake grows with the same ease as the radius, up to 1.6 blocks behind the travel
            // direction.
            float len = 1.6f * ease;
            // Equal inner and outer radii with offsets 0 to −len make a tube rather than a flat
            // band, fading to transparent at its far end.
            band(vc, m, u, v, axis, segments, radius * 0.45f, radius * 0.45f,
                    0f, -len, r, g, b, alpha * 0.45f, r, g, b, 0f);
        }
    }

    /** Double-sided band of quads swept around the axis between two radii and offsets along it. */
    private static void band(VertexConsumer vc, Matrix4f m, Vector3f u, Vector3f v, Vector3f axis,
                             int segments, float r0, float r1, float a0, float a1,
                             float cr0, float cg0, float cb0, float ca0,
                             float cr1, float cg1, float cb1, float ca1) {
        // Each segment spans the inner radius at offset a0 and the outer radius at offset a1.
        // Inner vertices take the first colour and outer ones the second, so the band shades from
        // one edge to the other.
        for (int i = 0; i < segments; i++) {
            // Angles run from 0 to a full turn, so the last segment closes back at the start.
            float t0 = 6.2831855f * i / segments;
            float t1 = 6.2831855f * (i + 1) / segments;
            Vector3f p00 = point(u, v, axis, t0, r0, a0);
            Vector3f p01 = point(u, v, axis, t1, r0, a0);
            Vector3f p10 = point(u, v, axis, t0, r1, a1);
            Vector3f p11 = point(u, v, axis, t1, r1, a1);
            // Both faces, so neither side culls it.
            vertex(vc, m, p00, cr0, cg0, cb0, ca0);
            vertex(vc, m, p10, cr1, cg1, cb1, ca1);
            vertex(vc, m, p11, cr1, cg1, cb1, ca1);
            vertex(vc, m, p01, cr0, cg0, cb0, ca0);
            vertex(vc, m, p01, cr0, cg0, cb0, ca0);
            vertex(vc, m, p11, cr1, cg1, cb1, ca1);
            vertex(vc, m, p10, cr1, cg1, cb1, ca1);
            vertex(vc, m, p00, cr0, cg0, cb0, ca0);
        }
    }

    /**
     * The point lies at the given angle and radius in the u–v plane, then is moved along the axis
     * by along.
     */
    private static Vector3f point(Vector3f u, Vector3f v, Vector3f axis, float angle, float radius, float along) {
        return new Vector3f(u).mul(Mth.m_14089_(angle) * radius)
                .add(new Vector3f(v).mul(Mth.m_14031_(angle) * radius))
                .add(new Vector3f(axis).mul(along));
    }

    /**
     * A plain position-colour vertex transformed by the ring's camera-relative matrix.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Vector3f p, float r, float g, float b, float a) {
        vc.m_252986_(m, p.x, p.y, p.z).m_85950_(r, g, b, a).m_5752_();
    }
}
