/*
 * Covers how far the Chosen One's held laser reaches and how opposed beams clash. The range is the
 * client's render distance in chunks times 16, held between 2 chunks and the server's 12: 4 gives
 * 64, 32 gives 192 and 1 gives 32. The setup in chosenOne runs once for the whole class, so its
 * zero cooldown multiplier and form carry through every test. The clash tests call
 * BeamClash.resolve and clip directly; each call records a player's beam for a slot, and a later
 * call from another player is cut at the midpoint only when the two beams are opposed and both
 * reach it.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.VPConfig;
import com.velletec.network.AbilityPacket;
import com.velletec.network.AbilityReleasePacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player is the Chosen One (Laser Vision, a held beam, in slot 0) with cooldowns off. */
class BeamRangeTest extends PlayTest {

    @BeforeAll
    static void chosenOne() {
        // A multiplier of 0 lets every hold and use fire again at once, in every test of the
        // class.
        VPConfig.COMMON.cooldownMultiplier.set(0.0);
        become("The Chosen One");
    }

    @Test
    void theLaserReachesAsFarAsTheReportedRenderDistance() {
        Monster far = host.mob(0, 0, 100);
        play("look 0 1");
        hold(10);
        // The mob stands 100 blocks off, inside the 192-block range, so the beam kills it.
        assertFalse(far.m_6084_(), "12 chunks reach 192 blocks");
        host.mc.f_91066_.renderDistance = 4;
        far = host.mob(0, 0, 100);
        hold(10);
        // At 4 chunks the range is 64 blocks, so the same mob survives.
        assertTrue(far.m_6084_(), "4 chunks reach 64 blocks");
        far.m_146870_();
        // Render distance goes back to 12, the value the other range checks expect.
        host.mc.f_91066_.renderDistance = 12;
        play("look 0 0", "tick");
    }

    @Test
    void theRangeIsTheClientsWishBoundedByTheServerView() {
        host.mc.f_91066_.renderDistance = 32;
        play("tick 2");
        assertEquals(192, Kit.beamRange(host.player), "never beyond the server's 12 chunks");
        host.mc.f_91066_.renderDistance = 1;
        play("tick 2");
        assertEquals(32, Kit.beamRange(host.player), "at least 2 chunks");
        host.mc.f_91066_.renderDistance = 12;
        play("tick 2");
        // A player who joins without reporting a render distance gets the server's 192.
        ServerPlayer silent = host.join("Silent", 9, 9);
        assertEquals(192, Kit.beamRange(silent), "no report: the server view");
        silent.m_146870_();
    }

    @Test
    void headOnLasersOfTwoPlayersLockInAClashAndNeitherGetsThrough() {
        // Steve stands 20 blocks down z and turns 180 so he faces the host player head on.
        ServerPlayer steve = host.join("Steve", 0.5, 20.5);
        steve.m_146922_(180);
        PowerData.setForm(steve, PowerForm.CHOSEN_ONE);
        play("look 0 0", "press use_move", "tick");
        // Steve's beam is started by handling the packet in his own network context, as if his
        // client had sent it.
        new AbilityPacket(0).handle(() -> new NetworkEvent.Context(steve));
        String out = play("tick 20", "frame");
        // Whichever beam fired first may land once before the other exists; after that both stop midway.
        assertTrue(steve.m_21223_() + host.player.m_21223_() >= 34, steve.m_21223_() + " / " + host.player.m_21223_());
        assertTrue(out.contains("sound: minecraft:f_11913_"), "the clash blast: " + out);
        play("release use_move", "tick 10");
        // Steve's beam is released the same way before he is removed.
        new AbilityReleasePacket(0).handle(() -> new NetworkEvent.Context(steve));
        steve.m_146870_();
        play("tick 10");
    }

    @Test
    void onlyOpposedBeamsThatBothReachTheMidpointStopThere() {
        ServerPlayer a = host.join("Ray", 40, 0), b = host.join("Zed", 40, 0);
        Vec3 from = new Vec3(40, -58, 0), far = new Vec3(40, -58, 30), mid = new Vec3(40, -58, 10);
        // b's beam runs from z = 20 toward z = -10 in slot 0; a's beam runs from 0 toward 30, so
        // the midpoint is z = 10.
        BeamClash.resolve(b, 0, new Vec3(40, -58, 20), new Vec3(40, -58, -10), 0xFFFFFFFF);
        assertEquals(mid, BeamClash.resolve(a, 0, from, far, 0xFFFFFFFF), "head on");
        // A segment starting 0.5 off a's origin is still cut at the midpoint; 5 off counts as
        // another beam and is not.
        assertEquals(mid, BeamClash.clip(a, from.m_82520_(0.5, 0, 0), far), "the damage segment is cut too");
        assertEquals(far, BeamClash.clip(a, from.m_82520_(5, 0, 0), far), "a beam from elsewhere is not");
        Vec3 back = new Vec3(40, -58, -10);
        // The clashing beam here is a's own, so the end point comes back unchanged.
        assertEquals(back, BeamClash.resolve(a, 1, new Vec3(40, -58, 20), back, 0), "own beams never clash");
        play("tick 3");
        // After 3 ticks b's recorded beam has lapsed and a's beam passes at full length.
        assertEquals(far, BeamClash.resolve(a, 0, from, far, 0), "a beam not refired for 3 ticks is gone");
        BeamClash.resolve(b, 0, new Vec3(40, -58, 20), new Vec3(40, -58, 15), 0);
        // b's new beam ends at z = 15, short of the midpoint at z = 10, so a's beam is not
        // stopped.
        assertEquals(far, BeamClash.resolve(a, 0, from, far, 0), "a short beam that stops before the middle");
        // b's beam now crosses a's along x at z = 10 instead of opposing it, so a's end stays at
        // far.
        BeamClash.resolve(b, 0, new Vec3(30, -58, 10), new Vec3(50, -58, 10), 0);
        assertEquals(far, BeamClash.resolve(a, 0, from, far, 0), "crossing beams only flash");
        a.m_146870_();
        b.m_146870_();
    }
}
