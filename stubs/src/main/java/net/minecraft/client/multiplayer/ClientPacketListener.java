// Stand-in for ClientPacketListener (Minecraft client); not the real library.
package net.minecraft.client.multiplayer;

/** The client's connection to the server; present on Minecraft only while in a world. */
public class ClientPacketListener {
}
