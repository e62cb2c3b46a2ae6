// Stand-in for GlStateManager (Blaze3D); not the real library.
// No GL context: calls go to RenderRecord.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderRecord;

public final class GlStateManager {
    private GlStateManager() {}

    public enum SourceFactor {
        SRC_ALPHA(0x302);
        public final int value;
        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        ONE(1), ONE_MINUS_SRC_ALPHA(0x303);
        public final int value;
        DestFactor(int value) { this.value = value; }
    }

    public static void _glBindFramebuffer(int target, int framebuffer) { RenderRecord.bindFramebuffer(target, framebuffer); }

    /** Copies the bound read framebuffer into the bound draw framebuffer; recorded with the size. */
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
            int dstX1, int dstY1, int mask, int filter) {
        // Nothing is copied; GL would copy the source rectangle.
        RenderRecord.blit(Math.abs(dstX1 - dstX0), Math.abs(dstY1 - dstY0));
    }
}
