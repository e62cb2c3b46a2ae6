// Stand-in for IAnimation (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.util.Vec3f;

/** One animation layer: ticked each client tick, asked for a part's rotation or offset. */
public interface IAnimation {
    boolean isActive();

    void tick();

    /** The pose of {@code part} ("head", "rightArm"...) given the pose below this layer. */
    Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value);
}
