// Stand-in for LWJGL's GL11 (LWJGL); not the real library.
// There is no GL context: calls go to RenderRecord.
package org.lwjgl.opengl;

import com.mojang.blaze3d.systems.RenderRecord;

public final class GL11 {
    private GL11() {}

    public static final int GL_ZERO = 0, GL_ONE = 1, GL_ONE_MINUS_SRC_COLOR = 0x301, GL_SRC_ALPHA = 0x302,
            GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_DST_COLOR = 0x306, GL_ONE_MINUS_DST_COLOR = 0x307;
    public static final int GL_BLEND = 0xBE2, GL_DEPTH_TEST = 0xB71, GL_CULL_FACE = 0xB44;

    public static boolean glIsEnabled(int cap) { return RenderRecord.isEnabled(cap); }
    public static void glEnable(int cap) { RenderRecord.setEnabled(cap, true); }
    public static void glDisable(int cap) { RenderRecord.setEnabled(cap, false); }
    public static int glGetInteger(int name) { return RenderRecord.getInteger(name); }
}
