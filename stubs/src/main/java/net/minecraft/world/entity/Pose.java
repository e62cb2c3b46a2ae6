// Stand-in for Pose (Minecraft); not the real library.
package net.minecraft.world.entity;

/**
 * Only two poses here; Minecraft also has sleeping, swimming and others.
 */
public enum Pose { STANDING, CROUCHING }
