/*
 * Carries one held-beam segment to the client as key, start and end points in doubles, a packed
 * int colour and a float scale: 4 + 6×8 + 4 + 4 = 60 bytes. The reading constructor must take the
 * fields in exactly the order and widths encode writes them.
 */
package com.velletec.network;

import com.velletec.client.fx.HeldBeams;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S→C: one held-beam segment; key is the owner's entity id * 8 + the beam slot. */
public record BeamPacket(int key, double sx, double sy, double sz,
                         double ex, double ey, double ez, int color, float scale) {

    public BeamPacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(key);
        buf.writeDouble(sx);
        buf.writeDouble(sy);
        buf.writeDouble(sz);
        buf.writeDouble(ex);
        buf.writeDouble(ey);
        buf.writeDouble(ez);
        buf.writeInt(color);
        buf.writeFloat(scale);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps HeldBeams from being touched unless this runs on the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HeldBeams.update(this));
        ctx.get().setPacketHandled(true);
    }
}
