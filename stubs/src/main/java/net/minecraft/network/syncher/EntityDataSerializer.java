// Stand-in for EntityDataSerializer (Minecraft); not the real library.
package net.minecraft.network.syncher;

/** The value type of a synched entity field. */
public record EntityDataSerializer<T>(Class<T> type) {}
