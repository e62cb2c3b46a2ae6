// Stand-in for BlockEntity (Minecraft); not the real library.
package net.minecraft.world.level.block.entity;

/** Data attached to a block; no block of the flat world has one, so Level.m_7702_ finds none. */
public class BlockEntity {
}
