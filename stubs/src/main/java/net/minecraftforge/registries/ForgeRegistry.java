// Stand-in for Forge's ForgeRegistry (Forge); not the real library.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** One game registry: values by id, filled during the RegisterEvent for it. */
public class ForgeRegistry<V> {
    public final String name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(String name) { this.name = name; }

    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate " + name + " registration: " + id);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public ResourceLocation getKey(V value) { return byValue.get(value); }

    public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }
}
