// Stand-in for VoxelShape (Minecraft); not the real library.
package net.minecraft.world.level.block.state;

/** A collision shape: either the whole block cube or nothing. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true), BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    public boolean m_83281_() { return empty; }
}
