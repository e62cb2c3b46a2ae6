// Stand-in for SavedData (Minecraft); not the real library.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept with a level in memory (there is no save file); m_77762_ marks it changed. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }
    public boolean m_77764_() { return dirty; }
}
