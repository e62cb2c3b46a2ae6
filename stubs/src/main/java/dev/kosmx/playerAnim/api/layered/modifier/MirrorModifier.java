// Stand-in for MirrorModifier (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Vec3f;

/** Mirrors the wrapped animation left to right: left and right parts swap, sideways axes flip. */
public class MirrorModifier extends AbstractModifier {
    public final boolean enabled;

    public MirrorModifier(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        if (!enabled) return super.get3DTransform(part, rotation, tickDelta, value);
        String other = part.startsWith("right") ? "left" + part.substring(5)
                : part.startsWith("left") ? "right" + part.substring(4) : part;
        return flip(super.get3DTransform(other, rotation, tickDelta, flip(value, rotation)), rotation);
    }

    private static Vec3f flip(Vec3f v, boolean rotation) {
        return rotation ? new Vec3f(v.x(), -v.y(), -v.z()) : new Vec3f(-v.x(), v.y(), v.z());
    }
}
