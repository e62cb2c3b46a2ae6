// Stand-in for OverlayTexture (Minecraft); not the real library.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u = white flash amount (0..15), v = 3 when hurt (red) or 10 when not. */
public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) { return u | v << 16; }
}
