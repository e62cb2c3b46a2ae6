/*
 * Tests the operator command that switches character progression, which gates characters behind
 * levels in order. Each test starts as a mortal in survival with the player's level field at zero
 * and progression switched on. The first test checks that switching it off frees every character
 * and switching it back on locks them again, on the server and on the client. The second test
 * checks that only level 2 operators may change it and that creative players choose locked
 * characters freely.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.ClientPowerState;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProgressionTest extends PlayTest {

    @BeforeEach
    void progressionOnInSurvival() {
        mortal();
        // Reset before every test so each one starts from zero; the creative test asserts the
        // field is still zero afterwards.
        host.player.f_36078_ = 0;
        play("/progression true", "tick");
    }

    @Test
    void turningProgressionOffFreesEveryCharacterAndOnLocksThemAgain() {
        String out = play("/progression");
        assertTrue(out.contains("[chat] Character progression is on."), out);
        // The bare query's command result doubles as the switch state: 1 while on, 0 while off.
        assertEquals(1, host.command("/progression"));

        out = play("/progression false", "tick", "press select_character", "tick", "screen", "click Herobrine", "tick");
        assertTrue(out.contains("[chat] Character progression turned off: every character is available."), out);
        assertFalse(out.contains("LOCKED"), out);
        assertTrue(out.contains("[actionbar] You are now Herobrine"), out);
        assertEquals(0, host.command("/progression"));

        // Switching back on while Herobrine is the current form must still relock Herobrine in the
        // selection screen.
        out = play("/progression true", "tick", "press select_character", "tick", "screen");
        assertTrue(out.contains("turned on: characters unlock in order with XP levels."), out);
        assertTrue(out.contains("LOCKED") && out.contains("Unlock: 5 levels"), out);
        // The client mirror must follow the relock too, not only the server's screen text.
        assertFalse(ClientPowerState.isUnlocked(PowerForm.HEROBRINE));
    }

    @Test
    void onlyOperatorsSetItAndCreativePlayersAreNeverGated() {
        // requires(level 2): a plain player is refused, a level 2 operator may.
        assertEquals(0, host.commands.performPrefixedCommand(new CommandSourceStack(host.player, 0), "/progression false"));
        // The refused attempt must leave the setting untouched, so the level 2 attempt is the one
        // that changes it.
        assertTrue(Progression.enabled(host.server));
        assertEquals(1, host.commands.performPrefixedCommand(new CommandSourceStack(host.player, 2), "/progression false"));
        assertFalse(Progression.enabled(host.server));
        // Restored so the creative check below runs with gating on.
        play("/progression true");

        String out = play("gamemode creative", "tick", "press select_character", "tick", "click Herobrine", "tick");
        assertTrue(out.contains("[actionbar] You are now Herobrine"), out);
        // Picking a locked character in creative neither spends nor grants anything: the field
        // stays zero and the unlocked count stays zero.
        assertEquals(0, host.player.f_36078_);
        assertEquals(0, Progression.unlockedCount(host.player));
    }
}
