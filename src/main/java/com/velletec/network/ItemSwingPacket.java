package com.velletec.network;

import com.velletec.item.CharacterAttacks;
import com.velletec.item.ExclusiveItem;
import com.velletec.item.ItemAttacks;
import com.velletec.power.Caster;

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

    /**
     * No payload. The server picks weapon or body swing from its own view of the main hand, not
     * the client's.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            // An exclusive weapon in the main hand runs its own combo; anything else is a body
            // swing. Both run at the body's scale, which the reach reads through Caster.scale().
            if (player.m_21205_().m_41720_() instanceof ExclusiveItem) Caster.runBody(player, () -> ItemAttacks.swing(player));
            else Caster.runBody(player, () -> CharacterAttacks.swing(player));
        }
        ctx.get().setPacketHandled(true);
    }
}
