// Stand-in for Forge's ItemHandlerHelper; not the real library.
package net.minecraftforge.items;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Into the inventory; whatever does not fit drops at the player's feet. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (player.m_150109_().m_36054_(stack) || stack.m_41619_()) return;
        ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), stack);
        drop.m_32010_(0);
        player.m_9236_().m_7967_(drop);
    }
}
