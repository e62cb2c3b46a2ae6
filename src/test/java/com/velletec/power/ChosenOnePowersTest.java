package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.entity.VPProjectile;

import host.Host;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChosenOnePowersTest extends PlayTest {

    /** A fresh Chosen One on untouched ground, slot 0 selected, no mobs about. */
    @BeforeEach
    void chosenOne() {
        startAs("The Chosen One");
    }

    /**
     * Only fireball projectiles are counted, in whichever level is passed, so server and client
     * can be compared.
     */
    static long fireballs(Level level) {
        return level.entities().stream().filter(e -> e instanceof VPProjectile p && p.style() == VPProjectile.Style.FIREBALL).count();
    }

    @Test
    void theChosenOnePlaysHisSixAbilities() {
        // Laser Vision, held: nothing is sealed; twin red beams erase the mob they meet
        Monster lasered = host.mob(0, 0, 8);
        String held = hold(6);
        assertFalse(held.contains("sealed"));
        assertFalse(lasered.m_6084_());
        assertTrue(held.contains("co_laser_eyes"));
        // Fireball: three fireballs fly (the client sees them); the first bursts on the mob ahead
        freshGround();
        select(1);
        Monster burned = host.mob(0, 0, 12);
        use(4);
        // Three are cast. After four ticks the first has burst, and two fly on both sides.
        assertEquals(2, fireballs(host.level));
        assertEquals(2, fireballs(host.clientLevel));
        play("tick 4");
        assertEquals(14, burned.m_21223_(), 0.01);
        assertTrue(burned.m_6060_());
        // Energy Punch: a wind-up, then 16 to the foe ahead and it is flung away
        freshGround();
        select(2);
        Monster punched = host.mob(0, 0, 4);
        use(4);
        // No damage during the wind-up. Five ticks later 20 less 16 leaves 4.
        assertEquals(20, punched.m_21223_(), 0.01);
        play("tick 5");
        assertEquals(4, punched.m_21223_(), 0.01);
        assertTrue(punched.m_20184_().f_82481_ > 1, "flung at " + punched.m_20184_());
        // Iceberg: rings of ice freeze the foe behind: 8, Slowness V, Mining Fatigue III, frozen
        freshGround();
        select(3);
        Monster frozen = host.mob(0, 0, -3);
        use(2);
        // 20 less 8 is 12. Amplifiers 4 and 2 are levels V and III.
        assertEquals(12, frozen.m_21223_(), 0.01);
        assertEquals(4, frozen.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(2, frozen.m_21124_(MobEffects.f_19599_).m_19564_());
        assertTrue(frozen.m_146888_() > 400);
        // Tornado: the foe ahead is lifted and battered
        freshGround();
        select(4);
        Monster lifted = host.mob(0, 0, 6);
        use(12);
        assertTrue(lifted.m_20186_() > Host.SURFACE + 1 && lifted.m_21223_() <= 15, lifted.m_20182_() + " " + lifted.m_21223_());
        // Energy Beam: slowed while it charges, then a beam that erases the foe 20 blocks off
        freshGround();
        select(5);
        Monster target = host.mob(0, 0, 20);
        use(10);
        assertEquals(4, host.player.m_21124_(MobEffects.f_19597_).m_19564_());
        // Still alive while the beam charges; it fires within the next 14 ticks.
        assertTrue(target.m_6084_());
        play("tick 14");
        assertFalse(target.m_6084_());
        String hud = play("tick 20", "frame");
        // The cooldown reads in the thirties of seconds after the shot.
        assertTrue(hud.matches("(?s).*hud texts: .*Energy Beam, 3\\ds, R use.*"), hud);
    }

    @Test
    void hoverFlightHoldsTheFlightPoseUntilLanding() {
        // The two jump taps toggle flight. The six ticks before the frame let the pose be printed.
        String[] doubleTapJump = {"press jump", "tick", "release jump", "tick", "press jump", "tick", "release jump", "tick 6", "frame"};
        // Forty ticks first, so the taps start from the ground.
        String flying = play("tick 40") + play(doubleTapJump);
        assertTrue(host.player.m_150110_().f_35935_ && flying.contains("velletec:poses: co_fly"), flying);
        play(doubleTapJump);
        String landed = play("tick 10", "frame");
        assertFalse(host.player.m_150110_().f_35935_ || landed.contains("velletec:poses"), landed);
    }

    @Test
    void icebergHitsEachFoeOncePerCastAndItsIceMeltsAway() {
        // creative, so the foes stay put; it still casts
        play("gamemode creative", "tick");
        select(3);
        // Two ahead, 20 to the side, and 35 behind, past the rings' reach of about 30.
        Monster close = host.mob(0, 0, 2), ringed = host.mob(-20, 0, 0), outside = host.mob(0, 0, -35);
        BlockPos at = host.player.m_20183_();
        use(32);
        // ten rings, three ticks apart, out to about 30 blocks: each foe they reach is hurt (8) once
        // and frozen, then falls back from the toss
        for (Monster m : List.of(close, ringed)) {
            // 8 from the rings leaves 12; down to 10 allows for the fall after the toss.
            assertTrue(m.m_21223_() >= 10 && m.m_21223_() <= 12, "" + m.m_21223_());
            assertTrue(m.m_146888_() > 400);
        }
        assertEquals(20, outside.m_21223_(), 0.01);
        assertNull(outside.m_21124_(MobEffects.f_19597_));
        assertTrue(ice(at) > 0);
        // All the ice must be gone within 140 ticks.
        play("tick 140");
        assertEquals(0, ice(at));
    }

    static int ice(BlockPos at) {
        int n = 0;
        // A box 61 by 61 and 9 high around where the cast began.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-30, 0, -30), at.m_7918_(30, 8, 30)))
            if (host.level.m_8055_(p).m_60713_(Blocks.f_50354_)) n++;
        return n;
    }

    @Test
    void aFireballBurstsOnTheWallItMeetsAndOneThatMeetsNothingFadesAway() {
        play("gamemode creative", "tick");
        select(1);
        // Six ahead and one up, 5 wide and 4 high, between the player and the mob at 9.
        BlockPos wall = host.player.m_20183_().m_7918_(0, 1, 6);
        for (int x = -2; x <= 2; x++) for (int y = -1; y < 3; y++)
            host.level.m_7731_(wall.m_7918_(x, y, 0), Blocks.DIRT.m_49966_(), 3);
        Monster behind = host.mob(0, 0, 9);
        // the first breaks the wall where it bursts; the next fly through the hole onto the mob
        use(12);
        assertEquals(0, fireballs(host.level));
        assertTrue(host.level.m_8055_(wall).m_60795_());
        assertEquals(14, behind.m_21223_(), 0.01);
        // into the open sky: they fly their forty ticks and are gone
        play("look 0 -40");
        use(30);
        // At 30 ticks all three still fly; twenty ticks more passes their forty.
        assertEquals(3, fireballs(host.level));
        play("tick 20");
        assertEquals(0, fireballs(host.level));
        assertEquals(0, fireballs(host.clientLevel));
    }
}
