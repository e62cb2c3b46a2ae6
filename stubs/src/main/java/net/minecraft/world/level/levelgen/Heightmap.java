// Stand-in for Heightmap (Minecraft); not the real library.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks count toward a column's height; the flat world has only colliding blocks. */
    public enum Types { MOTION_BLOCKING }
}
