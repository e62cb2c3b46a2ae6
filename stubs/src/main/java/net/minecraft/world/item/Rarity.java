// Stand-in for Rarity (Minecraft); not the real library.
package net.minecraft.world.item;

/**
 * Minecraft also has COMMON, UNCOMMON and RARE.
 */
public enum Rarity { EPIC }
