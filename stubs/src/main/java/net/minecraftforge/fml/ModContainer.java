// Stand-in for FML's ModContainer (Forge); not the real library.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** One loaded mod: its id from mods.toml, its own mod bus, configs and extension points. */
public class ModContainer {
    public final String modId;
    final IEventBus bus = new EventBus();
    final List<ModConfig> configs = new ArrayList<>();
    final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    ModContainer(String modId) {
        this.modId = modId;
    }

    public IEventBus getEventBus() { return bus; }

    /** E.g. the ConfigScreenFactory the mods list opens the settings with. */
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? Optional.empty() : Optional.of(point.cast(s.get()));
    }
}
