// Stand-in for SoundSource (Minecraft); not the real library.
package net.minecraft.sounds;

public enum SoundSource { MASTER, PLAYERS }
