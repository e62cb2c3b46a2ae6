// Stand-in for SoundInstance (Minecraft); not the real library.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound to play: what, where, how loud. There is no audio device; the sound manager records it. */
public interface SoundInstance {
    ResourceLocation m_7904_();
    SoundSource m_8070_();
    float m_7769_();
    float m_7783_();
    double m_7772_();
    double m_7780_();
    double m_7778_();
    boolean m_7775_();
}
