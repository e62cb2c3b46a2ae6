/*
 * Tells the server that an ability key was let go, so the channel that AbilityPacket opened for
 * that slot's power is released.
 */
package com.velletec.network;

import com.velletec.power.Ability;
import com.velletec.power.Channel;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: player let go of an ability key (ends held channels). */
public record AbilityReleasePacket(int slot) {

    public AbilityReleasePacket(FriendlyByteBuf buf) {
        this(buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(slot);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null && slot >= 0 && slot < PowerForm.SLOTS) {
            Ability ability = PowerData.getForm(player).ability(slot);
            // Release targets whatever ability the current form has in that slot, so if the form
            // changed between press and release, the new form's ability is released.
            if (ability != null) Channel.release(player, ability.power());
        }
        ctx.get().setPacketHandled(true);
    }
}
