// Stand-in for TickableSoundInstance (Minecraft); not the real library.
package net.minecraft.client.resources.sounds;

/** A playing sound the sound manager ticks each client tick until it reports stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
