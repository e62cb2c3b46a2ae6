// Stand-in for Forge's RegisterEvent (Forge); not the real library.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted on every mod bus once per registry; DeferredRegisters fill their registry from it. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }

    public ForgeRegistry<?> getForgeRegistry() { return registry; }
}
