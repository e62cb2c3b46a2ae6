// Stand-in for SavedData (Minecraft); not the real library.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept with a level in memory. */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: there is no save file to write, so nothing to mark. */
    public void m_77762_() {}
}
