// Stand-in for SoundManager (Minecraft client); not the real library.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** No audio device: every sound played is recorded (the host prints and clears the list); tickable ones tick until stopped. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<TickableSoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t) playing.add(t);
    }

    public void tick() {
        playing.removeIf(TickableSoundInstance::m_7801_);
        for (TickableSoundInstance t : List.copyOf(playing)) t.m_7788_();
    }
}
