// Stand-in for Forge's EventBus IEventBus (EventBus); not the real library.
package net.minecraftforge.eventbus.api;

/**
 * Only register and post, where Forge's bus also has addListener and unregister.
 */
public interface IEventBus {

    /** An object: its instance @SubscribeEvent methods; a Class: its static ones. */
    void register(Object target);

    /** Dispatches by event type; returns true when the event was canceled. */
    boolean post(Event event);
}
