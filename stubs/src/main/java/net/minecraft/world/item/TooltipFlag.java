// Stand-in for TooltipFlag (Minecraft); not the real library.
package net.minecraft.world.item;

/** Whether tooltips show advanced details. */
public enum TooltipFlag {}
