// Stand-in for TagKey (Minecraft); not the real library.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named tag; here it carries its fixed list of member ids. */
public final class TagKey<T> {
    private final ResourceLocation id;
    private final Set<ResourceLocation> members;

    public TagKey(ResourceLocation id, Set<ResourceLocation> members) { this.id = id; this.members = members; }

    public boolean contains(ResourceKey<T> key) { return members.contains(key.m_135782_()); }

    @Override public String toString() { return "#" + id; }
}
