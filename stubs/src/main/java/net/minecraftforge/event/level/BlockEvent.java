// Stand-in for Forge's BlockEvent; not the real library.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

/** An event about a block in a level. */
public class BlockEvent extends Event {
    /** A player is about to break a block; a cancel keeps it. */
    public static class BreakEvent extends BlockEvent {
        /**
         * Every argument is dropped, where Forge's event keeps them for getPos, getState and
         * getPlayer.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {}

        @Override public boolean isCancelable() { return true; }
    }
}
