package com.velletec.network;

import com.velletec.power.Kit;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the client's render distance in chunks, which bounds how far its beams may reach. */
public record RenderDistancePacket(int chunks) {

    public RenderDistancePacket(FriendlyByteBuf buf) {
        this(buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(chunks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // The value is stored as sent, with no range check here; with no sender nothing is stored.
        if (player != null) Kit.setRenderDistance(player, chunks);
        ctx.get().setPacketHandled(true);
    }
}
