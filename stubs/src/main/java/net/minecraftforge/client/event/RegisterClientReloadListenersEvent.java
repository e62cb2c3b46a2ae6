// Stand-in for RegisterClientReloadListenersEvent (Forge client); not the real library.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Collects resource reload listeners; the host calls each on every (re)load. */
public class RegisterClientReloadListenersEvent extends Event {
    public final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener l) { listeners.add(l); }
}
