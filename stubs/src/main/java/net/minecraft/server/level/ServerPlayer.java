// Stand-in for ServerPlayer (Minecraft + Forge hooks); not the real library.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/** A player on the server: its server, connection (packets recorded), game-mode changes and respawn. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final Connection f_8906_ = new Connection();
    /** Set by the host when the player leaves. */
    public boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public boolean m_9232_() { return disconnected; }

    /** onUpdateAbilities: the abilities go to the client. */
    public void m_6885_() { f_8906_.m_9829_(m_150110_().toString()); }

    /** setGameMode: posts PlayerChangeGameModeEvent (a cancel keeps the mode); true if it changed. */
    public boolean m_143403_(GameMode mode) {
        if (mode == gameMode || MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this))) return false;
        applyGameMode(mode);
        m_6885_();
        return true;
    }

    /**
     * Host: the respawn after death (or the return from the End when !wasDeath). A new ServerPlayer
     * with this id and UUID appears on the surface at the world origin (keeping everything when not a
     * death, else only the game mode), PlayerEvent.Clone and PlayerRespawnEvent are posted and this
     * one is discarded; the new one takes over the connection. The host puts it in its player list.
     */
    public ServerPlayer respawn(boolean wasDeath) {
        ServerPlayer p = new ServerPlayer(f_8924_, m_284548_(), name);
        p.m_20234_(m_19879_());
        p.applyGameMode(gameMode);
        p.showMessages = showMessages;
        // Always the origin column here; the real respawn uses the bed or the world spawn.
        if (wasDeath) p.m_6034_(0.5, m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        else p.syncFrom(this);
        m_146870_();
        p.m_9236_().m_7967_(p);
        SimpleChannel.handOver(this, p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, this, wasDeath));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
        return p;
    }

    /** The player's network connection: packets sent to its client are recorded for the host. */
    public class Connection {
        public final List<Object> sent = new ArrayList<>();

        public void m_9829_(Object packet) { sent.add(packet); }

        /** teleport: position and facing, with no interpolation from the old place. */
        public void m_9774_(double x, double y, double z, float yaw, float pitch) {
            m_6034_(x, y, z);
            m_146922_(yaw);
            m_146926_(pitch);
            f_19854_ = x; f_19855_ = y; f_19856_ = z;
            sent.add("teleport " + x + " " + y + " " + z);
        }
    }
}
