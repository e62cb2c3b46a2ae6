/*
 * Carries the receiving player's form, cooldown array, awakening values and progression flags to
 * the client, where handle copies them into ClientPowerState.
 */
package com.velletec.network;

import com.velletec.client.ClientPowerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: core state of the receiving player (cooldowns, awakening, progression). */
public record SyncPacket(int form, int[] cooldowns, float awakening, boolean awake,
                         boolean awakens, boolean progression, int unlocked) {

    public SyncPacket(FriendlyByteBuf buf) {
        this(buf.readByte(), buf.m_130100_(), buf.readFloat(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(form);
        // The write order must match the decoder field for field; the cooldown array uses the
        // m_130089_ and m_130100_ pair.
        buf.m_130089_(cooldowns);
        buf.writeFloat(awakening);
        buf.writeBoolean(awake);
        buf.writeBoolean(awakens);
        buf.writeBoolean(progression);
        // unlocked goes out as one byte, so only its low eight bits arrive, and they are read back
        // as a signed value.
        buf.writeByte(unlocked);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The three updates run in this order on every packet, with no side check.
        ClientPowerState.update(form, cooldowns);
        ClientPowerState.setAwakening(awakening, awake, awakens);
        ClientPowerState.setProgression(progression, unlocked);
        ctx.get().setPacketHandled(true);
    }
}
