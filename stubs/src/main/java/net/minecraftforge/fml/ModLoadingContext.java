// Stand-in for FML's ModLoadingContext (Forge); not the real library.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Active only while the loader constructs a mod; ties registrations to that mod. */
public class ModLoadingContext {
    static ModLoadingContext current;
    private final ModContainer container;

    ModLoadingContext(ModContainer container) { this.container = container; }

    public static ModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    public ModContainer getActiveContainer() { return container; }

    /**
     * The type is ignored here, where FML files CLIENT and COMMON configs apart.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        container.configs.add(new ModConfig(spec));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) {
        container.extensions.put(point, extension);
    }
}
