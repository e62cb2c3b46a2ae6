package com.velletec.item;

import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * An item ("physical power") that can only be <b>held and used</b> by one {@link PowerForm}.
 *
 * <p>If the wrong player holds one, the stack is destroyed, a glitch effect plays at them and they are told
 * who may wield it — so exclusive gear can't be passed to another character.</p>
 */
public interface ExclusiveItem {

    PowerForm owner();

    /**
     * Call from {@code inventoryTick}. Returns true if the holder is allowed to use this item
     * (non-players and empty stacks always are).
     * On a wrong holder it strips the stack and tags them, then returns false.
     */
    static boolean checkHolder(ItemStack stack, Entity holder, ExclusiveItem item) {
        // Non-players and empty stacks pass, so mobs may hold the item and a stack that is already
        // stripped is not handled twice.
        if (!(holder instanceof ServerPlayer sp) || stack.m_41619_()) return true;
        if (PowerData.getForm(sp) == item.owner()) return true;

        // Wrong holder: strip + glitch-tag so the item can't be shared around.
        stack.m_41764_(0);
        Vfx.spawn(sp.m_284548_(), VfxType.GLITCH,
                sp.m_20182_().m_82520_(0, 1, 0), 0xFF000000 | item.owner().color, 0.8f);
        // The true flag sends the message to the action bar instead of chat.
        sp.m_5661_(Component.m_237113_("Only " + item.owner().displayName + " can wield that.")
                .m_130940_(ChatFormatting.GRAY), true);
        return false;
    }
}
