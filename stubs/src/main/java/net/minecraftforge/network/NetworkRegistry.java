// Stand-in for Forge's NetworkRegistry (Forge); not the real library.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Set<ResourceLocation> NAMES = new HashSet<>();
    /** Every channel made, for the host's loading report. */
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /** Client and server run the same code here, so the channel's own version must satisfy both checks. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        if (!NAMES.add(name)) throw new IllegalArgumentException("Channel " + name + " already exists");
        String v = version.get();
        // Forge tests these against the other side's version on connect. Here they are tested only
        // against this channel's own version.
        if (!clientAccepted.test(v) || !serverAccepted.test(v))
            throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.add(channel);
        return channel;
    }
}
