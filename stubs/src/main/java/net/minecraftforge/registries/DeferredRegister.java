// Stand-in for Forge's DeferredRegister (Forge); not the real library.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Queues entries; they are created and registered when the registry's RegisterEvent reaches the bus. */
public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached, filled;

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        if (filled) throw new IllegalStateException("Cannot add " + name + " after its registry event");
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        // In this stub a repeated name is not rejected here, unlike Forge, which throws at once;
        // the clash only shows as an IllegalStateException from ForgeRegistry.register during the
        // registry event.
        entries.put(obj, factory);
        return obj;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister attached twice");
        attached = true;
        bus.register(this);
    }

    @SubscribeEvent
    public void onRegister(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        filled = true;
        entries.forEach((obj, factory) -> fill(obj, factory.get()));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void fill(RegistryObject<I> obj, T value) {
        registry.register(obj.getId(), value);
        obj.value = (I) value;
    }
}
