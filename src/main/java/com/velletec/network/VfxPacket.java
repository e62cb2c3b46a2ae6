/*
 * Sends one effect to a client with its type, position, velocity, colour and scale, and passes it
 * to VfxClient.spawn on the client only. The type goes as a single byte and comes back through
 * readByte, which is signed: a type of 200 would read back as 200 − 256 = -56, so only ordinals 0
 * to 127 arrive intact.
 */
package com.velletec.network;

import com.velletec.client.fx.VfxClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S→C: one visual effect; type is the VfxType ordinal. */
public record VfxPacket(int type, double x, double y, double z,
                        float vx, float vy, float vz, int color, float scale) {

    public VfxPacket(FriendlyByteBuf buf) {
        this(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(type);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(vx);
        buf.writeFloat(vy);
        buf.writeFloat(vz);
        buf.writeInt(color);
        buf.writeFloat(scale);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VfxClient.spawn(this));
        ctx.get().setPacketHandled(true);
    }
}
