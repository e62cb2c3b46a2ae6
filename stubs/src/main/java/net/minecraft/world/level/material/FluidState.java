// Stand-in for FluidState (Minecraft); not the real library.
package net.minecraft.world.level.material;

/** The fluid in a block; the flat world has no water or lava, so EMPTY is the only fluid state. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean m_76178_() { return this == EMPTY; }
    /** Source block of a fluid; never, as there are no fluids. */
    public boolean m_76170_() { return false; }
}
