package com.velletec.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.velletec.VPConfig;
import com.velletec.VelleTec;
import com.velletec.client.ShaderCompat;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Screen-space impact frames: a short sequence of inverted, flashed and
 * fading beats with radial speed lines aimed at the impact point, plus a
 * matching camera shake.
 *
 * <p>Self-contained (fullscreen blend modes, no depth test) and restores
 * the blend state it changes. Any runtime error disables the overlay for
 * the rest of the session rather than logging every frame.
 */
public final class ImpactFrames
{
    // Beat durations in ms
    private static final long[] BEATS = { 70, 80, 50, 160 };
    private static final long SHAKE_MS = 450;

    private static long start = -1;
    private static float strength;
    private static long seed;
    private static float[] tint = { 1f, 1f, 1f };
    private static Vec3 at = Vec3.f_82478_;
    private static boolean failed;
    // World-render matrices captured in captureWorld, used to place impacts
    // on screen and by the shaded lensing pass.
    static final Matrix4f view = new Matrix4f();

    static final Matrix4f projection = new Matrix4f();
    private static Vec3 camera = Vec3.f_82478_;

    private ImpactFrames()
    {
    }

    /** Snapshot the world view and projection matrices and the camera position. */
    public static void captureWorld(Matrix4f worldView, Vec3 cameraPos)
    {
        view.set(worldView);
        projection.set(RenderSystem.getProjectionMatrix());
        camera = cameraPos;
    }

