// Stand-in for SoundEvent (Minecraft); not the real library.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound; playing it is recorded by the host, there is no audio device. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation m_11660_() { return location; }

    @Override public String toString() { return location.toString(); }
}
