/*
 * Declares the mod's one entity type, the projectile, on a deferred register under the "velletec"
 * namespace. register must attach that register to the mod event bus during setup, and PROJECTILE
 * resolves to a real type only after registration has run.
 */
package com.velletec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types. */
public final class ModEntities {

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "velletec");

    /**
     * The type has a 0.5 by 0.5 box, a tracking range of 10 and an update interval of 1, sends
     * velocity updates to clients, and builds instances through VPProjectile's type-and-level
     * constructor.
     */
    public static final RegistryObject<EntityType<VPProjectile>> PROJECTILE =
            ENTITIES.register(
                    "projectile",
                    () ->
                            EntityType.Builder.m_20704_(VPProjectile::new, MobCategory.MISC)
                                    .m_20699_(0.5f, 0.5f)
                                    .m_20702_(10)
                                    .m_20717_(1)
                                    .setShouldReceiveVelocityUpdates(true)
                                    .m_20716_()
                                    .m_20719_()
                                    .m_20712_("projectile"));

    private ModEntities() {}

    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
