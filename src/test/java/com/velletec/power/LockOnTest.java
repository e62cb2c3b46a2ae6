/*
 * Tests the lock-on key end to end. `LockOnClient` picks a target, the server's `LockOn` holds it,
 * the reticle appears in frame output as a count of fills, and the camera yaw is pulled toward the
 * target. Picking needs the mob in the view cone with clear sight, and the nearer of two mobs on a
 * line wins. The lock is dropped on death or leaving range, and the client reports this to the
 * server. Mobs stand more than 16 blocks away so they stay put during a test.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.VPConfig;
import com.velletec.client.LockOnClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mobs stand over 16 blocks away so they do not walk in; each test releases its lock and removes its mobs. */
class LockOnTest extends PlayTest {

    @AfterEach
    void cleanUp() {
        // Presses only when a lock exists, because a press toggles. Pressing with nothing locked
        // could pick a new target instead of releasing.
        if (LockOnClient.target() != null) play("press lock_on", "tick", "release lock_on");
        clearMobs();
        play("look 0 0", "tick");
    }

    /**
     * One tap of the lock key plus a tick and a frame, returning the output so callers can read
     * the reticle line.
     */
    private static String press() {
        return play("press lock_on", "tick", "release lock_on", "tick", "frame");
    }

    @Test
    void xLocksOnDrawsTheReticlePullsTheCameraAndXReleases() {
        Monster a = host.mob(8, 0, 20);
        String out = play("look 15 0", "press lock_on", "tick", "release lock_on", "tick 5", "frame");
        // The mob is about 21.5 blocks away (square root of 8² + 20²), inside the asked range of
        // 30.
        assertSame(a, LockOn.target(host.player, 30), "the server holds the lock");
        // Nine fills means the reticle is drawn. Zero, seen after the second press, means it is
        // gone.
        assertTrue(out.contains("lock_on (9 fills"), out);
        // The mob is at yaw -21.8: the camera has turned most of the way from 15 toward it.
        float yaw = host.player.m_146908_();
        assertTrue(yaw < -10 && yaw > -22, "yaw " + yaw);
        out = press();
        assertTrue(out.contains("lock_on (0 fills"), out);
        assertNull(LockOn.target(host.player, 30), "the server dropped the lock");
    }

    @Test
    void onlyAVisibleMobInTheViewConeIsPickedAndTheNearerOfTwoOnALineWins() {
        Monster a = host.mob(0, 0, -20); // behind
        press();
        assertNull(LockOnClient.target());
        // With nothing picked, the client sent nothing, so the server holds no lock even at range
        // 50.
        assertNull(LockOn.target(host.player, 50), "nothing picked, nothing sent");

        host.mob(0, 0, 30);
        // One dirt block at head height, ten blocks ahead, blocks the line of sight to the mob at
        // 30. It is set back right after so the next pick is not blocked.
        BlockPos wall = new BlockPos(0, host.SURFACE + 1, 10);
        host.level.m_7731_(wall, Blocks.DIRT.m_49966_(), 3);
        press();
        assertNull(LockOnClient.target(), "a wall hides the mob");
        host.level.m_7731_(wall, Blocks.f_50016_.m_49966_(), 3);

        a.m_146870_();
        // This mob at 18 lies almost on the same line as the one at 30, and being nearer it must
        // be the one picked.
        a = host.mob(1, 0, 18);
        press();
        assertEquals(a.m_19879_(), LockOnClient.target().m_19879_());
    }

    @Test
    void theSettingsAndAnOpenScreenLeaveTheCameraAndHudAlone() {
        host.mob(8, 0, 20);
        press();
        // Both settings are shared config. The `finally` block restores them to 1.0 and true even
        // when an assert fails, so later tests are unaffected.
        VPConfig.CLIENT.lockOnPull.set(0.0);
        VPConfig.CLIENT.lockOnReticle.set(false);
        try {
            String out = play("look 15 0", "tick 3", "frame");
            // With the pull at 0, the yaw stays exactly at the 15 it was set to, even though a
            // lock is held.
            assertEquals(15f, host.player.m_146908_(), "camera assist off");
            assertTrue(out.contains("lock_on (0 fills"), out);
            VPConfig.CLIENT.lockOnPull.set(1.0);
            // The pull is back at 1.0, but with the character menu open the camera still must not
            // move.
            play("press select_character", "tick", "release select_character", "tick 3");
            assertEquals(15f, host.player.m_146908_(), "no pull behind a menu");
        } finally {
            VPConfig.CLIENT.lockOnPull.set(1.0);
            VPConfig.CLIENT.lockOnReticle.set(true);
            host.mc.m_91152_(null);
        }
    }

    @Test
    void theLockIsDroppedWhenTheTargetDiesOrGoesOutOfRange() {
        Monster a = host.mob(0, 0, 20);
        press();
        assertSame(a, LockOn.target(host.player, 30));
        // Out of the asked range the server keeps the lock but gives no target.
        assertNull(LockOn.target(host.player, 10));
        // Moving the mob to z 60 takes it 40 blocks further out. The client drops the lock and
        // tells the server, which then reports nothing even at range 100.
        a.m_6034_(0.5, host.SURFACE, 60);
        String out = play("tick 2", "frame");
        assertNull(LockOnClient.target());
        assertNull(LockOn.target(host.player, 100), "the client told the server");
        assertTrue(out.contains("lock_on (0 fills"), out);

        Monster b = host.mob(0, 0, 20);
        press();
        assertSame(b, LockOn.target(host.player, 30));
        // The 100-point hit kills the mob outright, and both sides must drop the lock within two
        // ticks.
        b.m_6469_(host.level.m_269111_().m_269341_(), 100);
        play("tick 2");
        assertNull(LockOnClient.target());
        assertNull(LockOn.target(host.player, 30));
    }
}
