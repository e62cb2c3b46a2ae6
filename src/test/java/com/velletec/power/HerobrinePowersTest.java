package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.network.AbilityPacket;
import com.velletec.network.AbilityReleasePacket;
import com.velletec.network.ModNetwork;

import host.Host;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HerobrinePowersTest extends PlayTest {

    @BeforeEach
    void herobrineAlone() {
        startAs("Herobrine");
    }

    @Test
    void herobrinePlaysItsPowers() {
        // Singularity Bolts: a volley that hurts, feeds the meter and cools down on the HUD
        Monster a = host.mob(-1, 0, 6), b = host.mob(1, 0, 6);
        select(1);
        use(20);
        assertTrue(a.m_21223_() < 20 && b.m_21223_() < 20);
        assertTrue(Awakening.meter(host.player) > 0);
        // The cooldown appears with one decimal, between the slot's name and the next slot's name.
        assertTrue(hud().matches(".*Singularity Bolts, \\d\\.\\d, Phantom Rush.*"), hud());
        // Phantom Rush: blinks behind each foe and strikes it for 8
        clearMobs();
        a = host.mob(-4, 0, 5);
        b = host.mob(5, 0, -3);
        select(2);
        use(16);
        // Each strike deals 8: 20 - 8 = 12.
        assertEquals(12f, a.m_21223_());
        assertEquals(12f, b.m_21223_());
        // Gravity Grip: the aimed foe is lifted into the well, then flung and crashed
        clearMobs();
        play("look 0 0", "tick");
        Monster c = host.mob(0, 0, 5);
        select(3);
        use(12);
        assertTrue(c.m_20186_() > Host.SURFACE + 1, "held up in the well");
        play("tick 40");
        // The fling deals 6 and the crash 8, so at most 20 - 6 - 8 = 6 remains.
        assertTrue(c.m_21223_() <= 6, "flung for 6, crashed for 8");
        // awake, the Void Beam fires while R is held; the client draws it
        Awakening.awaken(host.player);
        play("look 0 0", "tick");
        Monster d = host.mob(0, 0, 14);
        select(0);
        String frame = hold(6);
        assertFalse(d.m_6084_());
        assertTrue(frame.contains("beam_core"), frame);
        // The beam's cooldown runs past 100 ticks.
        assertTrue(PowerData.cooldowns(host.player)[0] > 100);
        // Event Horizon: a black hole above the aimed point swallows the foe and the ground, then collapses
        Monster e = host.mob(0, 0, 10);
        BlockPos under = e.m_20183_().m_7495_();
        select(4);
        use(80);
        assertFalse(e.m_6084_());
        play("tick 10");
        // The ground under the swallowed mob is still breaking 10 ticks after the black hole.
        assertTrue(host.level.m_8055_(under).m_60795_(), "the ground is gone");
        // Accretion Storm: void lightning rains on the foes around the aimed point
        clearMobs();
        Monster f = host.mob(0, 0, 20), g = host.mob(-6, 0, 24);
        play("look 0 0");
        select(5);
        use(60);
        assertTrue(f.m_21223_() < 20 && g.m_21223_() < 20);
    }

    @Test
    void releasingREndsTheHeldBeamOnceItsMinimumHasRun() {
        play("gamemode creative", "tick");   // unsealed, no cooldown
        select(0);
        // held: the beam keeps burning past the minimum
        play("press use_move", "tick 14");
        Monster late = host.mob(0, 0, 12);
        // The mob spawned after 14 held ticks dies in the last 3 held ticks or the 3 after
        // release.
        play("tick 3", "release use_move", "tick 3");
        assertFalse(late.m_6084_());
        Monster after = host.mob(0, 0, 12);
        // A mob spawned after the release survives, so the beam stopped with the release.
        play("tick 10");
        assertTrue(after.m_6084_(), "the beam ended with the release");
        // tapped: it still burns for its 10-tick minimum, then stops
        play("press use_move", "tick", "release use_move", "tick 3");
        Monster during = host.mob(0, 0, 12);
        play("tick 4");
        assertFalse(during.m_6084_());
        play("tick 4");
        Monster past = host.mob(0, 0, 12);
        play("tick 10");
        assertTrue(past.m_6084_());
        // held on: it stops at its 120-tick maximum
        play("press use_move", "tick 125");
        Monster spent = host.mob(0, 0, 12);
        play("tick 10", "release use_move");
        assertTrue(spent.m_6084_(), "the beam ended at its maximum");
    }

    @Test
    void powersWithNothingToStrikeAndOutOfRangeSlotsDoNothing() {
        int[] cd = PowerData.cooldowns(host.player);
        // Phantom Rush with no foe in 16 blocks, Gravity Grip with no foe in sight: refused, free
        host.mob(0, 0, 20);
        // Turned away, so the mob 20 blocks off is neither in sight nor within 16 blocks.
        play("look 180 0", "tick");
        select(2);
        use(2);
        select(3);
        use(2);
        // A sum of zero means neither refused power started a cooldown.
        assertEquals(0, cd[2] + cd[3]);
        // slots past the six, or below, are dropped by both packets
        for (int slot : new int[] {6, -1, 127}) {
            ModNetwork.CHANNEL.sendToServer(new AbilityPacket(slot));
            ModNetwork.CHANNEL.sendToServer(new AbilityReleasePacket(slot));
        }
        String out = play("tick 2");
        assertTrue(Arrays.stream(cd).allMatch(v -> v == 0), out);
        assertFalse(out.contains("sealed"), out);
        // Covers indices beyond the six slots as well, so no stray hold was recorded anywhere.
        for (int power = 0; power < 10; power++) assertFalse(Channel.held(host.player, power));
    }
}
