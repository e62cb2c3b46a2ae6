// Stand-in for MobCategory (Minecraft); not the real library.
package net.minecraft.world.entity;

/**
 * Only two categories here; Minecraft has several more.
 */
public enum MobCategory { MONSTER, MISC }
