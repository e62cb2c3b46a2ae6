// Stand-in for ResourceProvider (Minecraft); not the real library.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** The asset, or empty when no pack has it. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** The asset, or FileNotFoundException when no pack has it. */
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
