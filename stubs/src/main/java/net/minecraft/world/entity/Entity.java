// Stand-in for Entity (Minecraft); not the real library.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.fml.ModLoader;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Anything in a level: id, position (feet), old position, rotation, motion, box from its dimensions,
 * synched data, persistent data, fire, a removed flag. Subclasses move themselves through move().
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * Only two reasons here; Minecraft also has UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER and
     * CHANGED_DIMENSION.
     */
    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    public final SynchedEntityData f_19804_ = new SynchedEntityData(); // entityData
    private final CompoundTag persistentData = new CompoundTag();
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public float f_19859_, f_19860_; // yRotO, xRotO
    private Vec3 position = Vec3.f_82478_, motion = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    public int f_19797_; // tickCount
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public boolean f_19862_; // horizontalCollision
    public boolean f_19864_; // hurtMarked: motion changed by the server, to be sent
    private boolean onGround, noGravity, invisible, sprinting, shiftKeyDown;
    private int fireTicks, ticksFrozen;
    private RemovalReason removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        dimensions = type.m_20680_();
        eyeHeight = eyeHeight(pose, dimensions);
        m_6034_(0, 0, 0);
        m_8097_();
    }

    /** defineSynchedData: subclasses define their EntityDataAccessors here. */
    protected void m_8097_() {}
    /** Save/load hooks; nothing is saved in the stand-in host. */
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /** One tick: remember old position/rotation, count, burn; subclasses add motion. */
    public void m_8119_() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        if (fireTicks > 0) {
            if (m_5825_()) fireTicks = Math.max(0, fireTicks - 4);
            else { if (fireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().m_269387_(), 1); fireTicks--; }
        }
        if (m_20186_() < Level.MIN_Y - 64 && !level.f_46443_) m_6088_();
    }

    /** onBelowWorld: fell out of the world. */
    protected void m_6088_() { m_146870_(); }

    // ------------------------------------------------------------------ identity, level, data

    public int m_19879_() { return id; }
    /** setId: the host gives a client copy its server entity's id. */
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public boolean m_213877_() { return removed != null; }
    public void m_142687_(RemovalReason reason) { if (removed == null) removed = reason; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public boolean m_6084_() { return removed == null; }

    /** isPickable: can be hit by a melee pick. */
    public boolean m_6087_() { return false; }
    /** shouldRenderAtSqrDistance: within 64 box sizes. */
    public boolean m_6783_(double distSqr) {
        // Box sizes under 1 count as 1 and viewScale is ignored here; Minecraft takes the plain
        // average size (1 only if NaN) times 64 and viewScale.
        double d = Math.max(1, (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3) * 64;
        return distSqr < d * d;
    }
    /** shouldBeSaved: its type is saved and it was not removed. */
    public boolean m_142391_() { return type.saved && removed == null; }

    /** Base entities take no damage; living ones override. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** isInvulnerableTo: plain entities never are (players with invulnerable abilities are). */
    public boolean m_6673_(DamageSource source) { return false; }
    protected static boolean bypasses(DamageSource s) { return s.m_269533_(DamageTypeTags.f_268738_); }

    // ------------------------------------------------------------------ position, rotation, box

    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    /** setPos: moves the feet there and rebuilds the box. */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.m_20393_(position);
    }
    public void m_20011_(AABB box) { bb = box; }
    public AABB m_20191_() { return bb; }

    /** Interpolated position for rendering. */
    public Vec3 m_20318_(float pt) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * pt, f_19855_ + (m_20186_() - f_19855_) * pt,
                f_19856_ + (m_20189_() - f_19856_) * pt);
    }
    public Vec3 m_146892_() { return position.m_82520_(0, eyeHeight, 0); }
    public Vec3 m_20299_(float pt) { return m_20318_(pt).m_82520_(0, eyeHeight, 0); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float y) { yRot = y; }
    /**
     * Pitch is clamped to -90..90 here; Minecraft's setXRot keeps any finite value, and only turn
     * clamps.
     */
    public void m_146926_(float x) { xRot = Math.max(-90, Math.min(90, x)); }
    public float m_5675_(float pt) { return pt == 1 ? yRot : f_19859_ + (yRot - f_19859_) * pt; }
    public float m_5686_(float pt) { return pt == 1 ? xRot : f_19860_ + (xRot - f_19860_) * pt; }
    /** turn: mouse deltas, scaled as the game does. */
    public void m_19884_(double dYaw, double dPitch) {
        m_146922_(yRot + (float) dYaw * 0.15F);
        m_146926_(xRot + (float) dPitch * 0.15F);
        f_19859_ += (float) dYaw * 0.15F; f_19860_ = Math.max(-90, Math.min(90, f_19860_ + (float) dPitch * 0.15F));
    }

    /** getLookAngle from pitch and yaw. */
    public Vec3 m_20154_() { return view(xRot, yRot); }
    protected static Vec3 view(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** pick: the block hit along the look, up to dist. */
    public HitResult m_19907_(double dist, float pt, boolean fluids) {
        Vec3 eye = m_20299_(pt);
        Vec3 end = eye.m_82549_(view(m_5686_(pt), m_5675_(pt)).m_82490_(dist));
        // The fluids flag is ignored here; Minecraft clips with Fluid.ANY when it is true.
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    public double m_20238_(Vec3 v) { return position.m_82557_(v); }
    public double m_20280_(Entity e) { return m_20238_(e.position); }

    // ------------------------------------------------------------------ size

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose p) { if (p != pose) { pose = p; m_6210_(); } }
    public EntityDimensions m_6972_(Pose p) { return type.m_20680_(); }
    protected float eyeHeight(Pose p, EntityDimensions d) { return d.f_20378_ * 0.85F; }
    public float m_20206_() { return dimensions.f_20378_; }

    /** refreshDimensions: posts EntityEvent.Size so handlers can change the size and eye height. */
    public void m_6210_() {
        EntityDimensions now = m_6972_(pose);
        EntityEvent.Size ev = new EntityEvent.Size(this, pose, dimensions, now, eyeHeight, eyeHeight(pose, now));
        MinecraftForge.EVENT_BUS.post(ev);
        dimensions = ev.getNewSize();
        eyeHeight = ev.getNewEyeHeight();
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    // ------------------------------------------------------------------ motion

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    /** push: adds to the motion. */
    public void m_5997_(double x, double y, double z) { motion = motion.m_82520_(x, y, z); }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }

    /**
     * Moves by d against whole colliding blocks (y, then x, then z; steps up to maxUpStep while on
     * the ground), sets onGround / horizontalCollision, counts fall distance and lands.
     * Returns the movement actually made.
     */
    protected Vec3 move(Vec3 d) {
        if (f_19794_) { m_6034_(m_20185_() + d.f_82479_, m_20186_() + d.f_82480_, m_20189_() + d.f_82481_); return d; }
        double[] lo = {bb.f_82288_, bb.f_82289_, bb.f_82290_}, hi = {bb.f_82291_, bb.f_82292_, bb.f_82293_};
        double[] want = {d.f_82479_, d.f_82480_, d.f_82481_}, got = new double[3];
        double[] lo0 = lo.clone(), hi0 = hi.clone();
        for (int axis : new int[]{1, 0, 2}) got[axis] = shift(axis, lo, hi, clip(axis, lo, hi, want[axis]));
        float step = maxUpStep();
        if (step > 0 && (onGround || want[1] < 0 && got[1] != want[1]) && (got[0] != want[0] || got[2] != want[2])) {
            double up = shift(1, lo0, hi0, clip(1, lo0, hi0, step));
            double sx = shift(0, lo0, hi0, clip(0, lo0, hi0, want[0]));
            double sz = shift(2, lo0, hi0, clip(2, lo0, hi0, want[2]));
            double down = shift(1, lo0, hi0, clip(1, lo0, hi0, -up + Math.min(want[1], 0)));
            if (sx * sx + sz * sz > got[0] * got[0] + got[2] * got[2]) {
                lo = lo0; hi = hi0; got = new double[]{sx, up + down, sz};
            }
        }
        position = new Vec3((lo[0] + hi[0]) / 2, lo[1], (lo[2] + hi[2]) / 2);
        bb = new AABB(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]);
        f_19862_ = got[0] != want[0] || got[2] != want[2];
        onGround = want[1] < 0 && got[1] > want[1] + 1.0E-7;
        if (onGround) {
            if (f_19789_ > 0) m_142535_(f_19789_);
            f_19789_ = 0;
        } else if (got[1] < 0) f_19789_ -= (float) got[1];
        return new Vec3(got[0], got[1], got[2]);
    }

    private static double shift(int axis, double[] lo, double[] hi, double by) { lo[axis] += by; hi[axis] += by; return by; }

    /** How far the box may go along one axis before a colliding block stops it. */
    private double clip(int axis, double[] lo, double[] hi, double d) {
        if (d == 0) return 0;
        double[] a = lo.clone(), c = hi.clone();
        if (d < 0) a[axis] += d; else c[axis] += d;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(a[0]); x < Math.ceil(c[0]); x++)
            for (int y = (int) Math.floor(a[1]); y < Math.ceil(c[1]); y++)
                for (int z = (int) Math.floor(a[2]); z < Math.ceil(c[2]); z++) {
                    if (level.m_8055_(p.m_122178_(x, y, z)).m_60812_(level, p).m_83281_()) continue;
                    int[] b = {x, y, z};
                    if (d > 0 && b[axis] >= hi[axis] - 1.0E-7) d = Math.min(d, b[axis] - hi[axis]);
                    else if (d < 0 && b[axis] + 1 <= lo[axis] + 1.0E-7) d = Math.max(d, b[axis] + 1 - lo[axis]);
                }
        return d;
    }

    protected float maxUpStep() { return 0; }
    /** causeFallDamage on landing; base entities take none. */
    protected void m_142535_(float distance) {}

    // ------------------------------------------------------------------ state flags

    public boolean m_20145_() { return invisible; }
    /** getTeamColor: white, as for an entity on no team. */
    public int m_19876_() {
        CallbackInfoReturnable<Integer> cir = ModLoader.head(this, Entity.class, new CallbackInfoReturnable<>("m_19876_", true));
        return cir.isCancelled() ? cir.getReturnValue() : 0xFFFFFF;
    }
    public void m_6842_(boolean b) { invisible = b; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public boolean m_20161_() { return shiftKeyDown; }
    public void m_20260_(boolean b) { shiftKeyDown = b; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public boolean m_5833_() { return false; }
    /**
     * Any fluid in the feet block counts here; Minecraft's isInWater reads a water-only flag
     * updated each tick.
     */
    public boolean m_20069_() { return !level.m_8055_(m_20183_()).m_60819_().m_76178_(); }
    public boolean m_6069_() { return m_20069_() && sprinting; }
    public boolean m_6067_() { return m_6069_(); }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public void m_20095_() { fireTicks = 0; }
    /** fireImmune: burning does no damage and wears off fast. */
    public boolean m_5825_() { return type.m_20672_(); }
    public boolean m_6060_() { return fireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int t) { ticksFrozen = t; }

    // ------------------------------------------------------------------ riding (nothing mounts anything here)

    public boolean m_20159_() { return false; }
    public Entity m_20201_() { return this; }
    public boolean m_20367_(Entity e) { return false; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always PLAYERS and never silenced here; Minecraft uses the entity's getSoundSource and
        // plays nothing for silent entities.
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Host: make this client copy match its server entity (position, rotation, motion, size, flags, data). */
    public void syncFrom(Entity s) {
        f_19854_ = s.f_19854_; f_19855_ = s.f_19855_; f_19856_ = s.f_19856_;
        f_19859_ = s.f_19859_; f_19860_ = s.f_19860_;
        yRot = s.yRot; xRot = s.xRot; motion = s.motion;
        pose = s.pose; dimensions = s.dimensions; eyeHeight = s.eyeHeight;
        position = s.position; bb = s.bb;
        f_19797_ = s.f_19797_; f_19789_ = s.f_19789_; f_19862_ = s.f_19862_;
        onGround = s.onGround; noGravity = s.noGravity; invisible = s.invisible;
        sprinting = s.sprinting; shiftKeyDown = s.shiftKeyDown; fireTicks = s.fireTicks; ticksFrozen = s.ticksFrozen;
        removed = s.removed; uuid = s.uuid;
        f_19804_.assignFrom(s.f_19804_);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + id + String.format("(%.2f, %.2f, %.2f)", m_20185_(), m_20186_(), m_20189_());
    }
}
