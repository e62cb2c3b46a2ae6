// Stand-in for SpeedModifier (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Vec3f;

/** Plays the wrapped animation at {@code speed} ticks per game tick. */
public class SpeedModifier extends AbstractModifier {
    public final float speed;
    private float pending;

    public SpeedModifier(float speed) {
        this.speed = speed;
    }

    @Override
    public void tick() {
        pending += speed;
        while (pending >= 1) {
            pending--;
            super.tick();
        }
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        return super.get3DTransform(part, rotation, pending + tickDelta * speed, value);
    }
}
