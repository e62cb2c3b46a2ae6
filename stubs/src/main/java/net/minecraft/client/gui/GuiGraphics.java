// Stand-in for GuiGraphics (Minecraft client); not the real library.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Vector3f;

/** GUI drawing for one frame: nothing is rasterised; strings, fills and entity models drawn are
 *  recorded (in screen coordinates, after the pose transform) for the host to read. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color, int color2) {}
    public record Model(LivingEntity entity, int x, int y, int scale) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Model> models = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public PoseStack m_280168_() { return pose; }
    public int m_280182_() { return width; }
    public int m_280206_() { return height; }

    private Vector3f at(float x, float y) {
        return pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { m_280024_(x1, y1, x2, y2, color, color); }

    /** Vertical gradient fill from color (top) to color2 (bottom). */
    public void m_280024_(int x1, int y1, int x2, int y2, int color, int color2) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, color2));
    }

    /** Draws a string, returning the x just past it. */
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        texts.add(new Text(s, Math.round(p.x), Math.round(p.y), color));
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String s, int cx, int y, int color) {
        m_280056_(font, s, cx - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component c, int cx, int y, int color) { m_280137_(font, c.getString(), cx, y, color); }

    public void entity(LivingEntity e, int x, int y, int scale) {
        Vector3f p = at(x, y);
        models.add(new Model(e, Math.round(p.x), Math.round(p.y), scale));
    }
}
