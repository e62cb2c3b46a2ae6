// Stand-in for Options (Minecraft client); not the real library.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Client options as the mod reads them, plus the vanilla movement/interaction keys the host drives. */
public class Options {
    public boolean f_92062_;  // hideGui
    public int renderDistance = 12;
    public CameraType cameraType = CameraType.FIRST_PERSON;
    public final KeyMapping keyUp = key("forward", 87), keyLeft = key("left", 65), keyDown = key("back", 83),
            keyRight = key("right", 68), keyJump = key("jump", 32), keyShift = key("sneak", 340), keyDrop = key("drop", 81),
            keySprint = key("sprint", 341), keyPerspective = key("perspective", 294),
            keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay"),
            keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");

    private static KeyMapping key(String n, int code) {
        return new KeyMapping("key." + n, InputConstants.Type.KEYSYM, code, "key.categories.movement");
    }

    public int m_193772_() { return renderDistance; }
    public CameraType m_92176_() { return cameraType; }
}
