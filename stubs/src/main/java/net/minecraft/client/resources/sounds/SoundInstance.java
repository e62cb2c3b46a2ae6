// Stand-in for SoundInstance (Minecraft); not the real library.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to play, known by its location. There is no audio device; the sound manager records it. */
public interface SoundInstance {
    ResourceLocation m_7904_();
}
