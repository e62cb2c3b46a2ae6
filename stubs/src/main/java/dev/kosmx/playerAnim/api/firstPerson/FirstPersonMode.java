// Stand-in for FirstPersonMode (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE, THIRD_PERSON_MODEL;

    private static boolean firstPersonPass;

    /** True while the host renders the local player's body in the first-person pass. */
    public static boolean isFirstPersonPass() {
        return firstPersonPass;
    }

    /** Host renderer: set around the first-person body pass. */
    public static void setFirstPersonPass(boolean pass) {
        firstPersonPass = pass;
    }
}
