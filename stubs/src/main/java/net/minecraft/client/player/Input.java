// Stand-in for Input (Minecraft client); not the real library.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** The local player's movement input, read from the movement keys each tick. */
public class Input {
    public float f_108566_, f_108567_;  // leftImpulse, forwardImpulse
    public boolean up, down, left, right;
    public boolean f_108572_, f_108573_;  // jumping, shiftKeyDown

    public void tick(Options o) {
        up = o.keyUp.m_90857_(); down = o.keyDown.m_90857_();
        left = o.keyLeft.m_90857_(); right = o.keyRight.m_90857_();
        f_108567_ = up == down ? 0 : up ? 1 : -1;
        f_108566_ = left == right ? 0 : left ? 1 : -1;
        f_108572_ = o.keyJump.m_90857_();
        f_108573_ = o.keyShift.m_90857_();
        // The fixed 0.3 comes from the key alone. Minecraft scales by the player's crouch state
        // and a sneak multiplier.
        if (f_108573_) { f_108566_ *= 0.3F; f_108567_ *= 0.3F; }
    }
}
