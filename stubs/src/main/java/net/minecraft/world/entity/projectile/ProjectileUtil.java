// Stand-in for ProjectileUtil (Minecraft); not the real library.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /**
     * getEntityHitResult: the nearest entity in the box (passing the filter, not the shooter) whose box,
     * grown by 0.3, the segment start-end crosses within maxDistSqr of start; null if none.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        double bestSqr = maxDistSqr;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            Vec3 at = e.m_20191_().m_82400_(0.3).m_82371_(start, end).orElse(null);
            if (at == null) continue;
            double d = start.m_82557_(at);
            if (d < bestSqr) { bestSqr = d; best = new EntityHitResult(e, at); }
        }
        return best;
    }
}
