// Stand-in for BufferUploader (Blaze3D); not the real library.
// No GL: a draw is recorded in RenderRecord.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderRecord;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    private BufferUploader() {}

    /** Draws with the current shader: its matrices are set, it is applied, and the draw is recorded. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader == null) throw new IllegalStateException("No shader set for " + buffer.label());
        if (buffer.vertexCount() == 0) return;
        // The game also sets colour and fog uniforms here.
        if (shader.f_173308_ != null) shader.f_173308_.m_5679_(RenderSystem.getModelViewMatrix());
        if (shader.f_173309_ != null) shader.f_173309_.m_5679_(RenderSystem.getProjectionMatrix());
        shader.m_173363_();
        RenderRecord.draw(buffer.label());
    }
}
