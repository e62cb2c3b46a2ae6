/*
 * Drives the character select screen through PlayTest's scripted lines and checks both what the
 * client shows and the server state behind it. Before each test the player is made a survival
 * Mortal again with zero unlocks and zero levels, and that is synced, so every purchase starts
 * from scratch. One test buys Nightmare with levels and checks that its axes and effects come with
 * the form and go with it. The other checks refusals: a card out of order, too few levels and
 * packets sent past the screen, and that the cost follows how many forms are owned, not the form's
 * ordinal.
 */
package com.velletec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.item.ModItems;
import com.velletec.network.ModNetwork;
import com.velletec.network.SelectFormPacket;
import com.velletec.power.PowerData;
import com.velletec.power.PowerForm;
import com.velletec.power.Progression;

import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CharacterSelectTest extends PlayTest {

    @BeforeEach
    void mortalWithNothingBought() {
        mortal();
        // Zero unlocks means only Mortal is owned, so Nightmare is next in line and every later
        // card is locked.
        host.player.getPersistentData().m_128405_(Progression.UNLOCKED_KEY, 0);
        // Starting from zero makes the level counts asserted below depend only on the xp lines
        // each test plays.
        host.player.f_36078_ = 0;
        // The sync carries the reset unlock count to ClientPowerState, which the screen reads; the
        // tick lets it arrive.
        PowerData.sync(host.player);
        play("tick");
    }

    @Test
    void buyingNightmareWithLevelsGivesTheFormItsAxesAndPassives() {
        String shown = play("press select_character", "tick", "screen");
        assertTrue(shown.contains("Nightmare") && shown.contains("Unlock: 5 levels"), shown);
        assertTrue(shown.contains("Unlock earlier ones") && shown.contains("widget [Settings]"), shown);

        // Seven levels less the five the first unlock costs leaves the 2 asserted below.
        String out = play("xp 7", "click Nightmare", "tick 20");
        assertTrue(out.contains("[chat] Unlocked Nightmare!"), out);
        assertTrue(out.contains("[actionbar] You are now Nightmare"), out);
        assertEquals(2, host.player.f_36078_);
        assertEquals(PowerForm.NIGHTMARE, ClientPowerState.form());
        assertEquals(ModItems.NIGHTMARE_AXE.get(), host.player.m_21205_().m_41720_());
        assertEquals(ModItems.NIGHTMARE_AXE.get(), host.player.m_21206_().m_41720_());
        assertTrue((host.player.m_21124_(MobEffects.f_19600_) != null) && (host.player.m_21124_(MobEffects.f_19596_) != null));

        // Back to Mortal: the bought form stays owned, the axes and passives go.
        out = play("press select_character", "tick", "screen", "click Mortal", "tick");
        assertTrue(out.contains("Selected") && out.contains("[actionbar] You are now Mortal"), out);
        assertTrue(host.player.m_21205_().m_41619_() && host.player.m_21206_().m_41619_());
        assertFalse((host.player.m_21124_(MobEffects.f_19600_) != null) || (host.player.m_21124_(MobEffects.f_19596_) != null));
        assertTrue(ClientPowerState.isUnlocked(PowerForm.NIGHTMARE));
    }

    @Test
    void lockedFormsAreRefusedAndCostsFollowTheUnlockOrder() {
        // A card neither owned nor next in line sends nothing and leaves the screen open.
        host.mc.m_91106_().played.clear();
        String out = play("press select_character", "tick", "click Herobrine", "tick");
        assertFalse(out.contains("[actionbar]"), out);
        // The refused click still plays a sound; the played list was cleared first, so that sound
        // is the first entry.
        assertEquals("minecraft:f_12507_", host.mc.m_91106_().played.get(0).m_7904_().toString());
        assertInstanceOf(CharacterSelectScreen.class, host.mc.f_91080_);
        // The next one, short of levels: refused, nothing taken.
        out = play("xp 3", "click Nightmare", "tick");
        assertTrue(out.contains("Nightmare needs 5 XP levels (you have 3)."), out);
        // Nothing was charged: all three levels given are still there.
        assertEquals(3, host.player.f_36078_);
        // A packet skipping ahead is refused; one out of range is dropped.
        ModNetwork.CHANNEL.sendToServer(new SelectFormPacket(PowerForm.HEROBRINE.ordinal()));
        // values().length is one past the last ordinal, the smallest index out of range; it is
        // dropped without a message.
        ModNetwork.CHANNEL.sendToServer(new SelectFormPacket(PowerForm.values().length));
        out = play("tick");
        assertTrue(out.contains("Locked. Unlock Nightmare first."), out);
        // Neither packet changed the form.
        assertEquals(PowerForm.NONE, PowerData.getForm(host.player));
        // The second unlock costs the second cost (10), not the one at its ordinal.
        host.player.getPersistentData().m_128405_(Progression.UNLOCKED_KEY, 1);
        PowerData.sync(host.player);
        // With one unlock owned, The Chosen One is next. The 3 levels still held plus 9 more make
        // 12, which covers the cost of 10 and leaves the 2 asserted below.
        out = play("xp 9", "press select_character", "tick", "screen", "click The Chosen One", "tick");
        assertTrue(out.contains("Unlock: 10 levels") && out.contains("Unlocked The Chosen One!"), out);
        assertEquals(PowerForm.CHOSEN_ONE, PowerData.getForm(host.player));
        assertEquals(2, host.player.f_36078_);
    }
}
