// Stand-in for Enemy (Minecraft); not the real library.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {}
