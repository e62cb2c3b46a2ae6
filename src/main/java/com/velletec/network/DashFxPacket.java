/*
 * Tells clients that an entity began a dash, with its id, trail colour, length in ticks and a
 * float direction, and passes the record to DashFx.start on the client only. The id and tick count
 * go through the buffer's m_130130_ and m_130242_ pair while the colour stays a fixed int, so
 * encode and the reading constructor must keep this exact order.
 */
package com.velletec.network;

import com.velletec.client.fx.DashFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S→C: an entity started a dash: trail colour, length in ticks and direction. */
public record DashFxPacket(int entityId, int color, int ticks, float dx, float dy, float dz) {

    public DashFxPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), buf.readInt(), buf.m_130242_(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeInt(color);
        buf.m_130130_(ticks);
        buf.writeFloat(dx);
        buf.writeFloat(dy);
        buf.writeFloat(dz);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DashFx.start(this));
        ctx.get().setPacketHandled(true);
    }
}
