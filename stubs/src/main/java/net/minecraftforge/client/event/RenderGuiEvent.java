// Stand-in for RenderGuiEvent (Forge client); not the real library.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    private final float partialTick;

    public RenderGuiEvent(GuiGraphics graphics, float partialTick) { this.graphics = graphics; this.partialTick = partialTick; }

    public GuiGraphics getGuiGraphics() { return graphics; }
    public float getPartialTick() { return partialTick; }

    /** Before the HUD draws; cancel to skip it. */
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics graphics, float partialTick) { super(graphics, partialTick); }

        @Override public boolean isCancelable() { return true; }
    }
}
