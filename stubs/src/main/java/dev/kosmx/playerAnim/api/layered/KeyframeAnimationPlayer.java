// Stand-in for KeyframeAnimationPlayer (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Plays one KeyframeAnimation: a tick counter up to its stop tick (a looped one wraps at its end tick). */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int tick;
    private boolean active = true;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    /** First-person settings change nothing here: the host draws no first-person body. */
    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        return this;
    }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration config) {
        return this;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void tick() {
        if (!active) return;
        tick++;
        if (data.isLooped && tick >= data.endTick && data.endTick > 0) tick = 0;
        else if (!data.isLooped && tick >= data.stopTick) active = false;
    }

    /** No keyframes: an enabled part keeps the pose it is given, a disabled one is left to others. */
    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        return value;
    }

    @Override
    public String toString() {
        return data.name + " " + tick + "/" + (data.isLooped ? data.endTick + " loop" : data.stopTick);
    }
}
