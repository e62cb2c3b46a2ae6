// Stand-in for Forge's SimpleChannel (Forge); not the real library.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages go through bytes (discriminator byte + the message's own encoding) and are decoded
 * afresh on the other side; their handlers wait in a queue until the host runs that side's queue.
 */
public class SimpleChannel {
    private static final Queue<Runnable> TO_SERVER = new ArrayDeque<>(), TO_CLIENT = new ArrayDeque<>();
    private static ServerPlayer localPlayer;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /**
         * Forge's consumerMainThread wraps the handler to enqueue it on the main thread and mark
         * the packet handled. This stub stores the handler as given and calls it straight from the
         * host's queue.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null)
                throw new IllegalStateException(type.getSimpleName() + " needs an encoder, a decoder and a consumer");
            if (id < 0 || id > 255 || byId.containsKey(id) || byType.containsKey(type))
                throw new IllegalStateException("Message " + type.getSimpleName() + " id " + id + " clashes on " + name);
            Message<M> m = new Message<>(id, direction, encoder, decoder, consumer);
            byType.put(type, m);
            byId.put(id, m);
        }
    }

    /** Client to server; the server handles it with the local client's ServerPlayer as sender. */
    public <M> void sendToServer(M msg) {
        if (localPlayer == null) return; // no connection
        TO_SERVER.add(transfer(msg, NetworkDirection.PLAY_TO_SERVER, localPlayer));
    }

    /** Server to client; only the local player has a client, so other targets drop the message. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        if (localPlayer != null && target.reaches(localPlayer))
            TO_CLIENT.add(transfer(msg, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    @SuppressWarnings("unchecked")
    private <M> Runnable transfer(M msg, NetworkDirection direction, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException(msg.getClass().getSimpleName() + " is not registered on " + name);
        if (out.direction() != direction)
            throw new IllegalArgumentException(msg.getClass().getSimpleName() + " is " + out.direction() + ", not " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.id());
        out.encoder().accept(msg, buf);
        // Forge sends these bytes over the connection. Here they stay in memory and are decoded
        // only when the host runs the queue.
        return () -> {
            Message<Object> in = (Message<Object>) byId.get(buf.readByte() & 0xFF);
            Object decoded = in.decoder().apply(buf);
            NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
            in.consumer().accept(decoded, () -> ctx);
        };
    }

    /** Host: how many messages are registered on this channel. */
    public int messageCount() { return byId.size(); }

    /** Host hook: the ServerPlayer of the local client (null when it leaves). */
    public static void setLocalPlayer(ServerPlayer player) { localPlayer = player; }

    /** A respawned player takes over the old one's connection (before its Clone/respawn events). */
    public static void handOver(ServerPlayer from, ServerPlayer to) { if (localPlayer == from) localPlayer = to; }

    /** Host hook, server tick: handles the client-to-server messages queued so far; returns how many. */
    public static int runServerQueue() { return run(TO_SERVER); }

    /** Host hook, client tick: handles the server-to-client messages queued so far; returns how many. */
    public static int runClientQueue() { return run(TO_CLIENT); }

    private static int run(Queue<Runnable> queue) {
        int n = queue.size();
        for (int i = 0; i < n; i++) queue.poll().run();
        return n;
    }
}
