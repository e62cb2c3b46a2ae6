// Stand-in for RegisterShadersEvent (Forge client); not the real library.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

/** Collects the mod's shaders; each one's onLoaded callback runs as it is registered (it is loaded already). */
public class RegisterShadersEvent extends Event {
    private final ResourceProvider provider;
    public final List<ShaderInstance> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceProvider provider) { this.provider = provider; }

    public ResourceProvider getResourceProvider() { return provider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Runs at once here; Forge calls it after posting.
        onLoaded.accept(shader);
    }
}
