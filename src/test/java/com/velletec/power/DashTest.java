/*
 * Tests the alt dash by scripting key presses and ticks, then checking distance covered, a mob's
 * health, and the sound, animation and trail lines in the returned output. Also covers the dodge
 * window after a dash, chaining while the key is held, the Mortal's ground-bound sidestep and the
 * config switch. All tests share one host player and the global `VPConfig`, so `cleanUp` puts both
 * back after each test. Distances are measured from a value read just before each dash, which is
 * why the fixed starting spot matters.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.VPConfig;

import host.Host;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Alt dash: DashPacket, Dash.use motion, strike, sound, trail and the dodge window. */
class DashTest extends PlayTest {

    /**
     * Runs after every test, whatever its outcome, so the next test never inherits the third
     * test's disabled dash, a held dash key, a tilted view or stray mobs.
     */
    @AfterEach
    void cleanUp() {
        clearMobs();
        VPConfig.COMMON.dashEnabled.set(true);
        play("release dash", "look 0 0", "tick 12");
        // Returns the player to the same fixed coordinates each time, so the mob offsets and
        // distance thresholds in each test start from the same ground.
        host.player.m_6034_(0.5, Host.SURFACE, 0.5);
    }

    /**
     * One tap: press, a tick, release, two ticks, a frame, then five more ticks. The second `play`
     * output is appended so sound, animation and trail lines from the whole motion can be searched
     * in one string.
     */
    private static String dash() {
        return play("press dash", "tick", "release dash", "tick 2", "frame") + play("tick 5");
    }

    @Test
    void altDashesHerobrineThroughAMobWithItsSoundAnimationAndTrail() {
        become("Herobrine");
        Monster mob = host.mob(0, 0, 4);
        double z = host.player.m_20189_();
        String out = dash();
        assertTrue(host.player.m_20189_() - z > 7, "dashed ahead: " + (host.player.m_20189_() - z));
        // Untouched mobs read 20 (see the sidestep check below), so 14 means the slash took 6.
        assertEquals(14f, mob.m_21223_(), "Void Step's lateral slash");
        assertTrue(out.contains("sound: velletec:dash.herobrine"), out);
        assertTrue(out.contains("velletec:powers: dash_hb_f"), out);
        assertTrue(out.contains("lightning:"), "the trail is drawn: " + out);
    }

    @Test
    void aDashDodgesMobAndPowerHitsUntilItsWindowCloses() {
        // Ann stands 20 blocks off on one side and the mob 20 off on the other, so each source of
        // harm is separate from the player. The `finally` block removes her even if an assert
        // fails, so later tests see no extra player.
        ServerPlayer ann = host.join("Ann", host.player.m_20185_() - 20, host.player.m_20189_());
        Monster mob = host.mob(20, 0, 0);
        try {
            become("Mortal");
            play("press dash", "tick", "release dash", "tick 4");
            // Four ticks after release, the Mortal's dodge window is still open, so a 3-point hit
            // from the mob is refused.
            assertFalse(host.player.m_6469_(host.player.m_269291_().m_269104_(mob, mob), 3), "a Mortal mid-sidestep");
            become("Herobrine");
            play("press dash", "tick", "release dash", "tick 6");
            float health = host.player.m_21223_();
            // The hit comes from another player through `Kit.hit`, standing in for power damage
            // rather than mob damage. Unchanged health shows the dodge covers it too.
            Kit.hit(ann, host.player, 3);
            assertEquals(health, host.player.m_21223_(), "a power hit mid-dodge");
            play("tick 6");
            // Twelve ticks after the Herobrine press, the same mob hit lands, which bounds the
            // window.
            assertTrue(host.player.m_6469_(host.player.m_269291_().m_269104_(mob, mob), 3), "the window closed");
        } finally {
            host.server.m_6846_().remove(ann);
            ann.m_146870_();
        }
    }

    @Test
    void holdingAltChainsSilentlyAMortalStaysFlatAndHarmlessAndTheConfigTurnsItOff() {
        become("Nightmare");
        double z = host.player.m_20189_();
        // The key stays down for six ticks, which is long enough for a second dash to start before
        // release.
        String out = play("press dash", "tick 6", "release dash", "tick 8", "frame");
        assertTrue(host.player.m_20189_() - z > 10, "two dashes: " + (host.player.m_20189_() - z));
        // A split limit of -1 keeps trailing empty pieces, so length minus one is the exact number
        // of occurrences. Exactly one means the chained dash made no sound.
        assertEquals(1, out.split("sound: velletec:dash.nightmare", -1).length - 1, "a chained dash is silent: " + out);

        become("Mortal");
        Monster mob = host.mob(0, 0, 2);
        // The view is turned straight up so that the next checks show a Mortal's sidestep ignores
        // pitch.
        play("look 0 -90");
        z = host.player.m_20189_();
        out = dash();
        assertTrue(host.player.m_20189_() - z > 3, "looking up, a mortal sidesteps along the ground");
        assertTrue(host.player.m_20186_() < Host.SURFACE + 0.5, "and stays on it");
        assertTrue(out.contains("velletec:powers: dash_mo_f") && out.contains("sound: velletec:dash.mortal"), out);
        // The mob two blocks ahead keeps its full 20.
        assertEquals(20f, mob.m_21223_(), "a sidestep strikes nothing");

        clearMobs();
        VPConfig.COMMON.dashEnabled.set(false);
        // The view is levelled and 12 ticks pass before measuring, so only the disabled setting
        // can explain the zero movement.
        play("look 0 0", "tick 12");
        z = host.player.m_20189_();
        out = dash();
        assertEquals(z, host.player.m_20189_(), 0.01, "dash turned off");
        assertFalse(out.contains("sound: velletec:dash"), out);
    }
}
