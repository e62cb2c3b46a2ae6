// Stand-in for FirstPersonMode (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE, THIRD_PERSON_MODEL;

    /** True while the host renders the local player's body in a first-person pass; it has no such pass. */
    public static boolean isFirstPersonPass() {
        return false;
    }
}
