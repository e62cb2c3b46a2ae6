// Stand-in for RenderTarget (Blaze3D); not the real library.
// No GL: ids are handed out here, binds are recorded.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderRecord;

/** A framebuffer with a colour texture (and maybe depth). */
public abstract class RenderTarget {
    private static int nextId = 1;

    public int f_83915_, f_83916_;
    public final int f_83920_;
    private final int colorTexture;

    protected RenderTarget(boolean useDepth) {
        f_83920_ = nextId++;
        colorTexture = nextId++;
    }

    public void m_83941_(int width, int height, boolean onOsx) {
        if (width != f_83915_ || height != f_83916_) RenderRecord.event("target " + f_83920_ + " size " + width + "x" + height);
        f_83915_ = width;
        f_83916_ = height;
    }

    /**
     * setViewport is ignored; the game would set the viewport.
     */
    public void m_83947_(boolean setViewport) { GlStateManager._glBindFramebuffer(GlConst.GL_DRAW_FRAMEBUFFER, f_83920_); }

    public int m_83975_() { return colorTexture; }
}
