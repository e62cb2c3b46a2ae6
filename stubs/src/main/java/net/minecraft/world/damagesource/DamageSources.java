// Stand-in for DamageSources (Minecraft); not the real library.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of vanilla types (a level's damageSources()). */
public class DamageSources {
    private DamageSource source(String type, Entity direct, Entity causing) {
        // Every level shares one registry here; Minecraft's DamageSources uses the registry access
        // it was built with.
        return new DamageSource(RegistryAccess.INSTANCE.m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type))), direct, causing);
    }

    /** indirectMagic: a spell cast by causing, delivered by direct. */
    public DamageSource m_269104_(Entity direct, Entity causing) { return source("indirect_magic", direct, causing); }
    /** playerAttack: a melee hit by a player. */
    public DamageSource m_269075_(Player player) { return source("player_attack", player, player); }
    /** fall: landing too hard. */
    public DamageSource m_268989_() { return source("fall", null, null); }
    /** onFire: burning. */
    public DamageSource m_269387_() { return source("on_fire", null, null); }
    /** fellOutOfWorld: below the bottom of the world. */
    public DamageSource m_269341_() { return source("fell_out_of_world", null, null); }
    /** The wither effect's damage. */
    public DamageSource wither() { return source("wither", null, null); }
}
