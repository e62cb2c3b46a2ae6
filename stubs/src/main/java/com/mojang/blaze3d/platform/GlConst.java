// Stand-in for GlConst (Blaze3D); not the real library.
package com.mojang.blaze3d.platform;

public final class GlConst {
    private GlConst() {}

    public static final int GL_READ_FRAMEBUFFER = 0x8CA8, GL_DRAW_FRAMEBUFFER = 0x8CA9,
            GL_COLOR_BUFFER_BIT = 0x4000, GL_NEAREST = 0x2600;
}
