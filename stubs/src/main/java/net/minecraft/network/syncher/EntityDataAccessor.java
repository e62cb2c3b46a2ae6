// Stand-in for EntityDataAccessor (Minecraft); not the real library.
package net.minecraft.network.syncher;

/** The key of one synched entity field. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
