// Stand-in for Ease (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    INOUTSINE;

    /** Eased value of progress t in 0..1. */
    public float invoke(float t) {
        return (float) (-(Math.cos(Math.PI * t) - 1) / 2);
    }
}
