// Stand-in for LWJGL's GL14 (LWJGL); not the real library.
// There is no GL context: calls go to RenderRecord.
package org.lwjgl.opengl;

import com.mojang.blaze3d.systems.RenderRecord;

public final class GL14 {
    private GL14() {}

    public static final int GL_BLEND_DST_RGB = 0x80C8, GL_BLEND_SRC_RGB = 0x80C9, GL_BLEND_DST_ALPHA = 0x80CA,
            GL_BLEND_SRC_ALPHA = 0x80CB, GL_FUNC_ADD = 0x8006, GL_BLEND_EQUATION = 0x8009;

    public static void glBlendEquation(int mode) { RenderRecord.blendEquation(mode); }
    public static void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        RenderRecord.blendFunc(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }
}
