// Stand-in for Forge's NetworkEvent (Forge); not the real library.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** What a message handler learns about the packet it handles. */
    public static class Context {
        /**
         * No enqueueWork, unlike Forge's context.
         */
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a client-to-server packet; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** Handlers already run in the tick loop here; nothing else reads the flag. */
        public void setPacketHandled(boolean handled) {}
    }
}
