// Stand-in for Screen (Minecraft client); not the real library.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A GUI screen: sized by init, holds widgets, renders them and routes clicks to them. */
public class Screen {
    public final Component f_96539_;  // title
    public Minecraft f_96541_;
    public Font f_96547_;
    public int f_96543_, f_96544_;  // width, height
    /** The widgets added by init, in order. */
    public final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    /** Called by Minecraft.setScreen with the GUI size: rebuilds the widgets. */
    public void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T w) { widgets.add(w); return w; }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        for (AbstractWidget w : widgets) w.render(g, mx, my, pt);
    }

    /** Dims the world behind the screen. */
    public void m_280273_(GuiGraphics g) { g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010); }

    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : widgets) if (w.mouseClicked(mx, my, button)) return true;
        return false;
    }

    /** Escape (256) closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here. Minecraft first asks shouldCloseOnEsc, and it also
        // moves focus on Tab and the arrow keys.
        if (keyCode == 256) { m_7379_(); return true; }
        return false;
    }

    public boolean m_7043_() { return true; }  // isPauseScreen

    public void m_7379_() { f_96541_.m_91152_(null); }  // onClose

    public void m_7861_() {}  // removed
}
