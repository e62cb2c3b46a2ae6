package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.item.NightmareAxeItem;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Swing trails for the nightmare axe, sampled from the third-person hand transform. Two channels:
 *
 *  <ul>
 *    <li><b>Blade trails</b> ({@link #capture}): both blades' world endpoints are sampled each frame; segments
 *        moving faster than {@code SWING_SPEED} are drawn as glowing ribbons that fade out over {@code LIFE}
 *        ticks.</li>
 *    <li><b>Embers</b>: a spark burst at the outer blade edge on a fast swing, rate-limited per blade.</li>
 *  </ul> */
public final class AxeTrails {
    private static final ResourceLocation CORE = new ResourceLocation("velletec", "textures/beam/beam_core.png");
    private static final ResourceLocation SHEATH = new ResourceLocation("velletec", "textures/beam/beam_sheath.png");
    /** Ticks a trail segment stays visible after it was sampled. */
    private static final float LIFE = 5;
    private static final double SWING_SPEED = 0.28;
    /** Blade edge endpoints in 64px model texture coordinates: inner x,y then outer x,y (y top-down). */
    private static final float[][] BLADES = {{30.8f, 25.8f, 24.6f, 19.6f}, {38.2f, 33.2f, 44.4f, 39.4f}};

    /** One frame of a blade: its inner and outer edge endpoints in world space. */
    private record Sample(Vec3 inner, Vec3 outer, float time) {
    }

    private static final Map<String, ArrayDeque<Sample>> TRAILS = new HashMap<>();
    private static final Map<String, Float> LAST_EMBER = new HashMap<>();

    private AxeTrails() {
    }

    /** Records blade positions for each hand holding the axe, using the same hand transform chain as
     *  {@code FireArmLayer}, and spawns embers on fast swings. */
    static void capture(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, float partialTick) {
        // Time is in ticks plus the partial tick, so samples taken within one tick still have
        // increasing times.
        float time = player.f_19797_ + partialTick;
        for (HumanoidArm arm : HumanoidArm.values()) {
            // The main hand sits on the player's main arm, so the off hand is whichever arm is
            // left over.
            ItemStack stack = arm == player.m_5737_() ? player.m_21205_() : player.m_21206_();
            if (!(stack.m_41720_() instanceof NightmareAxeItem)) continue;
            boolean left = arm == HumanoidArm.LEFT;
            // Each arm gets its own push and pop so one hand's transform never leaks into the
            // other's.
            poseStack.m_85836_();
            model.m_6002_(arm, poseStack);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            poseStack.m_252880_((left ? -1 : 1) / 16.0f, 0.125f, -0.625f);
            ItemDisplayContext ctx = left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            BakedModel baked = Minecraft.m_91087_().m_91291_().m_174264_(stack, player.m_9236_(), player, 0);
            baked = baked.applyTransform(ctx, poseStack, left);
            // Moves the origin to a model corner, so texture coordinates over 64 map into the 0..1
            // model cube below.
            poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            for (int b = 0; b < BLADES.length; b++) {
                float[] blade = BLADES[b];
                // Y is flipped because BLADES stores y top-down; z 0.5 puts the point halfway
                // through the model's depth.
                Vec3 inner = FireArmLayer.toWorld(pose, blade[0] / 64.0f, 1.0f - blade[1] / 64.0f, 0.5f);
                Vec3 outer = FireArmLayer.toWorld(pose, blade[2] / 64.0f, 1.0f - blade[3] / 64.0f, 0.5f);
                // The key is entity id, arm ordinal and blade index; tick and render parse the id
                // back from the text before the first colon.
                String key = player.m_19879_() + ":" + arm.ordinal() + ":" + b;
                ArrayDeque<Sample> trail = TRAILS.computeIfAbsent(key, k -> new ArrayDeque<>());
                Sample last = trail.peekLast();
                // Frame-gate samples so a repeated frame doesn't double a vertex, and skip speed checks
                // while time isn't advancing.
                if (last != null && time - last.time < 0.05f) continue;
                trail.addLast(new Sample(inner, outer, time));
                while (trail.size() > 48) trail.pollFirst();
                // Time going backwards or standing still would make the speed divide by zero or
                // give a negative result, so the speed check is skipped.
                if (last == null || time <= last.time) continue;
                // Speed is in blocks per tick at the outer edge, e.g. 0.6 blocks over 1.5 ticks
                // gives 0.4, which is under the 0.42 ember threshold.
                double speed = outer.m_82554_(last.outer) / (time - last.time);
                Float lastEmber = LAST_EMBER.get(key);
                // Embers need 1.5× the trail speed and at least 1.5 ticks since this blade's last
                // burst.
                if (speed > SWING_SPEED * 1.5 && (lastEmber == null || time - lastEmber > 1.5f)) {
                    LAST_EMBER.put(key, time);
                    Vec3 swing = outer.m_82546_(last.outer).m_82490_(1.0f / (time - last.time));
                    VfxClient.local(VfxType.AXE_EMBERS, outer, swing.m_82490_(0.4), Vfx.NM_RED, 0.8f);
                }
            }
            poseStack.m_85849_();
        }
    }

    /** Client tick. Drops trails whose wielder left the world, then removes expired samples. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Iterator<Map.Entry<String, ArrayDeque<Sample>>> it = TRAILS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayDeque<Sample>> entry = it.next();
            // Trails are dropped once their entity can no longer be found, which also clears them
            // when the player leaves the level.
            int id = Integer.parseInt(entry.getKey().substring(0, entry.getKey().indexOf(':')));
            Entity entity = mc.f_91073_.m_6815_(id);
            if (entity == null) { it.remove(); continue; }
            float now = entity.f_19797_;
            ArrayDeque<Sample> trail = entry.getValue();
            while (!trail.isEmpty() && now - trail.peekFirst().time > LIFE + 1) trail.pollFirst();
        }
    }

    public static void clear() {
        TRAILS.clear();
        LAST_EMBER.clear();
    }

    public static void render(PoseStack levelPose, Camera camera, float partialTick) {
        // Returning early skips fetching a buffer when no trail exists.
        if (TRAILS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        // Camera-relative via the pose, so sample positions stay in world space.
        Matrix4f m = new Matrix4f(levelPose.m_85850_().m_252922_()).translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        VertexConsumer glow = null;
        for (Map.Entry<String, ArrayDeque<Sample>> entry : TRAILS.entrySet()) {
            ArrayDeque<Sample> trail = entry.getValue();
            if (trail.size() < 2) continue;
            int id = Integer.parseInt(entry.getKey().substring(0, entry.getKey().indexOf(':')));
            Entity entity = mc.f_91073_.m_6815_(id);
            if (entity == null) continue;
            float now = entity.f_19797_ + partialTick;
            Sample prev = null;
            for (Sample cur : trail) {
                if (prev != null) {
                    // The 0.05 floor is the same gap capture enforces between samples, so dt can
                    // never be zero.
                    float dt = Math.max(0.05f, cur.time - prev.time);
                    double speed = cur.outer.m_82554_(prev.outer) / dt;
                    float age = now - cur.time;
                    // Only fast segments draw, each fading out over LIFE ticks.
                    if (speed > SWING_SPEED && age < LIFE) {
                        float fade = 1.0f - age / LIFE;
                        // Squaring the fade makes it drop faster at first, e.g. half its life gone
                        // leaves 0.25 brightness.
                        fade *= fade;
                        if (glow == null) glow = buffers.m_6299_(VPRenderTypes.glow(SHEATH));
                        // Full-width dark ribbon, then a brighter band around the outer edge.
                        ribbon(glow, m, prev.inner, prev.outer, cur.inner, cur.outer, 0.0f, 1.0f,
                                0.75f * fade, 0.04f * fade, 0.06f * fade);
                        ribbon(glow, m, prev.inner, prev.outer, cur.inner, cur.outer, 0.72f, 1.08f,
                                1.0f * fade, 0.25f * fade, 0.25f * fade);
                    }
                }
                prev = cur;
            }
        }
        // Flushing is needed only if a vertex was emitted.
        if (glow != null) buffers.m_109911_();
    }

    /** One blade ribbon: the part of each segment between {@code from} and {@code to} along inner→outer,
     *  emitted in both windings so it shows from either side. */
    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 i0, Vec3 o0, Vec3 i1, Vec3 o1,
                               float from, float to, float r, float g, float b) {
        // from and to are fractions along inner→outer; values over 1, such as 1.08, extend past
        // the outer edge.
        Vec3 a0 = i0.m_165921_(o0, from), b0 = i0.m_165921_(o0, to), a1 = i1.m_165921_(o1, from), b1 = i1.m_165921_(o1, to);
        // The first four vertices form the front face and the last four are the same quad in
        // reverse order, so it is not culled from behind.
        Vec3[] quad = {a0, b0, b1, a1, a1, b1, b0, a0};
        float[][] uv = {{0, 0}, {0.125f, 0}, {0.125f, 1}, {0, 1},
                {0, 1}, {0.125f, 1}, {0.125f, 0}, {0, 0}};
        for (int k = 0; k < 8; k++) {
            vc.m_252986_(m, (float) quad[k].f_82479_, (float) quad[k].f_82480_, (float) quad[k].f_82481_)
                    .m_85950_(r, g, b, 1.0f).m_7421_(uv[k][0], uv[k][1])
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                    .m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
        }
    }
}
