// Stand-in for DimensionDataStorage (Minecraft); not the real library.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Named SavedData of a level, in memory only: there is no save file to load from, so absent data is created. */
public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        // The load function goes unused; Minecraft reads saved files with it.
        return (T) live.computeIfAbsent(name, n -> create.get());
    }
}
