// Stand-in for LocalPlayer (Minecraft client); not the real library.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls; its movement input comes from the keys. */
public class LocalPlayer extends AbstractClientPlayer {
    public final Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }
}
