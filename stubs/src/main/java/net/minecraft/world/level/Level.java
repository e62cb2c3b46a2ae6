// Stand-in for Level (Minecraft); not the real library.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world: bedrock at MIN_Y, dirt up to the grass at surface - 1, air from surface up; changed
 * blocks live in a map. Holds entities by id, the game time, a random source and a record of sounds.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final int surface; // first air layer of the untouched world
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private int topChanged = MIN_Y;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    /** Sounds played (no audio device); the host prints and clears this. */
    public final List<Sound> sounds = new ArrayList<>();
    /** Block drops from broken blocks ("minecraft:dirt@[x, y, z]"); the host prints and clears this. */
    public final List<String> drops = new ArrayList<>();

    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    public Level(ResourceKey<Level> dimension, boolean clientSide, int surface) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.surface = surface;
    }

    // ---------------------------------------------------------------- blocks

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = changed.get(pos);
        if (s != null) return s;
        int y = pos.m_123342_();
        // Outside the build height this stub gives plain air, where Minecraft gives void air.
        if (y < MIN_Y || y >= surface) return Blocks.f_50016_.m_49966_();
        if (y == MIN_Y) return Blocks.BEDROCK.m_49966_();
        return (y == surface - 1 ? Blocks.GRASS_BLOCK : Blocks.DIRT).m_49966_();
    }

    /** setBlock; flags (neighbour updates, client sync) have no effect here. True if the block changed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y || m_8055_(pos) == state) return false;
        changed.put(pos.m_7949_(), state);
        topChanged = Math.max(topChanged, pos.m_123342_());
        return true;
    }

    /** Host: a client level takes the server level's block changes, as block updates reach the client. */
    public void copyBlocks(Level s) { changed.clear(); changed.putAll(s.changed); topChanged = s.topChanged; }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** No block in the flat world carries a block entity. */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** Height of the first air block above the highest colliding block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, Math.max(surface, topChanged + 1), z);
        while (p.m_123342_() > MIN_Y && m_8055_(p.m_7495_()).m_60812_(this, p.m_7495_()).m_83281_()) p.m_122184_(0, -1, 0);
        return p.m_123342_();
    }

    /** noCollision: no colliding block overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only blocks are checked here; Minecraft's noCollision also fails on hard-colliding
        // entities and at the world border.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!m_8055_(p).m_60812_(this, p).m_83281_()) return false;
                }
        return true;
    }

    /** Ray clip against whole colliding blocks, walking the voxels the segment crosses. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])};
        int[] step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
            double edge = step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i];
            next[i] = step[i] == 0 ? Double.MAX_VALUE : edge * delta[i];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        double t = 0;
        int axis = -1;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                // Face is the one the ray entered through; a start inside a block hits at the start.
                Direction face = axis < 0 ? Direction.UP : faces[axis][step[axis] > 0 ? 1 : 0];
                return new BlockHitResult(from.m_165921_(to, t), face, pos);
            }
            axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
        }
        Vec3 dir = to.m_82546_(from);
        Direction face = Math.abs(dir.f_82480_) >= Math.max(Math.abs(dir.f_82479_), Math.abs(dir.f_82481_))
                ? (dir.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(dir.f_82479_) > Math.abs(dir.f_82481_) ? (dir.f_82479_ > 0 ? Direction.WEST : Direction.EAST)
                : (dir.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }

    // ---------------------------------------------------------------- entities

    /** addFreshEntity: keyed by id, so adding twice keeps one. */
    public boolean m_7967_(Entity e) {
        // A second add replaces the first and still returns true; Minecraft returns false for an
        // entity whose UUID is already present.
        entities.put(e.m_19879_(), e);
        return true;
    }

    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** Live entities, in the order they were added. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities())
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = m_6443_(Entity.class, box, test);
        out.remove(except);
        return out;
    }

    // ---------------------------------------------------------------- the rest

    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public GameRules m_46469_() { return gameRules; }
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; }
    public DamageSources m_269111_() { return damageSources; }

    /** playSound: recorded for the host to show. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and calls on either side are recorded; Minecraft leaves
        // that player out.
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    /** One game tick: time advances, every live entity ticks, removed entities are dropped. */
    public void tick() {
        gameTime++;
        for (Entity e : entities()) if (!e.m_213877_()) e.m_8119_();
        entities.values().removeIf(Entity::m_213877_);
    }
}
