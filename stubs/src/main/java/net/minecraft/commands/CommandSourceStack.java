// Stand-in for Minecraft's CommandSourceStack (Minecraft); not the real library.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player running a command, with their permission level (4 = operator). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getServer */
    public MinecraftServer m_81377_() { return player.f_8924_; }

    /** sendSuccess: the message goes to the player's chat (broadcasting to other operators is not modelled). */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { player.m_213846_(message.get()); }

    /** sendFailure */
    public void m_81352_(Component message) { player.m_213846_(message); }
}
