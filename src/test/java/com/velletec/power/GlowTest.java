/*
 * Checks the outline toggled by the outline key, as drawn in third person around the local player.
 * A Mortal never gets one, while Herobrine and Entity 303 get their own colours and a second tap
 * clears it. Awakening forces the outline on, and invisibility hides it even then. `mortalUnlit`
 * gives each test the same start: Mortal, glow off, visible, one tick run.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.GlowOutlines;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlowTest extends PlayTest {

    @BeforeEach
    void mortalUnlit() {
        mortal();
        PowerData.setGlow(host.player, false);
        host.player.m_6842_(false);
        play("tick");
    }

    /**
     * Each call flips the glow, so two calls in a row leave it where it was.
     */
    static void o() {
        tap("outline", 1);
    }

    @Test
    void theOutlineKeyDrawsAFormColouredOutlineSeenInThirdPerson() {
        play("press perspective", "tick", "release perspective");
        // Matches the frame line for the local player's own entity id, so outlines around other
        // entities do not count.
        String around = "outline around #" + host.local.m_19879_();
        o();
        assertFalse(play("frame").contains(around));          // a Mortal never glows
        assertFalse(host.player.getPersistentData().m_128471_(PowerData.GLOW_KEY));
        become("Herobrine");
        o();
        assertTrue(play("frame").contains(around + " in b34dff"));
        o();
        assertFalse(play("frame").contains(around));
        assertFalse(host.player.getPersistentData().m_128471_(PowerData.GLOW_KEY));
        become("Entity 303");
        o();
        assertTrue(play("frame").contains(around + " in ff5a14"));
    }

    @Test
    void invisiblePlayersDoNotGlowButTheAwakenedDo() {
        become("Herobrine");
        Awakening.awaken(host.player);
        play("tick");
        assertTrue(GlowOutlines.glows(host.local));        // awake forces the glow
        o();
        o();
        assertTrue(GlowOutlines.glows(host.local));        // and the key cannot put it out
        host.player.m_6842_(true);
        play("tick");
        // Invisibility wins even over the glow forced by awakening.
        assertFalse(GlowOutlines.glows(host.local));
    }
}
