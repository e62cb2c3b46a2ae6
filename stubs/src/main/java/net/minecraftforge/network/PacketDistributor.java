// Stand-in for Forge's PacketDistributor (Forge); not the real library.
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Who a server-to-client message reaches; the host only has one client, the local player's. */
public class PacketDistributor<T> {
    /** Blocks within which a player tracks (is sent updates about) another entity. */
    public static final double TRACKING_RANGE = 160;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, p) -> target == p);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((e, p) -> e == p || tracks(p, e));
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((t, p) ->
            Objects.equals(p.m_9236_().m_46472_(), t.dim())
                    && sq(p.m_20185_() - t.x()) + sq(p.m_20186_() - t.y()) + sq(p.m_20189_() - t.z()) <= t.r() * t.r());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> arg) {
        return new PacketTarget(p -> reaches.test(arg.get(), p));
    }

    /** Whether the watcher tracks the entity: another entity in the same level within TRACKING_RANGE. */
    public static boolean tracks(ServerPlayer watcher, Entity e) {
        // A fixed 160-block sphere, where the game tracks by each entity type's own range.
        return e != watcher && e.m_9236_() == watcher.m_9236_() && watcher.m_20280_(e) <= TRACKING_RANGE * TRACKING_RANGE;
    }

    private static double sq(double d) { return d * d; }

    /**
     * No excluded player, unlike Forge's TargetPoint.
     */
    public record TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {}

    public static class PacketTarget {
        private final Predicate<ServerPlayer> test;

        PacketTarget(Predicate<ServerPlayer> test) { this.test = test; }

        public boolean reaches(ServerPlayer player) { return test.test(player); }
    }
}
