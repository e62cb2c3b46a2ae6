// Stand-in for Forge's NetworkDirection (Forge); not the real library.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Only the play directions, where Forge's enum also has the login ones.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
