// Stand-in for Forge's MinecraftForge (Forge); not the real library.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game-wide (FORGE) bus: gameplay, tick and client events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
