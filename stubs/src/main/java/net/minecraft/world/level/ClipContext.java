// Stand-in for ClipContext (Minecraft); not the real library.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from `from` to `to` for Level.m_45547_; blocks are hit by their collision shape, there are no fluids. */
public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid { NONE }

    public final Vec3 from, to;

    /**
     * Block, fluid and entity are ignored; Minecraft uses them.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to;
    }
}
