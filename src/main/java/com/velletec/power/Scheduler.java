package com.velletec.power;

import com.velletec.VelleTec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Timed action queue. Anything that must run after a delay or repeat over ticks
 * registers a Ticker here; tasks run at the end of each server tick.
 */
public final class Scheduler {

    public interface Ticker {
        boolean tick(int age); // return true to keep running
    }

    private static final class Task {
        final Ticker ticker;
        /**
         * Captures the Caster scale at creation so the task runs later under the same scale it was
         * queued with.
         */
        final float scale = Caster.scale();
        int delay;
        int age;

        Task(Ticker ticker, int delay) {
            this.ticker = ticker;
            this.delay = delay;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static final List<Task> ADDED = new ArrayList<>();

    private Scheduler() {}

    /** Run every server tick until the ticker returns false. */
    public static void run(Ticker ticker) {
        // New tasks go to ADDED and join TASKS only at the next tick, so scheduling from inside a
        // running task never disturbs the iterator.
        ADDED.add(new Task(ticker, 0));
    }

    /** Run once after delayTicks. */
    public static void later(int delayTicks, Runnable action) {
        ADDED.add(new Task(age -> { action.run(); return false; }, delayTicks));
    }

    /** Run an action every interval ticks, times iterations total. */
    public static void repeat(int interval, int times, IntConsumer action) {
        run(age -> {
            if (age % interval == 0) {
                action.accept(age / interval);
            }
            // With interval 5 and times 3 the action fires at ages 0, 5 and 10 with 0, 1 and 2,
            // and the task ends at age 10.
            return age / interval < times - 1;
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        TASKS.addAll(ADDED);
        ADDED.clear();
        Iterator<Task> it = TASKS.iterator();
        while (it.hasNext()) {
            Task task = it.next();
            // A delayed task counts down without aging; its first tick() call sees age 0.
            if (task.delay > 0) { task.delay--; continue; }
            float previous = Caster.set(task.scale);
            boolean keep;
            try {
                keep = task.ticker.tick(task.age++);
            } catch (RuntimeException | LinkageError e) {
                // One broken ability must not take the queue down with it
                VelleTec.LOGGER.error("Void Powers ability task failed", e);
                keep = false;
            } finally {
                // Restored in finally so a throwing task cannot leak its scale into the tasks
                // after it.
                Caster.set(previous);
            }
            if (!keep) it.remove();
        }
    }

    // Drop all pending tasks when the server stops so none carry over to the next one
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        TASKS.clear();
        ADDED.clear();
    }
}
