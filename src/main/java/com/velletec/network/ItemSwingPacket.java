package com.velletec.network;

import com.velletec.item.CharacterAttacks;
import com.velletec.item.ExclusiveItem;
import com.velletec.item.ItemAttacks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the player swung (attack key); the server runs the melee combo. */
public record ItemSwingPacket() {

    public ItemSwingPacket(FriendlyByteBuf buf) {
        this();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            // An exclusive weapon in the main hand runs its own combo; anything else is a body swing.
            if (player.m_21205_().m_41720_() instanceof ExclusiveItem) ItemAttacks.swing(player);
            else CharacterAttacks.swing(player);
        }
        ctx.get().setPacketHandled(true);
    }
}
