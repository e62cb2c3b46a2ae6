// Stand-in for FirstPersonConfiguration (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.firstPerson;

public record FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm,
        boolean showRightItem, boolean showLeftItem) {
}
