// Stand-in for ClientLevel (Minecraft client); not the real library.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level: the host mirrors the server's entities and time into it. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, int surface) { super(dimension, true, surface); }

    /** The players in this level. */
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    public void setGameTime(long time) { gameTime = time; }

    /** Drops the client copy with that id (gone on the server). */
    public void removeEntity(int id) {
        Entity e = m_6815_(id);
        if (e != null) e.m_146870_();
    }
}
