/*
 * Sends one entity's form, glow flag and transformed flag to clients, which store them and update
 * the suit state.
 */
package com.velletec.network;

import com.velletec.client.ClientPowerState;
import com.velletec.client.suit.SuitState;
import com.velletec.power.Transform;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a player's current form. */
public record FormPacket(int entityId, int form, boolean glow, boolean transformed) {

    public FormPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), buf.readByte(), buf.readBoolean(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeByte(form);
        buf.writeBoolean(glow);
        buf.writeBoolean(transformed);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // This call runs on whichever side receives the packet; only the two suit calls are
        // limited to the client.
        ClientPowerState.setForm(entityId, form, glow);
        // Resize only when the transformed state actually changed.
        boolean changed = transformed ? Transform.CLIENT_TRANSFORMED.add(entityId)
                : Transform.CLIENT_TRANSFORMED.remove(entityId);
        // The resize happens before SuitState.set sees the new flag.
        if (changed) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SuitState.resize(entityId));
        // Set runs on every packet, even when the flag did not change.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SuitState.set(entityId, transformed));
        ctx.get().setPacketHandled(true);
    }
}
