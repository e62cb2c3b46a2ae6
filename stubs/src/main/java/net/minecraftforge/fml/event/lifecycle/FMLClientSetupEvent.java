// Stand-in for FML's FMLClientSetupEvent (Forge); not the real library.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus on the client; enqueued work runs on the main thread once every listener ran. */
public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing here, where FML's returns a CompletableFuture.
     */
    public void enqueueWork(Runnable task) { work.add(task); }

    /** Called by the loader after the post. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
