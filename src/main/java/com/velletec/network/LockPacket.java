/*
 * Sends the locked-on entity id as a plain four-byte int, so the -1 clear value survives the trip;
 * the server passes it straight to LockOn.set for the sender, and a packet with no sender is only
 * marked handled.
 */
package com.velletec.network;

import com.velletec.power.LockOn;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the entity the player locked on to; -1 clears the lock. */
public record LockPacket(int entityId) {

    public LockPacket(FriendlyByteBuf buf) {
        this(buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) LockOn.set(player, entityId);
        ctx.get().setPacketHandled(true);
    }
}
