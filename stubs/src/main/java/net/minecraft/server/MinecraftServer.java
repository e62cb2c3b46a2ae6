// Stand-in for MinecraftServer (Minecraft); not the real library.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/**
 * The logical server: one flat overworld, the player list, a tick counter and a task queue.
 * execute() queues work; tick() runs the work queued so far, then ticks the world.
 */
public class MinecraftServer implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList;
    private final ServerLevel overworld;
    private int tickCount;

    /** A server with a flat overworld whose ground top is at surfaceY - 1 (entities stand at surfaceY). */
    public MinecraftServer(int viewDistance, int surfaceY) {
        playerList = new PlayerList(viewDistance);
        overworld = new ServerLevel(this, Level.OVERWORLD, surfaceY);
    }

    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return playerList; }
    public int m_129921_() { return tickCount; }

    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued before this call (ones they queue wait for the next run); returns how many ran. */
    public int runAllTasks() {
        int n = tasks.size();
        for (int i = 0; i < n; i++) tasks.poll().run();
        return n;
    }

    /** One server tick: counter, queued tasks, then the world (entities). The host posts ServerTickEvent around it. */
    public void tick() {
        tickCount++;
        runAllTasks();
        overworld.tick();
    }
}
