// Stand-in for InventoryScreen (Minecraft client); not the real library.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws the entity's model at (x, y), turned toward the mouse offset; recorded as a model draw. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity e) {
        g.entity(e, x, y, scale);
    }
}
