// Stand-in for AbstractWidget (Minecraft client); not the real library.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A rectangular widget with a message; a left click inside it calls onClick. */
public abstract class AbstractWidget {
    public int x, y, width, height;
    public boolean active = true, visible = true;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public Component getMessage() { return message; }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void render(GuiGraphics g, int mx, int my, float pt) {
        if (!visible) return;
        g.m_280509_(x, y, x + width, y + height, isMouseOver(mx, my) ? 0xFF6060A0 : 0xFF404040);
        g.m_280137_(Minecraft.m_91087_().f_91062_, message.getString(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound is played before onClick here, unlike Minecraft, which plays the button
        // press sound first.
        onClick(mx, my);
        return true;
    }

    public abstract void onClick(double mx, double my);
}
