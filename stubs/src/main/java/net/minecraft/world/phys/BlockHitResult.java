// Stand-in for BlockHitResult (Minecraft); not the real library.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A ray hit on a block face (or a miss that ended at location). */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    /**
     * Has no inside flag, unlike Minecraft's BlockHitResult.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        this(false, location, direction, pos);
    }
    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos) {
        super(location);
        this.miss = miss; this.direction = direction; this.pos = pos.m_7949_();
    }

    /** A miss: the ray ended at location without touching a block. */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos);
    }

    public BlockPos m_82425_() { return pos; }
    public Direction m_82434_() { return direction; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
