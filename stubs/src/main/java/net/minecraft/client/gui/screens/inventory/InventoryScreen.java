// Stand-in for InventoryScreen (Minecraft client); not the real library.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws the entity's model at (x, y) with its renderer and layers, full bright, and records the model draw.
     *  The turn toward the mouse offset is not modelled. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity e) {
        g.entity(e, x, y, scale);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 50);
        pose.m_85841_(scale, scale, -scale);
        pose.m_252781_(Axis.f_252403_.m_252977_(180f));
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        Minecraft.m_91087_().m_91290_().render(e, 0, 0, 0, 0, 1f, pose, buffers, 0xF000F0);
        buffers.m_109911_();
        pose.m_85849_();
    }
}
