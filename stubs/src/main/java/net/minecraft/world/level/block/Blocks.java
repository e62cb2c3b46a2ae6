// Stand-in for Blocks (Minecraft); not the real library.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", 0f, false);
    public static final Block f_50354_ = new Block("minecraft:packed_ice", 0.5f, true);
    // The flat world's ground.
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block", 0.6f, true);
    public static final Block DIRT = new Block("minecraft:dirt", 0.5f, true);
    public static final Block BEDROCK = new Block("minecraft:bedrock", -1f, true);
}
