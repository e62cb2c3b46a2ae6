// Stand-in for Vec3f (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.core.util;

public record Vec3f(float x, float y, float z) {
    public static final Vec3f ZERO = new Vec3f(0, 0, 0);

    public Vec3f add(Vec3f o) {
        return new Vec3f(x + o.x, y + o.y, z + o.z);
    }

    public Vec3f lerp(Vec3f to, float a) {
        return new Vec3f(x + (to.x - x) * a, y + (to.y - y) * a, z + (to.z - z) * a);
    }

    @Override
    public String toString() {
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
