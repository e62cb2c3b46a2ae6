// Stand-in for Forge's ServerStoppingEvent (Forge); not the real library.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the FORGE bus when the server begins to stop. */
public class ServerStoppingEvent extends Event {
}
