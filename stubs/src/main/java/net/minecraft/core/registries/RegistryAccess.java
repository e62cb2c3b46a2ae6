// Stand-in for RegistryAccess (Minecraft); not the real library.
package net.minecraft.core.registries;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** The data-driven registries of the game; there is one, the damage types. */
public class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> registries =
            Map.of(Registries.f_268580_, new Registry<>(DamageType::load));

    /** registryOrThrow. */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) r;
    }
}
