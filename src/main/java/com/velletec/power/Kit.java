package com.velletec.power;

import com.velletec.VPConfig;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.network.BeamPacket;
import com.velletec.network.ModNetwork;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The combat toolbox. Calls must happen on the logical server.
 */
public final class Kit {

    private Kit() {}

    /** A player we're allowed to act in the name of. */
    public static boolean alive(ServerPlayer player) {
        // A player must be alive and not removed to count.
        return player.m_6084_() && !player.m_9232_();
    }

    // ------------------------------------------------------------- targeting

    /**
     * Lock-on target if pinned, else the entity being aimed at, else the point
     * where the look hits a block.
     */
    public static Vec3 lookTarget(ServerPlayer player, double range) {
        LivingEntity mob = lookEntity(player, range);
        return mob != null ? mob.m_20182_() : lookBlock(player, range);
    }

    /** Where the crosshair lands on terrain, ignoring entities. */
    public static Vec3 lookBlock(ServerPlayer player, double range) {
        return player.m_19907_(range, 1.0F, false).m_82450_();
    }

    /**
     * The entity being aimed at: a held lock-on wins, then anything under the
     * crosshair, then anything roughly ahead.
     */
    public static LivingEntity lookEntity(ServerPlayer player, double range) {
        LivingEntity locked = LockOn.target(player, range);
        if (locked != null) {
            return locked;
        }
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        Vec3 surface = player.m_19907_(range, 1.0F, false).m_82450_();

        EntityHitResult direct = ProjectileUtil.m_37287_(
                player, eye, surface,
                new AABB(eye, end).m_82400_(1.5),
                e -> e instanceof LivingEntity
                        && e.m_6084_()
                        && !e.m_5833_(),
                range * range);
        if (direct != null && direct.m_6662_() == HitResult.Type.ENTITY) {
            return (LivingEntity) direct.m_82443_();
        }

        // Nothing under the crosshair: take the nearest mob within 12 degrees of the look.
        List<LivingEntity> ahead = around(player, eye.m_82549_(look.m_82490_(range / 2.0)), range / 2.0);
        return ahead.stream()
                .filter(e -> angleTo(player, e) < 12.0)
                .min(Comparator.comparingDouble(e -> e.m_20280_(player)))
                .orElse(null);
    }

    private static double angleTo(ServerPlayer player, Entity entity) {
        Vec3 to = entity.m_20191_().m_82399_().m_82546_(player.m_146892_()).m_82541_();
        double dot = to.m_82526_(player.m_20154_());
        // Clamping keeps acos defined when rounding pushes the dot product past ±1.
        return Math.toDegrees(Math.acos(Mth.m_14008_(dot, -1.0, 1.0)));
    }

    // ------------------------------------------------------------ areas

    /** Living entities within a spherical radius of a point. Radius scales. */
    public static List<LivingEntity> around(Entity source, Vec3 center, double radius) {
        return aroundRaw(source, center, radius * Caster.scale());
    }

