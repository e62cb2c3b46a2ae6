package com.velletec.network;

import com.velletec.power.Caster;
import com.velletec.power.Dash;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: dash in the raw direction read off the movement keys. */
public record DashPacket(float dx, float dy, float dz) {

    public DashPacket(FriendlyByteBuf buf) {
        // The direction is taken as the client sent it.
        this(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(dx);
        buf.writeFloat(dy);
        buf.writeFloat(dz);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // With no sending player, nothing runs, but the packet is still marked handled.
        ServerPlayer player = ctx.get().getSender();
        // Run at the body's scale: Dash reads Caster.scale() for the distance.
        if (player != null) Caster.runBody(player, () -> Dash.use(player, dx, dy, dz));
        ctx.get().setPacketHandled(true);
    }
}
