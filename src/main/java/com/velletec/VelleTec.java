/*
 * Runs once when Forge constructs the mod, registering both config specs, a client-only settings
 * screen, the item, entity and sound registers, the network channel and the game-bus event
 * handlers. The deferred registers must attach to the mod bus here, before the registry events
 * they wait for are fired.
 */
package com.velletec;

import com.mojang.logging.LogUtils;
import com.velletec.client.VPConfigScreen;
import com.velletec.entity.ModEntities;
import com.velletec.item.ModItems;
import com.velletec.network.ModNetwork;
import com.velletec.power.PowerEvents;
import com.velletec.power.Scheduler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the configs, the config screen, the registries,
 * the network channel and the event handlers.
 */
@Mod(VelleTec.MODID)
public class VelleTec {

    /**
     * This id is the namespace for every registered entry, so a sound named dash.mortal becomes
     * velletec:dash.mortal.
     */
    public static final String MODID = "velletec";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleTec() {
        // Once this spec is registered, Forge loads its file; until then VPConfig.get returns each
        // value's default.
        ModLoadingContext.get()
                .registerConfig(ModConfig.Type.CLIENT,
                        VPConfig.CLIENT_SPEC);
        ModLoadingContext.get()
                .registerConfig(ModConfig.Type.COMMON,
                        VPConfig.COMMON_SPEC);

        // Wire up the mod-settings screen. DistExecutor is used because the screen
        // class only exists on the client.
        DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ModLoadingContext.get()
                        .registerExtensionPoint(
                                ConfigScreenHandler.ConfigScreenFactory.class,
                                () -> new ConfigScreenHandler.ConfigScreenFactory(
                                        (mc, parent) -> new VPConfigScreen(parent))));

        // The mod bus carries loading and registry events, which differ from the game events on
        // MinecraftForge.EVENT_BUS below.
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modBus);
        ModEntities.register(modBus);
        ModSounds.register(modBus);
        ModNetwork.register();

        // Registering an instance subscribes its instance handler methods, while registering
        // Scheduler.class subscribes only that class's static handlers.
        MinecraftForge.EVENT_BUS.register(new PowerEvents());
        MinecraftForge.EVENT_BUS.register(Scheduler.class);
    }

    /** Whether Epic Fight is loaded. */
    public static boolean epicFightLoaded() {
        // The answer comes from the loaded mod list by id, so it is only meaningful once Forge has
        // built that list.
        return ModList.get().isLoaded("epicfight");
    }
}
