/*
 * Lets a client request a form switch; the server range-checks the id, asks Progression whether
 * the choice is allowed and only then applies it.
 */
package com.velletec.network;

import com.velletec.power.Abilities;
import com.velletec.power.PowerForm;
import com.velletec.power.Progression;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the player asks to switch to a form. */
public record SelectFormPacket(int form) {

    public SelectFormPacket(FriendlyByteBuf buf) {
        this(buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(form);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Checked against values().length before byId, so -1 or an out-of-range byte never reaches
        // the lookup.
        if (player != null && form >= 0 && form < PowerForm.values().length) {
            PowerForm chosen = PowerForm.byId(form);
            // If tryChoose returns false, the current form stays unchanged and this handler sends
            // no reply.
            if (Progression.tryChoose(player, chosen)) {
                Abilities.setForm(player, chosen);
            }
        }
        ctx.get().setPacketHandled(true);
    }
}
