// Stand-in for Registry (Minecraft); not the real library.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/** Values by key, each made once by the registry's loader (which throws for a key it cannot make). */
public class Registry<T> {
    private final Function<ResourceKey<T>, T> loader;
    private final Map<ResourceKey<T>, Holder<T>> values = new HashMap<>();

    public Registry(Function<ResourceKey<T>, T> loader) { this.loader = loader; }

    /** getHolderOrThrow. */
    public Holder<T> m_246971_(ResourceKey<T> id) {
        return values.computeIfAbsent(id, k -> Holder.m_205709_(loader.apply(k)));
    }
}
