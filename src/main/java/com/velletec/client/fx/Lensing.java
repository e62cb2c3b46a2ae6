package com.velletec.client.fx;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.velletec.VPConfig;
import com.velletec.VelleTec;
import com.velletec.client.ShaderCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Gravitational lensing: camera-facing quads around lens points sample a
 * copy of the current frame through a distortion shader. Holes linger while
 * they keep being re-added; ripples are one-shot rings.
 *
 * The plain path draws with depth testing; under a shaderpack renderShaded
 * draws instead, using the captured world matrices and no depth test.
 */
public final class Lensing
{
    /**
     * Lifetimes are in ticks, counted down by tick().
     */
    private static final int HOLE_LIFE = 8;
    private static final int RIPPLE_LIFE = 12;

    /**
     * One lens point. Ripples run once over RIPPLE_LIFE ticks; holes live
     * HOLE_LIFE ticks and are refreshed by add.
     */
    private static final class Lens
    {
        Vec3 pos;
        float radius;
        final boolean ripple;
        final int[] color;
        int ttl;
        int age;

        Lens(Vec3 pos, float radius, boolean ripple, int color)
        {
            this.pos = pos;
            this.radius = radius;
            this.ripple = ripple;
            this.ttl = ripple ? RIPPLE_LIFE : HOLE_LIFE;
            this.color = new int[] { (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF };
        }
    }

    private static final List<Lens> LENSES = new ArrayList<>();
    private static ShaderInstance shader;
    private static TextureTarget copy;
    private static boolean failed;

    private Lensing()
    {
    }

    public static void setShader(ShaderInstance instance)
    {
        shader = instance;
    }

    /**
     * A hole within 1.5 blocks of an existing one moves and refreshes that
     * hole instead of adding a second; its radius never drops below 80% of
     * the previous one.
     */
    public static void add(Vec3 pos, float radius)
    {
        for (Lens lens : LENSES)
            if (!lens.ripple && lens.pos.m_82557_(pos) < 2.25)
            {
                lens.pos = pos;
                // The radius may grow at once but shrinks at most 20% per refresh, so a hole does
                // not jump smaller.
                lens.radius = Math.max(radius, lens.radius * 0.8f);
                lens.ttl = HOLE_LIFE;
                return;
            }
        // At most 10 lenses at once; further adds and ripples are dropped, since each lens costs a
        // full frame copy.
        if (LENSES.size() < 10)
            LENSES.add(new Lens(pos, radius, false, 0xD873FF));
    }

    /** A one-shot ripple ring in the given colour. */
    public static void ripple(Vec3 pos, float radius, int color)
    {
        if (LENSES.size() < 10)
            LENSES.add(new Lens(pos, radius, true, color));
    }

    public static void tick()
    {
        for (Lens lens : LENSES)
        {
            lens.age++;
            lens.ttl--;
        }
        // Lenses are removed only here, after every lens has aged, so a lens refreshed by add in
        // the same tick survives.
        LENSES.removeIf(expired -> expired.ttl <= 0);
    }

    public static void clear()
    {
        LENSES.clear();
    }

    public static void render(PoseStack poseStack, Camera camera, float partialTick)
    {
        if (LENSES.isEmpty() || shader == null || failed)
            return;

        if (!VPConfig.get(VPConfig.CLIENT.lightDistortion))
            return;
        // Under a shaderpack the shaded path draws instead.
        if (ShaderCompat.shadersOn())
            return;
        try
        {
            draw(poseStack, camera, partialTick, true);
        } catch (RuntimeException e)
        {
            failed = true;
            VelleTec.LOGGER.error("Lensing disabled", e);
        }
    }

    /** Copy the live frame into the private sampling target. */
    static TextureTarget copyFrame()
    {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        int w = main.f_83915_;
        int h = main.f_83916_;
        // The copy target is made lazily and resized whenever the main target size changes, so the
        // blit dimensions always match.
        if (copy == null)
            copy = new TextureTarget(w, h, false, Minecraft.f_91002_);
        else if (copy.f_83915_ != w || copy.f_83916_ != h)
            copy.m_83941_(w, h, Minecraft.f_91002_);

        GlStateManager._glBindFramebuffer(GlConst.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GlConst.GL_DRAW_FRAMEBUFFER, copy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, GlConst.GL_COLOR_BUFFER_BIT,
            GlConst.GL_NEAREST);
        // The blit changes the framebuffer bindings, so the main target is bound again before the
        // lens quads are drawn into it.
        main.m_83947_(false);
        return copy;
    }

