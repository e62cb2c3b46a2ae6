// Stand-in for InputEvent (Forge client); not the real library.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** Mouse wheel turned by scrollDelta; cancel to keep it from the hotbar. */
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) { this.scrollDelta = scrollDelta; }

        @Override public boolean isCancelable() { return true; }
        public double getScrollDelta() { return scrollDelta; }
    }

    /** The attack or use key fired; cancel to stop the vanilla action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final KeyMapping key;

        public InteractionKeyMappingTriggered(KeyMapping key) { this.key = key; }

        @Override public boolean isCancelable() { return true; }
        public boolean isAttack() { return key == Minecraft.m_91087_().f_91066_.keyAttack; }
    }
}
