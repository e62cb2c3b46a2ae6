// Stand-in for BlockState (Minecraft); not the real library.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

/** The (only) state of a block: whole-cube collision or none, and no fluid. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public float m_60800_(Level level, BlockPos pos) { return block.hardness; }
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.collides ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public FluidState m_60819_() { return FluidState.EMPTY; }

    @Override public String toString() { return block.id; }
}
