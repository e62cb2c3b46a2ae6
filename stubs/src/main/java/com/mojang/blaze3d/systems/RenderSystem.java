// Stand-in for RenderSystem (Blaze3D); not the real library.
// No GL context: state lives in RenderRecord.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    private RenderSystem() {}

    private static ShaderInstance shader;
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();

    /**
     * Unlike the real RenderSystem, these setters make no render-thread check. They only change
     * the state kept in RenderRecord and log each change that actually happens.
     */
    public static void enableBlend() { RenderRecord.setEnabled(RenderRecord.BLEND, true); }
    public static void disableBlend() { RenderRecord.setEnabled(RenderRecord.BLEND, false); }
    public static void enableDepthTest() { RenderRecord.setEnabled(RenderRecord.DEPTH, true); }
    public static void disableDepthTest() { RenderRecord.setEnabled(RenderRecord.DEPTH, false); }
    public static void enableCull() { RenderRecord.setEnabled(RenderRecord.CULL, true); }
    public static void disableCull() { RenderRecord.setEnabled(RenderRecord.CULL, false); }
    public static void depthMask(boolean write) { RenderRecord.depthMask(write); }

    public static void blendFunc(int src, int dst) { RenderRecord.blendFunc(src, dst, src, dst); }
    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcA, int dstA) { RenderRecord.blendFunc(srcRgb, dstRgb, srcA, dstA); }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { blendFunc(src.value, dst.value); }
    /** Plain alpha blending: SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour, ONE, ZERO for alpha. */
    public static void defaultBlendFunc() { RenderRecord.blendFunc(0x302, 0x303, 1, 0); }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        ShaderInstance next = supplier.get();
        if (next != shader && next != null) RenderRecord.event("shader " + next.m_173365_());
        shader = next;
    }

    public static ShaderInstance getShader() { return shader; }

    /**
     * This stub only logs the binding. The real RenderSystem stores the texture id for the slot,
     * and the shader reads it when it is applied.
     */
    public static void setShaderTexture(int slot, int textureId) { RenderRecord.texture(slot, "#" + textureId); }
    public static void setShaderTexture(int slot, ResourceLocation texture) { RenderRecord.texture(slot, texture.toString()); }

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return sorting; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    public static PoseStack getModelViewStack() { return MODEL_VIEW_STACK; }

    /** Takes the top of the model-view stack as the matrix the next draws use. */
    public static void applyModelViewMatrix() { MODEL_VIEW.set(MODEL_VIEW_STACK.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
}
