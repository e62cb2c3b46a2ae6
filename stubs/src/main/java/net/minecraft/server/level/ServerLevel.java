// Stand-in for ServerLevel (Minecraft); not the real library.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's flat world, with its saved data. */
public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int surfaceY) {
        // The server is dropped here; the real level keeps it for getServer().
        super(dimension, false, surfaceY);
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }
}
