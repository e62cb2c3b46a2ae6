/*
 * Carries no payload; the server chooses the action from the sender's current form, so the client
 * cannot pick between them. Transform is checked first, so a form both accept only ever toggles
 * Transform, and a form neither accepts makes the key do nothing.
 */
package com.velletec.network;

import com.velletec.power.Ascension;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;
import com.velletec.power.Transform;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the transform key: Transform for the forms that have it, else Ascension. */
public record TransformPacket() {

    public TransformPacket(FriendlyByteBuf buf) {
        this();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            PowerForm form = PowerData.getForm(player);
            if (Transform.applies(form)) Transform.toggle(player);
            else if (Ascension.applies(form)) Ascension.toggle(player);
        }
        ctx.get().setPacketHandled(true);
    }
}
