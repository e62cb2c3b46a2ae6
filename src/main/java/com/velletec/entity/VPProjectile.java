package com.velletec.entity;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A visible projectile. The server spawns it and steers it through place();
 * on the client clientTick runs for it every tick, and on the server it
 * removes itself once it has gone unsteered for more than six ticks.
 */
public class VPProjectile extends Entity {

    /** What to draw. */
    public enum Style {
        ENERGY,
        DARK_ORB,
        FIREBALL,
        SINGULARITY,
        AXE,
        ROCK
    }

    private static final EntityDataAccessor<Integer> STYLE =
            SynchedEntityData.m_135353_(VPProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(VPProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(VPProjectile.class, EntityDataSerializers.f_135029_);

    /** Client-side per-tick hook; does nothing until replaced. */
    public static Consumer<VPProjectile> clientTick = p -> {};

    private int unattended;

    public VPProjectile(EntityType<? extends VPProjectile> type, Level level) {
        super(type, level);
        // Passes through blocks instead of colliding, so place() alone sets where it is.
        this.f_19794_ = true;
    }

    /** Spawns a projectile centred on pos with its style, colour and scale already set. */
    public static VPProjectile spawn(
            ServerLevel level, Vec3 pos, Style style, int color, float scale) {
        VPProjectile p = new VPProjectile(ModEntities.PROJECTILE.get(), level);
        // Entity position is the bottom of the box, so it is lowered by half the height to centre
        // on pos; centre() adds it back.
        p.m_6034_(pos.f_82479_, pos.f_82480_ - p.m_20206_() / 2f, pos.f_82481_);
        p.f_19804_.m_135381_(STYLE, style.ordinal());
        p.f_19804_.m_135381_(COLOR, color);
        p.f_19804_.m_135381_(SCALE, scale);
        level.m_7967_(p);
        return p;
    }

    /** Server side: centre the ball on a point, set its velocity and mark it steered. */
    public void place(Vec3 centre, Vec3 velocity) {
        m_6034_(centre.f_82479_, centre.f_82480_ - m_20206_() / 2f, centre.f_82481_);
        m_20256_(velocity);
        this.unattended = 0;
    }

    /** Where the ball is, as the renderer draws it. */
    public Vec3 centre() {
        return m_20182_().m_82520_(0, m_20206_() / 2f, 0);
    }

    public Style style() {
        Style[] all = Style.values();
        int i = f_19804_.m_135370_(STYLE);
        // Falls back to ENERGY for an out-of-range ordinal, for example one synced from a build
        // with a different enum.
        return i >= 0 && i < all.length ? all[i] : Style.ENERGY;
    }

    public int color() {
        return f_19804_.m_135370_(COLOR);
    }

    public float scale() {
        return f_19804_.m_135370_(SCALE);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STYLE, 0);
        this.f_19804_.m_135372_(COLOR, 0xFFFFFFFF);
        this.f_19804_.m_135372_(SCALE, 1f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            clientTick.accept(this);
        } else if (++unattended > 6) {
            // Nobody re-steered it for too long.
            m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so the render range is 192 blocks.
        return distance < 192.0 * 192.0;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    /**
     * Nothing is saved or loaded, which is consistent with the type not being serialised.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}
}
