// Stand-in for ResourceManagerReloadListener (Minecraft); not the real library.
package net.minecraft.server.packs.resources;

/** Called with the resource manager after each resource (re)load. */
@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}
