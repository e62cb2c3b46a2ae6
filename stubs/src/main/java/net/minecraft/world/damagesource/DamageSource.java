// Stand-in for DamageSource (Minecraft); not the real library.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit's cause: its damage type and the entity behind it (causing). */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        // The direct entity is dropped; the real class keeps it for getDirectEntity().
        this.type = type; this.causing = causing;
    }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public DamageType type() { return type.m_203334_(); }
    /** The entity responsible (the shooter, the caster). */
    public Entity m_7639_() { return causing; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type().key()); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type().key().equals(key); }

    @Override public String toString() {
        return "DamageSource(" + type().key().m_135782_() + (causing != null ? " by " + causing : "") + ")";
    }
}
