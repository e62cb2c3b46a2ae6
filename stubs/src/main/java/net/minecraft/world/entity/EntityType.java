// Stand-in for EntityType (Minecraft); not the real library.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory (the host makes client copies with m_20615_), size and whether it is saved. */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    public static final EntityType<ItemEntity> f_20461_ = Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");
    public static final EntityType<FallingBlockEntity> f_20450_ = Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F).m_20712_("falling_block");
    public static final EntityType<ArmorStand> f_20529_ = Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F).m_20712_("armor_stand");

    private final EntityFactory<T> factory;
    public final String id;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    public final boolean saved;

    private EntityType(Builder<T> b, String id) {
        factory = b.factory; this.id = id; dimensions = b.dimensions; fireImmune = b.fireImmune; saved = b.saved;
    }

    /** create; players are not made by a factory (gives null, as in the game). */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public EntityDimensions m_20680_() { return dimensions; }
    public boolean m_20672_() { return fireImmune; }

    @Override public String toString() { return id; }

    /**
     * Keeps only the factory, size, fire immunity and save flag; the game's builder also holds the
     * category, summon and spawn-far flags, tracking range and update interval, which its
     * EntityType then reports.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune, saved = true;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** The category, tracking range, update interval and velocity updates change nothing here. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float w, float h) { dimensions = EntityDimensions.m_20395_(w, h); return this; }
        public Builder<T> m_20702_(int chunks) { return this; }
        public Builder<T> m_20717_(int ticks) { return this; }
        public Builder<T> setShouldReceiveVelocityUpdates(boolean b) { return this; }
        public Builder<T> m_20716_() { saved = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(this, id); }
    }
}