    public static void trigger(Vec3 pos, int color, float power)
    {
        // Both effects share this state, so a trigger is recorded whenever either one is enabled.
        if (!VPConfig.get(VPConfig.CLIENT.impactFrames)
            && !VPConfig.get(VPConfig.CLIENT.cameraShake))
            return;
        Minecraft mc = Minecraft.m_91087_();
        double dist = mc.f_91063_.m_109153_().m_90583_().m_82554_(pos);
        // Ignore far impacts; strength fades out between 48 and 64 blocks.
        if (dist > 64)
            return;
        // Power is clamped to 0.6..1, then scaled down linearly past 48 blocks; at 56 blocks and
        // power 1 the strength is 1 - 8/16 = 0.5.
        float s = Mth.m_14036_(power, 0.6f, 1f) * (dist < 48 ? 1f : (float)(1 - (dist - 48) / 16));

        // A trigger within 160 ms of the last one is dropped only if it is weaker, so a stronger
        // hit restarts the sequence and a weaker one never cuts a strong one short.
        if (start >= 0 && System.currentTimeMillis() - start < 160 && s < strength)
            return;
        start = System.currentTimeMillis();
        strength = s;
        // A fresh seed per trigger gives each impact its own ray pattern, while every frame of one
        // impact redraws the same rays.
        seed = System.nanoTime();
        at = pos;
        // Packed 0xRRGGBB split into 0..1 channels; the top byte is ignored.
        tint = new float[] { ((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f };
    }

    /**
     * Camera shake offsets for the first SHAKE_MS after a trigger, decaying
     * quadratically. Null outside the shake window or when disabled.
     */
    public static float[] shake()
    {
        if (start < 0)
            return null;
        long t = System.currentTimeMillis() - start;
        if (t > SHAKE_MS || !VPConfig.get(VPConfig.CLIENT.cameraShake))
            return null;
        float decay = 1 - t / (float) SHAKE_MS;
        // The quadratic falloff is scaled by strength and the config value; halfway through, decay
        // is 0.25 times those.
        decay *= decay * strength * (float) VPConfig.get(VPConfig.CLIENT.shakeStrength);
        float s = t / 1000f;
        // Three offsets at unrelated frequencies, so the motion does not visibly repeat; the third
        // has the largest amplitude.
        return new float[] {
            Mth.m_14031_(s * 71) * 2.6f * decay,
            Mth.m_14089_(s * 83) * 2.2f * decay,
            Mth.m_14031_(s * 97 + 1) * 5f * decay };
    }

    public static void render(GuiGraphics graphics)
    {
        if (start < 0 || failed)
            return;

        if (!VPConfig.get(VPConfig.CLIENT.impactFrames))
            return;
        long t = System.currentTimeMillis() - start;
        int beat = -1;
        float progress = 0;
        long acc = 0;
        // Finds the beat containing t and the 0..1 progress within it; the beats run 70, 80, 50
        // and 160 ms, 360 ms in all.
        for (int i = 0; i < BEATS.length; i++)
        {
            if (t < acc + BEATS[i])
            {
                beat = i;
                progress = (float)(t - acc) / BEATS[i];
                break;
            }
            acc += BEATS[i];
        }
        if (beat < 0)
        {
            // State is kept until the 450 ms shake window ends, because shake() also reads start;
            // clearing it at 360 ms would cut the shake short.
            if (t > SHAKE_MS)
                start = -1;
            return;
        }

        // The blend enable, both blend functions and the equation are saved before draw changes
        // them and restored in finally, even if draw throws.
        boolean blendWas = GL11.glIsEnabled(GL11.GL_BLEND);
        int[] was = {
            GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB),
            GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
            GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA),
            GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA),
            GL11.glGetInteger(GL14.GL_BLEND_EQUATION), };
        try
        {
            draw(graphics, beat, progress);
        } catch (RuntimeException e)
        {
            // After one failure the overlay stays off, so an error is logged once and not every
            // frame.
            failed = true;
            VelleTec.LOGGER.error("Impact frames disabled", e);
        } finally
        {
            GL14.glBlendEquation(was[4]);
            GL14.glBlendFuncSeparate(was[0], was[1], was[2], was[3]);
            if (blendWas)
                GL11.glEnable(GL11.GL_BLEND);
            else
                GL11.glDisable(GL11.GL_BLEND);
            // Depth testing is always left on afterwards, because draw turns it off.
            RenderSystem.enableDepthTest();
        }
    }

    private static void draw(GuiGraphics graphics, int beat, float progress)
    {
        Minecraft mc = Minecraft.m_91087_();
        float w = mc.m_91268_().m_85445_();
        float h = mc.m_91268_().m_85446_();
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();

        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        ShaderInstance shader = RenderSystem.getShader();
        if (shader != null)
            shader.m_173363_();
        GL11.glEnable(GL11.GL_BLEND);
        GL14.glBlendEquation(GL14.GL_FUNC_ADD);
        float s = strength * (float) VPConfig.get(VPConfig.CLIENT.impactStrength);
        // Under a shaderpack the inversion and multiply blends are replaced
        // by plain alpha and additive washes.
        boolean shaders = ShaderCompat.shadersOn();

        switch (beat)
        {
        // Beats 0 and 2 use different ray seeds, so the second flash is not a copy of the first.
        case 0, 2 -> {
            if (shaders)
            {
                alphaBlend();
                quad(pose, w, h, 0.03f, 0.02f, 0.05f, 0.62f * s);
                lines(pose, w, h, 1f, 1f, 1f, 0.75f * s, beat == 2 ? 1 : 0);
            } else
            {
                // The inverted world: flip whatever is already on the backbuffer.
                invert(pose, w, h, s);
                // Then dark rays converging on the impact point.
                alphaBlend();
                lines(pose, w, h, 0, 0, 0, 0.9f * s, beat == 2 ? 1 : 0);
            }
        }
        case 1 -> {
            if (shaders)
            {
                // A tinted alpha wash followed by an additive tint flash.
                alphaBlend();
                quad(pose, w, h, tint[0] * 0.5f, tint[1] * 0.5f, tint[2] * 0.5f, 0.5f * s);
                blend(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                quad(pose, w, h, tint[0], tint[1], tint[2], 0.35f * s);
            } else
            {
                // Invert the screen.
                invert(pose, w, h, s);
                // Multiply by a colour moving from white toward the tint with strength.
                blend(GL11.GL_DST_COLOR, GL11.GL_ZERO);
                // At s = 0 the multiply colour is white and leaves the inverted image unchanged;
                // at s = 1 it is the full tint.
                quad(pose, w, h, 1 - s + tint[0] * s, 1 - s + tint[1] * s, 1 - s + tint[2] * s, 1f);
            }
            alphaBlend();
            lines(pose, w, h, 1f, 1f, 1f, 0.8f * s, 0);
        }
        default -> {
            // Fading additive tint flash, weaker under shaders.
            float a = (1 - progress) * (1 - progress) * 0.55f * s * (shaders ? 0.6f : 1f);
            blend(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            quad(pose, w, h, tint[0], tint[1], tint[2], a);
            alphaBlend();
            // Speed lines in the tint colour.
            lines(pose, w, h, tint[0], tint[1], tint[2], a, 2);
        }
        }
    }

    private static void invert(Matrix4f pose, float w, float h, float strength)
    {
        // The colour becomes src*(1-dst) + dst*(1-src); with src = strength, 1 gives a full
        // inversion and 0 leaves the screen as it was. The alpha factors ZERO, ONE keep the
        // destination alpha.
        GL14.glBlendFuncSeparate(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ONE_MINUS_SRC_COLOR,
            GL11.GL_ZERO, GL11.GL_ONE);
        quad(pose, w, h, strength, strength, strength, 1f);
    }

    private static void blend(int src, int dst)
    {
        // Every blend mode here keeps the destination alpha as it is and changes only the colour.
        GL14.glBlendFuncSeparate(src, dst, GL11.GL_ZERO, GL11.GL_ONE);
    }

    private static void alphaBlend()
    {
        blend(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static void quad(Matrix4f pose, float w, float h, float r, float g, float b, float a)
    {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_252986_(pose, 0, h, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(pose, w, h, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(pose, w, 0, 0).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(pose, 0, 0, 0).m_85950_(r, g, b, a).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void lines(Matrix4f pose, float w, float h, float r, float g, float b, float a, int variant)
    {
        float[] c = center(w, h);
        // The rays run to 1.2 times the screen diagonal, so they always go past the edges from any
        // centre.
        float reach = (float)Math.hypot(w, h) * 1.2f;
        // Seeding with the impact seed plus a prime per variant keeps the rays stable across
        // frames and makes each variant different.
        Random rnd = new Random(seed + variant * 7919L);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        int count = 70;
        for (int i = 0; i < count; i++)
        {
            if (rnd.nextFloat() < 0.45f)
                continue; // skip some rays so the pattern looks irregular
            // Each ray is placed at a jittered angle inside its own 1/70 slice of the circle, so
            // the rays never bunch up.
            float ang = (i + rnd.nextFloat()) / count * (float)(Math.PI * 2);
            float half = 0.004f + rnd.nextFloat() * 0.012f;
            // Rays start 8–26% of the reach out from the centre, leaving the impact point itself
            // clear.
            float inner = reach * (0.08f + rnd.nextFloat() * 0.18f);
            buf.m_252986_(pose, c[0] + Mth.m_14089_(ang) * inner, c[1] + Mth.m_14031_(ang) * inner, 0).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(pose, c[0] + Mth.m_14089_(ang - half) * reach, c[1] + Mth.m_14031_(ang - half) * reach, 0).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(pose, c[0] + Mth.m_14089_(ang + half) * reach, c[1] + Mth.m_14031_(ang + half) * reach, 0).m_85950_(r, g, b, a).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    /**
     * A world point projected to gui pixels with the captured frame matrices,
     * or null behind the camera.
     */
    public static float[] toScreen(Vec3 pos, float w, float h)
    {
        Vector4f clip = new Vector4f((float)(pos.f_82479_ - camera.f_82479_), (float)(pos.f_82480_ - camera.f_82480_),
            (float)(pos.f_82481_ - camera.f_82481_), 1f);
        view.transform(clip);
        projection.transform(clip);
        // A w at or below 0.01 means the point is behind or right at the camera, where dividing by
        // w would flip or blow up the result.
        if (clip.w() <= 0.01f)
            return null;
        // NDC -1..1 is mapped to 0..w and 0..h, with y flipped because GUI y grows downward.
        return new float[] { (clip.x() / clip.w() * 0.5f + 0.5f) * w,
            (1 - (clip.y() / clip.w() * 0.5f + 0.5f)) * h };
    }

    /** Screen position of the impact, kept inside the edges; the screen centre if behind the camera. */
    private static float[] center(float w, float h)
    {
        Vector4f clip = new Vector4f((float)(at.f_82479_ - camera.f_82479_), (float)(at.f_82480_ - camera.f_82480_),
            (float)(at.f_82481_ - camera.f_82481_), 1f);
        view.transform(clip);
        projection.transform(clip);
        if (clip.w() <= 0.01f)
            return new float[] { w / 2, h / 2 };
        // Clamping to ±0.9 in normalised device coordinates keeps the convergence point at least
        // 5% inside each edge.
        float nx = Mth.m_14036_(clip.x() / clip.w(), -0.9f, 0.9f);
        float ny = Mth.m_14036_(clip.y() / clip.w(), -0.9f, 0.9f);
        return new float[] { (nx * 0.5f + 0.5f) * w, (1 - (ny * 0.5f + 0.5f)) * h };
    }
}
