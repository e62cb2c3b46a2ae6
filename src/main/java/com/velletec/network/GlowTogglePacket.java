/*
 * Carries no payload: the server reads the sender's GLOW_KEY flag from persistent data and hands
 * its negation to PowerData.setGlow, so each packet flips the flag once and two in a row leave it
 * where it was.
 */
package com.velletec.network;

import com.velletec.power.PowerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: flip the player's forced power glow. */
public record GlowTogglePacket() {

    public GlowTogglePacket(FriendlyByteBuf buf) {
        this();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            PowerData.setGlow(player, !player.getPersistentData().m_128471_(PowerData.GLOW_KEY));
        }
        ctx.get().setPacketHandled(true);
    }
}