    /**
     * The shaderpack path: the same render with the captured world matrices
     * installed in place of the current ones, without depth testing.
     */
    public static void renderShaded(float partialTick)
    {
        if (LENSES.isEmpty() || shader == null || failed)
            return;

        if (!VPConfig.get(VPConfig.CLIENT.lightDistortion))
            return;
        if (!ShaderCompat.shadersOn())
            return;
        Minecraft mc = Minecraft.m_91087_();
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        PoseStack modelView = RenderSystem.getModelViewStack();
        // The model-view stack is pushed before try, so the pop in finally always matches it.
        modelView.m_85836_();
        try
        {
            // The captured world projection replaces the current one; the original matrix and
            // sorting were saved above and are restored in finally.
            RenderSystem.setProjectionMatrix(new Matrix4f(ImpactFrames.projection),
                VertexSorting.f_276450_);
            // The view is carried by the pose stack passed to draw, so the global model-view is
            // reset to identity to avoid applying it twice.
            modelView.m_166856_();
            RenderSystem.applyModelViewMatrix();

            PoseStack view = new PoseStack();
            view.m_85850_().m_252922_().set(ImpactFrames.view); // quads carry camera-relative
            // offsets, not world positions
            draw(view, mc.f_91063_.m_109153_(), partialTick, false);
        } catch (RuntimeException e)
        {
            failed = true;
            VelleTec.LOGGER.error("Lensing disabled", e);
        } finally
        {
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
        }
    }

    private static void draw(PoseStack poseStack, Camera camera, float partialTick, boolean depth)
    {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        Vec3 cam = camera.m_90583_();
        Vector3f up = new Vector3f(camera.m_253028_());
        // The camera's left vector is negated so that sx = +1 corners lie to the right.
        Vector3f right = new Vector3f(camera.m_252775_()).negate();
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        if (depth)
            RenderSystem.enableDepthTest();
        else
            RenderSystem.disableDepthTest();
        // Depth writes are off so one lens quad does not hide another lens or later geometry.
        RenderSystem.depthMask(false);
        // Blending is off because the shader writes the whole bent image, not a layer over it.
        RenderSystem.disableBlend();
        RenderSystem.disableCull();

        for (Lens lens : LENSES)
        {
            // Copy per lens so each lens samples the frame the previous ones
            // already bent.
            TextureTarget frame = copyFrame();
            float t = lens.age + partialTick;
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, frame.m_83975_());
            shader.m_173356_("ScreenSize").m_7971_((float)main.f_83915_, (float)main.f_83916_);
            shader.m_173356_("Einstein").m_5985_(0.33f);
            shader.m_173356_("Horizon").m_5985_(0.17f);
            shader.m_173356_("Spin").m_5985_(t / 20f);
            shader.m_173356_("RingColor").m_5805_(
                lens.color[0] / 255f, lens.color[1] / 255f, lens.color[2] / 255f, 1f);

            float size;
            if (lens.ripple)
            {
                // One eased-out swell over RIPPLE_LIFE ticks.
                float prog = Math.min(1f, t / (float)RIPPLE_LIFE);
                shader.m_173356_("Mode").m_5985_(1f);
                // An ease-out from 0 to 1: at half the ripple life progress is already 0.75.
                shader.m_173356_("Progress").m_5985_(1 - (1 - prog) * (1 - prog));
                shader.m_173356_("Fade").m_5985_(1f);
                size = lens.radius * 1.1f;
            } else
            {
                // Holes grow in, hold, and fade out over their last ticks.
                float grow = Math.min(1f, t / 6f);
                // The fade starts four ticks before expiry and stops at 0.25, so a hole never
                // disappears from full strength in a single frame; grow caps it during the first
                // six ticks.
                float fade = Math.min(grow, Math.min(1f, (lens.ttl - partialTick) / 4f + 0.25f));
                shader.m_173356_("Mode").m_5985_(0f);
                shader.m_173356_("Progress").m_5985_(0f);
                shader.m_173356_("Fade").m_5985_(Math.max(0f, fade));
                // The quad reaches well past the radius to hold the distortion around it.
                size = lens.radius * 3.4f;
            }

            Vector3f c = new Vector3f(
                (float)(lens.pos.f_82479_ - cam.f_82479_),
                (float)(lens.pos.f_82480_ - cam.f_82480_),
                (float)(lens.pos.f_82481_ - cam.f_82481_));
            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            corner(buffer, pose, c, right, up, size, -1, -1);
            corner(buffer, pose, c, right, up, size, 1, -1);
            corner(buffer, pose, c, right, up, size, 1, 1);
            corner(buffer, pose, c, right, up, size, -1, 1);
            BufferUploader.m_231202_(buffer.m_231175_());
        }

        // Depth writes, culling and blending are put back to on after the lens loop, whatever
        // state they had before draw.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableBlend();
    }

    private static void corner(BufferBuilder buffer, Matrix4f pose, Vector3f c,
        Vector3f right, Vector3f up, float size, int sx, int sy)
    {
        float x = c.x + (right.x * sx + up.x * sy) * size;
        float y = c.y + (right.y * sx + up.y * sy) * size;
        float z = c.z + (right.z * sx + up.z * sy) * size;
        // UVs run 0..1 across the quad, with (0,0) at the lower-left corner.
        buffer.m_252986_(pose, x, y, z).m_7421_((sx + 1) / 2f, (sy + 1) / 2f).m_5752_();
    }
}
