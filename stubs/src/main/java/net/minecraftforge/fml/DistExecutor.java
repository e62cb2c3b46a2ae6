// Stand-in for FML's DistExecutor (Forge); not the real library.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** Runs the supplied code only when the running dist is the given one. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // The dist is fixed to CLIENT, so server-only code never runs.
        if (dist == ModLoader.DIST) toRun.get().run();
    }
}
