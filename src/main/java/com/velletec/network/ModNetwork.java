/*
 * Creates the mod's single SimpleChannel and registers each packet on it with a direction, an
 * encoder, a decoder and a main-thread handler. Both sides must call register, so that the numeric
 * ids line up before any packet is sent. Client-to-server input packets are registered first, then
 * server-to-client sync packets.
 */
package com.velletec.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Two-way channel: C→S input packets, S→C sync packets.
 * Bump {@link #VERSION} whenever any packet record changes shape.
 */
public final class ModNetwork {

    /**
     * Used with equals for both client and server acceptance, so a peer reporting any other
     * version string is refused; it is compared as text, not as a number.
     */
    private static final String VERSION = "12";

    /**
     * The channel is named velletec:main, and the supplier reports VERSION to peers.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("velletec", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Static holder only; it cannot be instantiated.
     */
    private ModNetwork() {
    }

    public static void register() {
        // Ids follow registration order from 0: AbilityPacket gets 0, SelectFormPacket 1,
        // AbilityReleasePacket 2, and so on. Inserting or reordering a registration shifts every
        // later id, so both sides must run the same order.
        int id = 0;

        // ---- client -> server ----
        CHANNEL.messageBuilder(AbilityPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AbilityPacket::encode).decoder(AbilityPacket::new)
                .consumerMainThread(AbilityPacket::handle).add();

        // consumerMainThread queues each handle call onto the main thread, so handlers can read
        // and change player and world state directly.
        CHANNEL.messageBuilder(SelectFormPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectFormPacket::encode).decoder(SelectFormPacket::new)
                .consumerMainThread(SelectFormPacket::handle).add();

        CHANNEL.messageBuilder(AbilityReleasePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AbilityReleasePacket::encode).decoder(AbilityReleasePacket::new)
                .consumerMainThread(AbilityReleasePacket::handle).add();

        CHANNEL.messageBuilder(ItemSwingPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ItemSwingPacket::encode).decoder(ItemSwingPacket::new)
                .consumerMainThread(ItemSwingPacket::handle).add();

        CHANNEL.messageBuilder(DashPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DashPacket::encode).decoder(DashPacket::new)
                .consumerMainThread(DashPacket::handle).add();

        CHANNEL.messageBuilder(GlowTogglePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(GlowTogglePacket::encode).decoder(GlowTogglePacket::new)
                .consumerMainThread(GlowTogglePacket::handle).add();

        CHANNEL.messageBuilder(LockPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LockPacket::encode).decoder(LockPacket::new)
                .consumerMainThread(LockPacket::handle).add();

        CHANNEL.messageBuilder(RenderDistancePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RenderDistancePacket::encode).decoder(RenderDistancePacket::new)
                .consumerMainThread(RenderDistancePacket::handle).add();

        // TransformPacket takes id 8, the last client-to-server id.
        CHANNEL.messageBuilder(TransformPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransformPacket::encode).decoder(TransformPacket::new)
                .consumerMainThread(TransformPacket::handle).add();

        // ---- server -> client ----
        CHANNEL.messageBuilder(FormPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FormPacket::encode).decoder(FormPacket::new)
                .consumerMainThread(FormPacket::handle).add();

        // Server-to-client packets continue the same counter: FormPacket is 9 and SyncPacket is
        // 10.
        CHANNEL.messageBuilder(SyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPacket::encode).decoder(SyncPacket::new)
                .consumerMainThread(SyncPacket::handle).add();

        CHANNEL.messageBuilder(AnimPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AnimPacket::encode).decoder(AnimPacket::new)
                .consumerMainThread(AnimPacket::handle).add();

        CHANNEL.messageBuilder(BeamPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BeamPacket::encode).decoder(BeamPacket::new)
                .consumerMainThread(BeamPacket::handle).add();

        CHANNEL.messageBuilder(DashFxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DashFxPacket::encode).decoder(DashFxPacket::new)
                .consumerMainThread(DashFxPacket::handle).add();

        // VfxPacket is last at id 14, giving 15 ids in all.
        CHANNEL.messageBuilder(VfxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VfxPacket::encode).decoder(VfxPacket::new)
                .consumerMainThread(VfxPacket::handle).add();
    }
}
