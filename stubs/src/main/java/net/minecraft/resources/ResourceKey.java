// Stand-in for ResourceKey (Minecraft); not the real library.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key of a value in a registry; one instance per (registry, location), so keys compare by identity too. */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("root");

    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> of(ResourceLocation reg, ResourceLocation loc) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(reg + " / " + loc, k -> new ResourceKey<>(reg, loc));
    }
    /** A key in the registry named by registryKey. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registryKey, ResourceLocation loc) { return of(registryKey.location, loc); }
    /** The key naming a registry itself. */
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) { return of(ROOT, registryName); }

    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
