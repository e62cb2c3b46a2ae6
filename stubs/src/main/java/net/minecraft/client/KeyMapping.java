// Stand-in for KeyMapping (Minecraft client); not the real library.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** A named key binding. The host presses and releases it; each press queues one click. */
public class KeyMapping {
    /** Every mapping ever made, so the host can find a key by name. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    public final String name;
    public final InputConstants.Type type;
    public final int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name; this.type = type; this.key = key;
        ALL.add(this);
    }

    /** By full name ("key.velletec.dash") or its last part ("dash"); null when none. */
    public static KeyMapping find(String n) {
        for (KeyMapping k : ALL) if (k.name.equals(n) || k.name.endsWith("." + n)) return k;
        return null;
    }

    public void press() { down = true; clicks++; }
    public void release() { down = false; }

    public boolean m_90857_() { return down; }

    /** Takes one queued click; false when none is left. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The bound key's display name, e.g. "R" or "Left Alt". */
    public Component m_90863_() {
        // Only digits, letters and a few keys get names here; others read "Key N". The game names
        // every key.
        String n = type == InputConstants.Type.MOUSE ? (key == 0 ? "Left Button" : key == 1 ? "Right Button" : "Button " + (key + 1))
                : (key >= 48 && key <= 57) || (key >= 65 && key <= 90) ? String.valueOf((char) key)
                : switch (key) { case 32 -> "Space"; case 340 -> "Left Shift"; case 341 -> "Left Control"; case 342 -> "Left Alt"; default -> "Key " + key; };
        return Component.m_237113_(n);
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return type == InputConstants.Type.KEYSYM && keyCode == key;
    }
}
