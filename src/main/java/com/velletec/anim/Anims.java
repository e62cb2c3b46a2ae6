package com.velletec.anim;

import com.velletec.network.AnimPacket;
import com.velletec.network.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side helper that sends clientside animation commands to the player
 * and everyone tracking them.
 */
public final class Anims {

    /**
     * Layer numbers are sent in the packet, so the client must interpret 0 and 1 the same way.
     */
    private static final int ABILITY = 0;
    private static final int POSE = 1;

    private Anims() {}

    /** Ability animation on the ability layer, visible to the player and trackers. */
    public static void play(ServerPlayer player, String anim) {
        send(player, anim, ABILITY);
    }

    /** Pose on the pose layer. */
    public static void pose(ServerPlayer player, String anim) {
        send(player, anim, POSE);
    }

    /** Stops the ability layer. */
    public static void stopAbility(ServerPlayer player) {
        // An empty animation name is the stop signal for that layer.
        send(player, "", ABILITY);
    }

    /** Stops the pose layer. */
    public static void stopPose(ServerPlayer player) {
        send(player, "", POSE);
    }

    private static void send(ServerPlayer player, String anim, int layer) {
        // TRACKING_ENTITY_AND_SELF includes the player themself, so the caster sees their own
        // animation too.
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new AnimPacket(player.m_19879_(), anim, layer));
    }
}
