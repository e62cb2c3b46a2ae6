// Stand-in for MobEffectCategory (Minecraft); not the real library.
package net.minecraft.world.effect;

/**
 * Minecraft also has NEUTRAL, which this stub lacks.
 */
public enum MobEffectCategory { BENEFICIAL, HARMFUL }