    /** Same, but with the radius used as given. */
    static List<LivingEntity> aroundRaw(Entity source, Vec3 center, double radius) {
        AABB box = new AABB(center, center).m_82400_(radius);
        return Vehicles.with(source, source.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != source && e.m_6084_() && !e.m_5833_()
                        && e.m_20182_().m_82557_(center) <= radius * radius),
                box, e -> e.m_20191_().m_272282_(center) <= radius * radius);
    }

    /** Living entities within a cone (infinite length capped by range). */
    public static List<LivingEntity> inCone(Entity source, Vec3 origin, Vec3 dir, double range, double halfAngleDeg) {
        Vec3 forward = dir.m_82541_();
        double cos = Math.cos(Math.toRadians(halfAngleDeg));
        return around(source, origin, range).stream()
                .filter(e -> e.m_20191_().m_82399_().m_82546_(origin).m_82541_().m_82526_(forward) >= cos)
                .toList();
    }

    /** Point a ray ends: first block it hits, or its max range. */
    public static Vec3 rayEnd(Entity source, Vec3 origin, Vec3 dir, double range) {
        return source.m_9236_().m_45547_(new ClipContext(origin, origin.m_82549_(dir.m_82541_().m_82490_(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source)).m_82450_();
    }

    /** Living entities whose box, grown by the thickness, crosses the line between two points. */
    public static List<LivingEntity> alongLine(Entity source, Vec3 from, Vec3 to, double thickness0) {
        double thickness = thickness0 * Caster.scale();
        // The box is grown by one more block than the thickness so entities straddling its edge
        // are still gathered for the exact test.
        AABB box = new AABB(from, to).m_82400_(thickness + 1.0);
        return Vehicles.with(source, source.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != source && e.m_6084_() && !e.m_5833_()
                        && e.m_20191_().m_82400_(thickness).m_82371_(from, to).isPresent()),
                box, e -> e.m_20191_().m_82400_(thickness).m_82371_(from, to).isPresent());
    }

    // ------------------------------------------------------------ ground

    /**
     * Slides a point down to the first solid surface beneath it, so effects
     * over terrain that isn't level sit on the ground instead of floating
     * above it. Gives up and returns the original point if nothing is found
     * within a few blocks.
     */
    public static Vec3 ground(Level level, Vec3 at) {
        BlockPos.MutableBlockPos pos = BlockPos.m_274446_(at).m_122032_();
        for (int i = 0; i < 12; i++) {
            // Any block with a collision shape counts as ground.
            if (!level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_()) {
                // The returned Y is the top face of the supporting block, and X and Z are
                // unchanged.
                return new Vec3(at.f_82479_, pos.m_123342_(), at.f_82481_);
            }
            pos.m_122184_(0, -1, 0);
        }
        return at;
    }

    // ------------------------------------------------------------ damage

    /** Hurt a target as magic. */
    public static void hurt(ServerPlayer player, LivingEntity target, float amount) {
        if (againstPlayer(player, target, amount)) {
            return;
        }
        target.m_6469_(player.m_269291_().m_269104_(player, player), amount * damageScale());
    }

    /** Hurt as a physical hit, regardless of weapon. */
    public static void hit(ServerPlayer player, LivingEntity target, float amount) {
        if (againstPlayer(player, target, amount)) {
            return;
        }
        target.m_6469_(player.m_269291_().m_269075_(player), amount * damageScale());
    }

    /** Damage type for power hits between players. */
    public static final ResourceKey<DamageType> POWER_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("velletec", "power"));

    /** Player-vs-player hits are capped to this share of the victim's max health. */
    private static final float PVP_HIT_CAP = 0.30f;
    /** Blocks harder than this are left alone by breakBlocks. */
    private static final float MAX_HARDNESS = 20f;

    private static boolean againstPlayer(ServerPlayer attacker, LivingEntity target, float amount) {
        if (!(target instanceof ServerPlayer victim) || victim == attacker) {
            return false;
        }
        // The multiplier is applied before the cap. Example: 100 max health gives a 30 cap, so a
        // scaled 50 becomes 30.
        float dealt = Math.min(amount * damageScale(), victim.m_21233_() * PVP_HIT_CAP);
        // A player victim takes the power damage type with the attacker as source, not the magic
        // or melee source the caller asked for.
        Abilities.wound(victim);
        DamageSource src = new DamageSource(
                attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(POWER_DAMAGE),
                attacker);
        victim.m_6469_(src, dealt);
        // Returning true tells hurt and hit that the damage is already dealt, so they must not
        // apply it again.
        return true;
    }

    private static float damageScale() {
        return (float) VPConfig.get(VPConfig.COMMON.damageMultiplier);
    }

    /** Add to an entity's velocity and mark it for syncing to clients. */
    public static void push(Entity entity, Vec3 velocity) {
        entity.m_5997_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        entity.f_19864_ = true;
    }

    /** Launch away from a point, mostly horizontal. */
    public static void knockAway(Entity entity, Vec3 origin, double horizontal, double vertical) {
        Vec3 away = entity.m_20182_().m_82546_(origin);
        Vec3 flat = new Vec3(away.f_82479_, 0, away.f_82481_);
        // A target at the origin, or directly above or below it, gets no sideways push and only
        // the vertical lift.
        if (flat.m_82556_() < 1.0E-4) {
            flat = new Vec3(0, 0, 0);
        } else {
            flat = flat.m_82541_();
        }
        push(entity, new Vec3(flat.f_82479_ * horizontal, vertical, flat.f_82481_ * horizontal));
    }

    public static void effect(LivingEntity target, MobEffect effect, int ticks, int amplifier) {
        target.m_7292_(new MobEffectInstance(effect, ticks, amplifier, false, false, true));
    }

    /**
     * Set a player's velocity and send it to their client, clearing their
     * fall distance.
     */
    public static void setVelocity(ServerPlayer player, Vec3 velocity) {
        player.m_20256_(velocity);
        // The packet is sent because setting motion alone does not reach the player's own client.
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        player.f_19789_ = 0;
    }

    /**
     * A blast: everything in range takes damage and knockback based on
     * closeness, with a shockwave ring on the ground. Returns how many were hit.
     */
    public static int blast(ServerPlayer player, Vec3 center, double radius0, float maxDamage, double knockback) {
        double radius = radius0 * Caster.scale();
        // The radius is scaled once here and aroundRaw is used, because around would apply
        // Caster.scale a second time.
        List<LivingEntity> hit = aroundRaw(player, center, radius);
        int rgb = 0xFF000000 | PowerData.getForm(player).color;
        Vec3 floor = ground(player.m_284548_(), center.m_82520_(0, 1, 0));
        if (center.f_82480_ - floor.f_82480_ > 3) {
            floor = center; // too far above the ground: keep the ring at the center
        }
        // The ring and impact-frame sizes use the unscaled radius0, so the visuals do not grow
        // with Caster.scale while the hit area does.
        Vfx.spawn(player.m_284548_(), VfxType.SHOCKWAVE, floor, new Vec3(radius0 * 1.3, 0, 0), rgb,
                (float) Math.min(2.0, radius0 * 0.25));
        if (radius0 >= 3) {
            Vfx.spawn(player.m_284548_(), VfxType.IMPACT_FRAME, center, rgb,
                    (float) Math.min(1.0, radius0 / 6.0));
        }
        for (LivingEntity e : hit) {
            // Falloff divides by radius + 1, so even an entity at the exact edge keeps t > 0.
            // Example: radius 5, distance 5 gives t = 1 - 5/6 ≈ 0.17.
            double t = 1 - Math.sqrt(e.m_20238_(center)) / (radius + 1);
            // Damage never drops below 35% of maxDamage, however far out the target is. Example:
            // maxDamage 10 at t 0.17 deals 3.5, not 1.7.
            hurt(player, e, (float) Math.max(maxDamage * 0.35, maxDamage * t));
            // The 0.3 added to the horizontal push and the 0.35 base lift keep even edge targets
            // moving away.
            knockAway(e, center, knockback * t + 0.3, 0.35 + 0.4 * t);
        }
        return hit.size();
    }

    /** Herobrine's form breaks terrain without dust effects. */
    private static boolean dustless(ServerPlayer player) {
        return PowerData.getForm(player) == PowerForm.HEROBRINE;
    }

    // ------------------------------------------------------------ terrain

    /**
     * Rip the block at pos out of the world as a weightless falling-block
     * entity for the caller to hurl. Skips blocks we shouldn't touch.
     * Returns the entity, or null.
     */
    public static FallingBlockEntity tearLoose(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        if (!canDestroy(level)) {
            return null;
        }
        BlockState state = level.m_8055_(pos);
        // Waterlogged blocks and fluids are refused, as are blocks with block entities and blocks
        // over hardness 50.
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return null;
        }
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0 || hardness > 50 || level.m_7702_(pos) != null) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return null;
        }
        FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, pos, state);
        // The block has no gravity and no block collision, and it will not drop as an item, so the
        // caller fully controls its flight.
        fb.m_20242_(true);
        fb.f_19794_ = true;
        fb.f_31943_ = false;
        return fb;
    }

    /**
     * Tear up the terrain in a sphere: breakable blocks within the radius are
     * removed, some dropping their loot. Respects the mobGriefing rule.
     * Returns how many blocks were broken.
     */
    public static int breakBlocks(ServerPlayer player, Vec3 center, double radius0) {
        double radius = radius0 * terrainScale();
        ServerLevel level = player.m_284548_();
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return 0;
        }
        if (!VPConfig.get(VPConfig.COMMON.breakBlocks)) {
            return 0;
        }
        int broken = 0;
        int r = (int) Math.ceil(radius);
        BlockPos base = BlockPos.m_274446_(center);
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-r, -r, -r), base.m_7918_(r, r, r))) {
            if (pos.m_252807_().m_82557_(center) > radius * radius) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            // Air and fluid source blocks stay.
            if (state.m_60795_()
                    || !state.m_60819_().m_76178_() && state.m_60819_().m_76170_()) {
                continue;
            }
            float hardness = state.m_60800_(level, pos);
            if (hardness < 0 || hardness > MAX_HARDNESS) {
                continue; // bedrock, barriers
            }
            // An immutable copy is taken because the iterated position is reused between
            // iterations.
            BlockPos p = pos.m_7949_();
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, p, state, player))) {
                // Another mod cancelled this break. Honor it.
                continue;
            }
            // Only about 35% of broken blocks drop loot, and that roll is made before the block is
            // removed.
            if (level.f_46441_.m_188501_() < 0.35f) {
                Block.m_49881_(state, level, p, level.m_7702_(p), player, player.m_21205_());
            }
            level.m_7471_(p, false);
            broken++;
        }
        if (broken > 0) {
            if (!dustless(player)) {
                Vfx.spawn(level, VfxType.BURST, center, Vfx.DUST,
                        (float) Math.min(3.0, radius * 0.6));
            }
            sound(level, center, SoundEvents.f_12442_, 1.2f, 0.6f);
        }
        return broken;
    }

    /**
     * Fire a beam: hits everything in a tube, carves a crater where it lands,
     * and shows the beam. Returns where it ended.
     */
    public static Vec3 beam(ServerPlayer player, Vec3 from, Vec3 dir, double range, double width,
                            float damage, int burnSeconds, int color, float strength) {
        return beam(player, from, dir, range, width, damage, burnSeconds, color, strength, VfxType.BURST);
    }

    public static Vec3 beam(ServerPlayer player, Vec3 from, Vec3 dir, double range, double width,
                            float damage, int burnSeconds, int color, float strength, VfxType impact) {
        Vec3 to = beamHit(player, from, dir, range, width, damage, burnSeconds, color, strength, impact);
        Vfx.spawn(player.m_284548_(), VfxType.BEAM, from, to.m_82546_(from), color, strength);
        return to;
    }

    /**
     * The damaging part of a beam without the beam visual. Returns where it ended.
     */
    public static Vec3 beamHit(ServerPlayer player, Vec3 from, Vec3 dir, double range, double width,
                               float damage, int burnSeconds, int color, float strength, VfxType impact) {
        Vec3 to = rayEnd(player, from, dir, range);
        // The end point is clipped against other beams before the tube is measured, so entities
        // past a clash point are not hit.
        to = BeamClash.clip(player, from, to);
        for (LivingEntity e : alongLine(player, from, to, width)) {
            // Every entity in the tube takes BEAM_DAMAGE whatever the damage argument is; a player
            // victim is still capped by againstPlayer.
            hurt(player, e, BEAM_DAMAGE);
            if (burnSeconds > 0) {
                e.m_20254_(burnSeconds);
            }
        }
        carve(player, to, 1.4 + Math.min(2.5, strength * 0.6));
        if (impact != null) {
            Vfx.spawn(player.m_284548_(), impact, to, color, 0.5f * strength);
        }
        return to;
    }

    /** Client-reported render distance in chunks, per player. */
    private static final Map<UUID, Integer> RENDER_DISTANCE =
            new HashMap<>();

    private static final float BEAM_DAMAGE = 1_000_000f;

    public static void setRenderDistance(ServerPlayer player, int chunks) {
        // Values outside 2..64 chunks are clamped before storage.
        RENDER_DISTANCE.put(player.m_20148_(), Mth.m_14045_(chunks, 2, 64));
    }

    /** Blocks a beam may travel: client intent, never beyond server view. */
    public static double beamRange(ServerPlayer player) {
        int server = player.f_8924_.m_6846_().m_11312_();
        // A player who never reported a distance falls back to the server view distance.
        int intent = RENDER_DISTANCE.getOrDefault(player.m_20148_(), server);
        int chunks = Math.min(intent, server);
        // There is always at least 2 chunks of range. Example: a min of 10 chunks gives 160
        // blocks.
        return Math.max(2, chunks) * 16.0;
    }

    /** Carve a crater at a point. Returns how many blocks were removed. */
    public static int carve(ServerPlayer player, Vec3 center, double radius0) {
        double radius = radius0 * terrainScale();
        ServerLevel level = player.m_284548_();
        if (!canDestroy(level)) {
            return 0;
        }
        int broken = 0;
        int r = (int) Math.ceil(radius);
        BlockPos base = BlockPos.m_274446_(center);
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-r, -r, -r), base.m_7918_(r, r, r))) {
            if (pos.m_252807_().m_82557_(center) > radius * radius) {
                continue;
            }
            if (destroy(level, pos)) {
                broken++;
            }
        }
        return broken;
    }

    /** Largest radius destroySphere will carve. */
    private static final double MAX_CRATER = 24.0;

    private static double terrainScale() {
        return Math.min(2.0, Caster.scale());
    }

    private static boolean canDestroy(ServerLevel level) {
        return level.m_46469_().m_46207_(GameRules.f_46132_)
                && VPConfig.get(VPConfig.COMMON.breakBlocks);
    }

    private static boolean destroy(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        float hardness = state.m_60800_(level, pos);
        // This limit of 60 is separate from tearLoose's 50 and MAX_HARDNESS of 20, so each
        // operation has its own ceiling.
        if (hardness < 0 || hardness > 60 || level.m_7702_(pos) != null) {
            return false;
        }
        // No drops here; flags 18 = notify clients, skip neighbour shape updates.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
        return true;
    }

    /**
     * Erase a rough sphere of terrain, growing outward over several ticks so
     * you watch it happen. Skips unbreakable blocks, very hard blocks and
     * blocks with block entities.
     */
    public static void destroySphere(ServerPlayer player, Vec3 center, double radius0) {
        double radius = Math.min(MAX_CRATER, radius0 * terrainScale());
        ServerLevel level = player.m_284548_();
        if (!canDestroy(level)) {
            return;
        }
        BlockPos c = BlockPos.m_274446_(center);
        // The ring step is at least 1.2 blocks, so a 24-block crater finishes in about 20 ticks.
        double grow = Math.max(1.2, radius / 22.0);

        // Random phases for the wobble that roughens the rim.
        var basis = level.f_46441_.m_188505_();
        // Two 16-bit slices of one random long give two independent phases, each in the range 0 to
        // 65.535.
        double phaseA = ((basis & 0xffff) / 1000.0);
        double phaseB = (((basis >> 16) & 0xffff) / 1000.0);

        double[] done = {0};
        boolean quiet = dustless(player);
        Scheduler.run(age -> {
            double r0 = done[0];
            double r1 = Math.min(radius, r0 + grow);
            // The scan box is 15% larger than r1 because the wobble can push the rim out to about
            // 1.18 times the radius.
            int R = (int) Math.ceil(r1 * 1.15);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int dy = -R; dy <= R; dy++) {
                for (int dx = -R; dx <= R; dx++) {
                    for (int dz = -R; dz <= R; dz++) {
                        double wobble = 1.0
                                + 0.12 * Math.sin(dx * 0.37 + phaseA) * Math.cos(dz * 0.41 + phaseB)
                                + 0.06 * Math.sin((dx + dz) * 0.9 + dy * 0.5 + phaseA);
                        // The lower half is squashed, so the crater reaches less deep than wide.
                        double squash = dy > 0 ? 1.0 : 1.45;
                        // Because dy is multiplied by 1.45 when dy <= 0, blocks below the center
                        // count as farther away, so the crater is shallower than it is wide.
                        double d = Math.sqrt(dx * dx + dy * dy * squash * squash + dz * dz) / wobble;
                        // Only the SHELL in this tick's ring: interior untouched.
                        if (d < r0 || d > r1) {
                            continue;
                        }
                        pos.m_122178_(c.m_123341_() + dx, c.m_123342_() + dy, c.m_123343_() + dz);
                        destroy(level, pos);
                    }
                }
            }
            // Dust every few ticks.
            if (!quiet && age % 3 == 0) {
                Vfx.spawn(level, VfxType.CRATER, center,
                        new Vec3(Math.min(r1, 12.0), 0, 0), Vfx.DUST, 1.4f);
                Vfx.spawn(level, VfxType.BURST,
                        center.m_82520_((level.f_46441_.m_188500_() - 0.5) * r1, 1.0,
                                (level.f_46441_.m_188500_() - 0.5) * r1), Vfx.DUST, 2.0f);
            }
            if (age % 4 == 0) {
                sound(level, center, SoundEvents.f_11913_,
                        2.0f, 0.5f + level.f_46441_.m_188501_() * 0.2f);
            }
            done[0] = r1;
            // The task keeps running until the shell reaches the full radius. done is a
            // one-element array so the lambda can update it.
            return r1 < radius;
        });
    }

    /**
     * Send one held-beam segment to nearby players, after resolving clashes
     * with other beams.
     */
    public static void heldBeam(ServerPlayer player, int beam, Vec3 from, Vec3 to, int color, float strength) {
        // Strength is scaled by whichever size is larger, the player's transform or Caster.
        strength *= Math.max(Transform.scale(player), Caster.scale());
        to = BeamClash.resolve(player, beam, from, to, color);
        Vec3 shownTo = to;
        ModNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        from.f_82479_, from.f_82480_, from.f_82481_,
                        Math.max(128.0, from.m_82554_(shownTo) + 64.0),
                        player.m_284548_().m_46472_())),
                new BeamPacket(player.m_19879_() * 8 + beam,
                        from.f_82479_, from.f_82480_, from.f_82481_,
                        shownTo.f_82479_, shownTo.f_82480_, shownTo.f_82481_,
                        color, strength));
    }

    // ---------------------------------------------------------- presentation

    /** Right-hand position for held streaks, relative to the player's facing. */
    public static Vec3 hand(ServerPlayer player) {
        return hand(player, true);
    }

    /** Which hand, horizontally; call twice for both. */
    public static Vec3 hand(ServerPlayer player, boolean rightHand) {
        Vec3 look = player.m_20154_();
        // This is the horizontal right of the look, so it fails when the player looks straight up
        // or down.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
        double k = Transform.scale(player);
        return player.m_146892_()
                .m_82549_(look.m_82490_(0.6 * k))
                .m_82549_(right.m_82490_((rightHand ? 0.35 : -0.35) * k))
                .m_82520_(0, -0.35 * k, 0);
    }

    /**
     * Where a limb hangs: laterally out from the body, at a height, tracking
     * the body's facing so poses anchored to it read as part of the body even
     * as you look around.
     */
    public static Vec3 handAtSide(ServerPlayer player, boolean right) {
        return handAtSide(player, right, 0.72);
    }

    public static Vec3 handAtSide(ServerPlayer player, boolean right, double y) {
        // This uses the body yaw rather than the head, so the point follows where the body faces.
        float yaw = player.f_20883_ * 0.017453292F;
        Vec3 forward = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        Vec3 out = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
        double k = Transform.scale(player);
        return player.m_20182_()
                .m_82520_(0, y * k, 0)
                .m_82549_(out.m_82490_((right ? 0.38 : -0.38) * k))
                .m_82549_(forward.m_82490_(0.05 * k));
    }

    /** Rotate a direction about the world up axis, in degrees. */
    public static Vec3 yaw(Vec3 dir, double degrees) {
        return dir.m_82524_((float) Math.toRadians(degrees));
    }

    /** Drop the vertical part of a direction (returns horizontal, normalized). */
    public static Vec3 flat(Vec3 look) {
        Vec3 f = new Vec3(look.f_82479_, 0, look.f_82481_);
        return f.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : f.m_82541_();
    }

    /**
     * Leave a streak behind the player wherever they move, for the given
     * number of ticks or until they die or leave.
     */
    public static void trail(ServerPlayer player, int ticks, int color, float strength) {
        final Vec3[] last = {player.m_20182_()};
        Scheduler.run(age -> {
            if (!alive(player)) {
                return false;
            }
            var now = player.m_20182_();
            // A segment is skipped for moves under 0.1 block, but last is still updated.
            if (now.m_82557_(last[0]) > 0.01) {
                Vfx.spawn(player.m_284548_(), VfxType.STREAK, last[0],
                        now.m_82546_(last[0]), color, strength);
            }
            last[0] = now;
            return age < ticks;
        });
    }

    public static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        sound(player.m_284548_(), player.m_20182_(), sound, volume, pitch);
    }

    public static void sound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.PLAYERS, volume, pitch);
    }
}
