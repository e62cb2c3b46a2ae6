package com.velletec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's own sound events, one per character's dash.
 */
public final class ModSounds {

    /**
     * Entries are only queued here; nothing exists in the game registry until register(modBus)
     * attaches this to the mod event bus.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, VelleTec.MODID);

    public static final RegistryObject<SoundEvent> DASH_HEROBRINE =
            sound("dash.herobrine");
    public static final RegistryObject<SoundEvent> DASH_ENTITY_303 =
            sound("dash.entity303");
    public static final RegistryObject<SoundEvent> DASH_CHOSEN_ONE =
            sound("dash.chosen_one");
    public static final RegistryObject<SoundEvent> DASH_DARK_LORD =
            sound("dash.dark_lord");
    public static final RegistryObject<SoundEvent> DASH_NIGHTMARE =
            sound("dash.nightmare");
    public static final RegistryObject<SoundEvent> DASH_MORTAL =
            sound("dash.mortal");

    private ModSounds() {}

    /**
     * The registry name doubles as the sound event's id under this mod's namespace, so
     * "dash.mortal" becomes velletec:dash.mortal and must match the sounds definition.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(VelleTec.MODID, name)));
    }

    /**
     * Must run during mod construction, before registry events fire, or every RegistryObject above
     * stays empty.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
