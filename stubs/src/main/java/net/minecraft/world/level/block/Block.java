// Stand-in for Block (Minecraft); not the real library.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block kind: id, hardness (-1 = unbreakable) and whether it collides. One state per block. */
public class Block {
    public final String id;
    public final float hardness;
    public final boolean collides;
    private final BlockState state = new BlockState(this);

    public Block(String id, float hardness, boolean collides) {
        this.id = id; this.hardness = hardness; this.collides = collides;
    }

    public BlockState m_49966_() { return state; }

    /** dropResources: the block's own drop, recorded on the level (there are no loot tables). */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        // Recorded on client levels too; Minecraft drops only on a server level.
        if (!state.m_60795_()) level.drops.add(state.m_60734_().id + "@" + pos);
    }

    @Override public String toString() { return id; }
}
