// Stand-in for EquipmentSlot (Minecraft); not the real library.
package net.minecraft.world.entity;

/**
 * Only MAINHAND here; Minecraft also has OFFHAND and the armor slots.
 */
public enum EquipmentSlot { MAINHAND }
