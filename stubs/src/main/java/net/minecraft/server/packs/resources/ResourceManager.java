// Stand-in for ResourceManager (Minecraft); not the real library.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds assets on the classpath: namespace:path is assets/<namespace>/<path>. */
public class ResourceManager implements ResourceProvider {
    private final ClassLoader loader;

    public ResourceManager(ClassLoader loader) { this.loader = loader; }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
