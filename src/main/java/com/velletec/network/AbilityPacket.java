/*
 * Carries an ability slot from client to server and, on the main thread, starts that slot's
 * ability for the sender unless its key is already held.
 */
package com.velletec.network;

import com.velletec.power.Abilities;
import com.velletec.power.Ability;
import com.velletec.power.Caster;
import com.velletec.power.Channel;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: player pressed an ability key. */
public record AbilityPacket(int slot) {

    public AbilityPacket(FriendlyByteBuf buf) {
        // The slot travels as one signed byte, so it reads back as -128 to 127; handle rejects
        // anything outside 0 to SLOTS - 1.
        this(buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(slot);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null && slot >= 0 && slot < PowerForm.SLOTS) {
            var form = PowerData.getForm(player);
            Ability ability = form.ability(slot);
            // Ignore the press while the ability's key is still held.
            if (ability != null && !Channel.held(player, ability.power())) {
                // The press is recorded before the cast, so a repeated press arriving before the
                // matching release is dropped by the held check.
                Channel.press(player, ability.power());
                Caster.run(player, () -> Abilities.use(player, slot));
            }
        }
        // Marked handled even when the packet was rejected.
        ctx.get().setPacketHandled(true);
    }
}
