/*
 * Asks clients to play a named animation on an entity id and layer.
 */
package com.velletec.network;

import com.velletec.client.anim.PlayerAnims;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S→C: play an animation on an entity. */
public record AnimPacket(int entityId, String anim, int layer) {

    public AnimPacket(FriendlyByteBuf buf) {
        // Field order and the 64 limit on the name must match encode.
        this(buf.m_130242_(), buf.m_130136_(64), buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130072_(anim, 64);
        buf.writeByte(layer);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps PlayerAnims off a dedicated server; there the packet is only
        // marked handled.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PlayerAnims.play(entityId, anim, layer));
        ctx.get().setPacketHandled(true);
    }
}
