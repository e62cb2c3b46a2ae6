// Stand-in for EntityDimensions (Minecraft); not the real library.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Box width and height of an entity. */
public class EntityDimensions {
    public final float f_20377_, f_20378_; // width, height
    public final boolean f_20379_; // fixed: scaling keeps it

    public EntityDimensions(float width, float height, boolean fixed) { f_20377_ = width; f_20378_ = height; f_20379_ = fixed; }

    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); }

    public EntityDimensions m_20388_(float k) { return f_20379_ ? this : new EntityDimensions(f_20377_ * k, f_20378_ * k, false); }

    /** The box standing with its bottom centre at pos. */
    public AABB m_20393_(Vec3 pos) {
        double r = f_20377_ / 2.0;
        return new AABB(pos.f_82479_ - r, pos.f_82480_, pos.f_82481_ - r, pos.f_82479_ + r, pos.f_82480_ + f_20378_, pos.f_82481_ + r);
    }

    @Override public String toString() { return f_20377_ + "x" + f_20378_; }
}
