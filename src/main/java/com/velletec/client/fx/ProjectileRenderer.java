/*
 * Draws VPProjectile entities each frame by switching on their style: the four glowing styles are
 * built from textured spheres and flat rings written straight into vertex buffers, while AXE and
 * ROCK render item stacks under spinning transforms. A single time value t (ticks plus partial
 * tick) drives every rotation, texture scroll and animation frame, so motion stays smooth between
 * ticks. Textures are treated as FRAMES side-by-side strips, and frame() picks which strip the UVs
 * land in. All drawing sits inside one pose push/pop pair, and each case must undo its own inner
 * pushes before that pop. The static trail() spawns per-style particles through VfxClient at
 * style-specific tick intervals.
 */
package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders projectiles per style: orbs as textured, spinning spheres with
 * rings and camera-facing halos; the axe and the rock as tumbling items.
 */
public class ProjectileRenderer extends EntityRenderer<VPProjectile> {

    private static final ResourceLocation CORE   = new ResourceLocation("velletec", "textures/beam/beam_core.png");
    private static final ResourceLocation SHEATH = new ResourceLocation("velletec", "textures/beam/beam_sheath.png");
    /**
     * Number of horizontal strips in each texture; every u coordinate is (strip + fraction) /
     * FRAMES, so it stays inside one strip.
     */
    private static final int FRAMES = 8;
    /**
     * Latitude bands and longitude segments per sphere, giving 10 × 16 = 160 quads.
     */
    private static final int LAT = 10, LON = 16;

    /**
     * Stays null until the first AXE render, so the AXE case must build it before use.
     */
    private ItemStack axe; // created lazily on first render
    private final ItemStack rock = new ItemStack(Items.f_42594_);

    public ProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(VPProjectile entity) { return CORE; }

