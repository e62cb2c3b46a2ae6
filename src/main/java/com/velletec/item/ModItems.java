/*
 * Declares five weapon items in one DeferredRegister under the "velletec" namespace and attaches
 * it to the mod event bus through register. Every entry uses the same property chain ending in
 * Rarity.EPIC; the two WeaponItem entries differ only by Kind, which ItemAttacks passes on to
 * WeaponAttacks.
 */
package com.velletec.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's exclusive weapons. */
public final class ModItems {

    private ModItems() {}

    /**
     * Suppliers are invoked by Forge during registry events rather than at class load, so item
     * constructors run only after register has been called.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "velletec");

    public static final RegistryObject<Item> VIRA_BLADE = ITEMS.register("vira_blade",
            () -> new ViraBladeItem(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> FIRE_HAND = ITEMS.register("fire_hand",
            () -> new FireHandItem(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> NIGHTMARE_AXE = ITEMS.register("nightmare_axe",
            () -> new NightmareAxeItem(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    /**
     * Greatsword and reaper share the WeaponItem class; the Kind argument alone separates their
     * attacks.
     */
    public static final RegistryObject<Item> WEEPING_GREATSWORD = ITEMS.register("weeping_greatsword",
            () -> new WeaponItem(WeaponItem.Kind.GREATSWORD,
                    new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> VOID_REAPER = ITEMS.register("void_reaper",
            () -> new WeaponItem(WeaponItem.Kind.REAPER,
                    new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC)));

    /**
     * Must receive the mod event bus; without this call none of the RegistryObject fields resolve.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
