// Stand-in for DamageTypeTags (Minecraft); not the real library.
package net.minecraft.tags;

import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    /** bypasses_invulnerability: the void and /kill. */
    public static final TagKey<DamageType> f_268738_ = tag("bypasses_invulnerability", "fell_out_of_world", "generic_kill");
    /** is_fall. */
    public static final TagKey<DamageType> f_268549_ = tag("is_fall", "fall", "stalagmite");

    /**
     * Membership is fixed here, while real tags are filled from data packs.
     */
    private static TagKey<DamageType> tag(String id, String... types) {
        return new TagKey<>(new ResourceLocation(id), Arrays.stream(types).map(ResourceLocation::new).collect(Collectors.toSet()));
    }
}
