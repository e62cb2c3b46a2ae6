/*
 * Checks the boot output that PlayTest captures once per class: the host must report the mod
 * loaded and list each named item, entity, dash entry, the message count, the keys and the
 * overlays. It then checks that the login sync left the client seeing no form past the next unlock
 * as owned.
 */
package com.velletec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.client.ClientPowerState;
import com.velletec.power.PowerForm;

import org.junit.jupiter.api.Test;

class LoadingTest extends PlayTest {

    @Test
    void theModRegistersItsPartsAndTheLoginSyncReachesTheClient() {
        assertTrue(boot.contains("[host] loaded [velletec]"), boot);
        for (String part : new String[] {"velletec:vira_blade", "velletec:fire_hand", "velletec:nightmare_axe",
                "velletec:weeping_greatsword", "velletec:void_reaper", "entities [velletec:projectile]",
                "velletec:dash.mortal", "velletec:dash.entity303", "15 network messages",
                "key.velletec.select_character", "key.velletec.transform", "overlays [lock_on, powers_hud]"}) {
            // The part itself is the failure message, so a failing run names the missing entry.
            assertTrue(boot.contains(part), part);
        }
        // Progression is on by default: the login SyncPacket tells the client that only Mortal is owned.
        assertFalse(ClientPowerState.isUnlocked(PowerForm.HEROBRINE));
        assertTrue(ClientPowerState.isNextUnlock(PowerForm.NIGHTMARE));
    }
}