    @Override
    public void m_7392_(VPProjectile entity, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Sub-tick time, e.g. tick 40 with partial 0.25 gives t = 40.25.
        float t = entity.f_19797_ + partial;
        float size = entity.scale();
        int color = entity.color();
        // Unpacks 0xRRGGBB into 0..1 channels; 0xFF8000 gives r = 1, g ≈ 0.502, b = 0. Bits above
        // 24 are ignored.
        float r = ((color >> 16) & 0xFF) / 255f, g = ((color >> 8) & 0xFF) / 255f, b = (color & 0xFF) / 255f;
        // Only read by FIREBALL, to pick its dark variant.
        boolean virus = Fx.isDark(color);
        pose.m_85836_();
        pose.m_252880_(0f, entity.m_20206_() / 2.0f, 0f);

        // A style with no case here draws nothing but still reaches the closing pop.
        switch (entity.style()) {
            case ENERGY: {
                // Outer sheath sphere + bright core sphere + spinning ring.
                Matrix4f m = pose.m_85850_().m_252922_();
                // The sheath is about twice the core's radius (0.34 vs 0.18 at size 1) and spins
                // the other way, so the two layers slide past each other.
                sphere(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, 0.34f * size, t * 0.20f, frame(t, 1.0f), -t * 0.08f,
                        r * 0.9f, g * 0.9f, b * 0.9f);
                sphere(buffers.m_6299_(VPRenderTypes.glow(CORE)), m, 0.18f * size, -t * 0.30f, frame(t, 1.6f), t * 0.10f,
                        1.0f, 0.85f, 0.85f);
                pose.m_85836_();
                // Tilt first, then spin about the tilted Y axis; swapping the two would spin the
                // ring flat and tilt the whole spin.
                pose.m_252781_(Axis.f_252529_.m_252977_(60));
                pose.m_252781_(Axis.f_252436_.m_252977_(t * 25));
                disk(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), pose.m_85850_().m_252922_(), 0.36f * size, 0.50f * size, frame(t, 1.0f), r, g, b);
                pose.m_85849_();
                break;
            }
            case DARK_ORB: {
                Matrix4f m = pose.m_85850_().m_252922_();
                core(buffers, m, 0.26f * size, t);
                // Inner radius 0.27 sits just outside the 0.26 core, so the halo starts at the
                // core's edge.
                halo(pose, buffers, 0.27f * size, 0.62f * size, t, r * 0.9f + 0.1f, g * 0.2f, b * 0.2f);
                for (int i = 0; i < 2; i++) { // two crossed, counter-spinning rings
                    pose.m_85836_();
                    pose.m_252781_(Axis.f_252403_.m_252977_(i == 0 ? 35 : -35));
                    pose.m_252781_(Axis.f_252436_.m_252977_(t * (i == 0 ? 18 : -22)));
                    // Offsetting t by 3 per ring shows a different texture strip on each ring.
                    disk(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), pose.m_85850_().m_252922_(), 0.36f * size, 0.44f * size,
                            frame(t + i * 3, 1.0f), 0.90f, 0.08f, 0.10f);
                    pose.m_85849_();
                }
                break;
            }
            case FIREBALL: {
                Matrix4f m = pose.m_85850_().m_252922_();
                if (virus) {
                    core(buffers, m, 0.36f * size, t);
                    halo(pose, buffers, 0.37f * size, 0.85f * size, t, 1.0f, 0.12f, 0.06f);
                    sphere(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, 0.55f * size, t * 0.15f, frame(t, 1.4f), -t * 0.12f,
                            0.55f, 0.04f, 0.02f);
                } else {
                    // Plain fire: layered spheres plus a halo.
                    sphere(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, 0.62f * size, t * 0.12f, frame(t, 1.4f), -t * 0.14f,
                            0.50f, 0.175f, 0.05f);
                    sphere(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), m, 0.48f * size, -t * 0.20f, frame(t + 4, 1.8f), t * 0.10f,
                            1.0f, 0.45f, 0.08f);
                    sphere(buffers.m_6299_(VPRenderTypes.glow(CORE)), m, 0.30f * size, t * 0.30f, frame(t, 2.0f), t * 0.20f,
                            1.0f, 0.92f, 0.60f);
                    halo(pose, buffers, 0.30f * size, 0.95f * size, t, 0.90f, 0.40f, 0.05f);
                }
                break;
            }
            case SINGULARITY: {
                // Dark core, two halos and twin accretion rings.
                Matrix4f m = pose.m_85850_().m_252922_();
                core(buffers, m, 0.20f * size, t);
                // Thin white rim from 0.20 to 0.27, hugging the 0.20 core.
                halo(pose, buffers, 0.20f * size, 0.27f * size, t, 1.0f, 1.0f, 1.0f);
                halo(pose, buffers, 0.24f * size, 0.60f * size, t, r * 0.8f, g * 0.6f, b * 0.9f);
                pose.m_85836_();
                // Order matters: tilt nearly edge-on, lean 15°, then spin about the leaned axis.
                pose.m_252781_(Axis.f_252529_.m_252977_(72)); // near edge-on accretion disk
                pose.m_252781_(Axis.f_252403_.m_252977_(15));
                pose.m_252781_(Axis.f_252436_.m_252977_(t * 40));
                disk(buffers.m_6299_(VPRenderTypes.glow(CORE)), pose.m_85850_().m_252922_(), 0.30f * size, 0.50f * size, frame(t, 2.0f),
                        1.0f, 0.90f, 1.0f);
                disk(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), pose.m_85850_().m_252922_(), 0.42f * size, 0.85f * size, frame(t + 2, 1.4f),
                        r, g, b);
                pose.m_85849_();
                break;
            }
            case AXE: {
                if (axe == null) axe = new ItemStack(ModItems.NIGHTMARE_AXE.get());
                Vec3 v = entity.m_20184_();
                // Heading is atan2 of two velocity components in degrees, e.g. (1, 1) gives 45°;
                // near-zero velocity falls back to 0 to avoid an undefined angle.
                float heading = v.m_165925_() > 1e-6 ? (float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)) : 0f;
                pose.m_252781_(Axis.f_252436_.m_252977_(heading));   // face the travel direction...
                // Applied after the heading, so the tumble axis turns with the travel direction.
                pose.m_252781_(Axis.f_252529_.m_252977_(t * 55));    // ...and tumble end over end
                // Energy disc turned on its side.
                pose.m_85836_();
                pose.m_252781_(Axis.f_252403_.m_252977_(90));
                disk(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), pose.m_85850_().m_252922_(), 0.30f * size, 1.15f * size,
                        frame(t, 2.0f), 0.50f, 0.03f, 0.06f);
                // Restores the heading-and-tumble pose; the rotations and scale that follow stay
                // on the outer level and are undone by the final pop.
                pose.m_85849_();
                pose.m_252781_(Axis.f_252436_.m_252977_(90));
                pose.m_85841_(2.2f * size, 2.2f * size, 2.2f * size);
                // Uses the same constant light value written into every sphere and disk vertex,
                // whereas ROCK passes the incoming light.
                Minecraft.m_91087_().m_91291_().m_269128_(axe, ItemDisplayContext.FIXED, 15728880,
                        OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
                break;
            }
            case ROCK: {
                // Unequal rates of 23 and 17 degrees per tick keep the tumble from lining up into
                // a short repeating cycle.
                pose.m_252781_(Axis.f_252529_.m_252977_(t * 23));
                pose.m_252781_(Axis.f_252403_.m_252977_(t * 17));
                pose.m_85841_(0.55f * size, 0.55f * size, 0.55f * size);
                Minecraft.m_91087_().m_91291_().m_269128_(rock, ItemDisplayContext.FIXED, light,
                        OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
                break;
            }
        }
        // Matches the outer push above the switch. Every case above balances its own inner pushes
        // before this pop.
        pose.m_85849_();
        // Called only after the pop, so the base renderer sees the pose as it came in.
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }

    // ---------- primitives ----------

    /** Near-black inner sphere. */
    private static void core(MultiBufferSource buffers, Matrix4f m, float radius, float t) {
        // Uses RenderType.m_110473_ instead of the glow type, with a near-black colour, so it
        // hides what lies behind it rather than adding light.
        sphere(buffers.m_6299_(RenderType.m_110473_(CORE)), m, radius, t * 0.10f, frame(t, 1.0f), t * 0.05f,
                0.02f, 0f, 0.03f, 1f);
    }

    /** Camera-facing spinning disk at the projectile's centre. */
    private void halo(PoseStack pose, MultiBufferSource buffers, float inner, float outer, float t, float r, float g, float b) {
        pose.m_85836_();
        // Turns by the renderer's stored orientation before the 90° tilt, so a disk built flat in
        // the y = 0 plane ends up facing the camera.
        pose.m_252781_(this.f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252529_.m_252977_(90));
        pose.m_252781_(Axis.f_252436_.m_252977_(t * 12));
        disk(buffers.m_6299_(VPRenderTypes.glow(SHEATH)), pose.m_85850_().m_252922_(), inner, outer, frame(t, 1.2f), r, g, b);
        pose.m_85849_();
    }

    private static int frame(float t, float fps20) {
        // Strip index = floor(t × fps20 × 0.5) mod 8; t = 10, fps20 = 1.6 gives 8, which wraps to
        // 0. floorMod keeps the result in 0..7 even for negative input.
        return Math.floorMod((int) (t * fps20 * 0.5f), FRAMES);
    }

    // ---------- geometry ----------

    private static void sphere(VertexConsumer vc, Matrix4f m, float radius, float spin, int frame, float scroll,
                               float r, float g, float b) {
        // Fully opaque variant.
        sphere(vc, m, radius, spin, frame, scroll, r, g, b, 1f);
    }

    private static void sphere(VertexConsumer vc, Matrix4f m, float radius, float spin, int frame, float scroll,
                               float r, float g, float b, float a) {
        for (int i = 0; i < LAT; i++) {
            // Latitudes run from -π/2 to +π/2, pole to pole, in LAT equal steps.
            float lat0 = 3.1415927f * i / LAT - 1.5707964f;
            float lat1 = 3.1415927f * (i + 1) / LAT - 1.5707964f;
            // Adding scroll to v slides the texture up or down the sphere over time.
            float v0 = i / (float) LAT + scroll, v1 = (i + 1) / (float) LAT + scroll;
            for (int j = 0; j < LON; j++) {
                // spin shifts every longitude, rotating the mesh without a pose change.
                float lon0 = spin + 6.2831855f * j / LON, lon1 = spin + 6.2831855f * (j + 1) / LON;
                // frame 3, j = 8 gives (3 + 0.5) / 8 = 0.4375, halfway across strip 3.
                float u0 = (frame + j / (float) LON) / FRAMES, u1 = (frame + (j + 1f) / LON) / FRAMES;
                // Corners go around the quad in order, (lat0,lon0) → (lat0,lon1) → (lat1,lon1) →
                // (lat1,lon0).
                vert(vc, m, point(lat0, lon0), radius, r, g, b, a, u0, v0);
                vert(vc, m, point(lat0, lon1), radius, r, g, b, a, u1, v0);
                vert(vc, m, point(lat1, lon1), radius, r, g, b, a, u1, v1);
                vert(vc, m, point(lat1, lon0), radius, r, g, b, a, u0, v1);
            }
        }
    }

    /**
     * Returns a unit vector, used both as the scaled position and as the normal.
     */
    private static float[] point(float lat, float lon) {
        float cl = Mth.m_14089_(lat);
        return new float[] { cl * Mth.m_14089_(lon), Mth.m_14031_(lat), cl * Mth.m_14031_(lon) };
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float[] n, float radius, float r, float g, float b, float a,
                             float u, float v) {
        // Position is scaled by radius while the normal stays unit length.
        vc.m_252986_(m, n[0] * radius, n[1] * radius, n[2] * radius).m_85950_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_5601_(n[0], n[1], n[2]).m_5752_();
    }

    private static void disk(VertexConsumer vc, Matrix4f m, float inner, float outer, int frame, float r, float g, float b) {
        int sides = 24;
        for (int i = 0; i < sides; i++) {
            float a0 = 6.2831855f * i / sides, a1 = 6.2831855f * (i + 1) / sides;
            // (i % 6) repeats the strip's texture every 6 segments, so it appears 4 times around
            // the 24-sided ring.
            float u0 = (frame + (i % 6) / 6f) / FRAMES, u1 = (frame + ((i % 6) + 1) / 6f) / FRAMES;
            float[] i0 = { Mth.m_14089_(a0) * inner, 0, Mth.m_14031_(a0) * inner };
            float[] i1 = { Mth.m_14089_(a1) * inner, 0, Mth.m_14031_(a1) * inner };
            float[] o0 = { Mth.m_14089_(a0) * outer, 0, Mth.m_14031_(a0) * outer };
            float[] o1 = { Mth.m_14089_(a1) * outer, 0, Mth.m_14031_(a1) * outer };
            // Front + back faces.
            float[][] quad = { i0, i1, o1, o0, o0, o1, i1, i0 };
            float[][] uv = { { u0, 0f }, { u1, 0f }, { u1, 1f }, { u0, 1f }, { u0, 1f }, { u1, 1f }, { u1, 0f }, { u0, 0f } };
            for (int k = 0; k < 8; k++) {
                // Both faces use normal (0, 1, 0) regardless of which side faces the viewer.
                vc.m_252986_(m, quad[k][0], quad[k][1], quad[k][2]).m_85950_(r, g, b, 1f).m_7421_(uv[k][0], uv[k][1])
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                        .m_5601_(0, 1, 0).m_5752_();
            }
        }
    }

    // ---------- per-style flight trails ----------

    public static void trail(VPProjectile projectile) {
        Vec3 at = projectile.centre(), v = projectile.m_20184_();
        float s = projectile.scale();
        switch (projectile.style()) {
            // f_19797_ % 2 spawns on every other tick; DARK_ORB and ROCK use % 3 for every third.
            case ENERGY -> { if ((projectile.f_19797_ % 2) == 0) VfxClient.local(VfxType.ORB, at, v, projectile.color(), 0.30f * s); }
            case DARK_ORB -> { if ((projectile.f_19797_ % 3) == 0) VfxClient.local(VfxType.VIRUS_ORB, at, v, projectile.color(), 0.35f * s); }
            case FIREBALL -> { if ((projectile.f_19797_ % 2) == 0) VfxClient.local(VfxType.FIREBALL, at, v, projectile.color(), 0.40f * s); }
            // No tick gate, so SINGULARITY leaves the densest trail.
            case SINGULARITY -> VfxClient.local(VfxType.COMET, at, v, projectile.color(), 0.55f * s);
            // Velocity scaled by -0.3 sends embers backward; colour and size are fixed, not taken
            // from the projectile.
            case AXE -> { if ((projectile.f_19797_ % 2) == 0) VfxClient.local(VfxType.AXE_EMBERS, at, v.m_82490_(-0.3), Vfx.NM_RED, 0.7f); }
            case ROCK -> { if ((projectile.f_19797_ % 3) == 0) VfxClient.local(VfxType.TRAIL, at, v.m_82490_(-0.6), Vfx.DUST, 0.35f); }
        }
    }
}
