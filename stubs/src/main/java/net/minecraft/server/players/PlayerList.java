// Stand-in for PlayerList (Minecraft); not the real library.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

/** The players online and the server's view distance in chunks. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int viewDistance;

    public PlayerList(int viewDistance) { this.viewDistance = viewDistance; }

    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11312_() { return viewDistance; }

    /** Joins a player: listed here and added to its level. */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        player.m_284548_().m_7967_(player);
    }

    /** Drops a player from the list; the entity stays in its level until it is discarded. */
    public void remove(ServerPlayer player) { players.remove(player); }
}
