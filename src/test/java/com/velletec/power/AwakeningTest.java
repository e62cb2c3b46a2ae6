/*
 * Covers the awakening meter: fighting fills it, a full meter wakes the form with messages, HUD
 * text, client state, effects and flight, and dormant forms keep some ability slots sealed. Before
 * each test, mortal() and freshGround() set the starting form and ground. use() returns the
 * session's output, and tests look in it for the word "sealed". The meter is read both directly
 * through Awakening.meter and through the HUD text.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.ClientPowerState;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AwakeningTest extends PlayTest {

    @BeforeEach
    void mortalAlone() {
        mortal();
        freshGround();
    }

    @Test
    void fightingFillsTheMeterAndAwakeningUnsealsTheForm() {
        become("Herobrine");
        assertTrue(hud().contains("AWAKENING 0%"), hud());
        assertTrue(use(1).contains("Void Beam is sealed"));
        StringBuilder out = new StringBuilder();
        // The loop stops after 30 rounds or as soon as the gathered output shows the awakening
        // message.
        for (int i = 0; i < 30 && !out.toString().contains("HAS AWAKENED"); i++) {
            // With the player counted as one entity, fewer than two means no mob is left, so a new
            // one is spawned 2 blocks ahead.
            if (host.level.entities().size() < 2) play("mob 0 0 2", "tick");
            out.append(play("attack", "tick 12"));
            // Checked after the first round only: the regex accepts 1 to 99 percent, so one hit
            // must have moved the meter without filling it.
            if (i == 0) assertTrue(hud().matches(".*AWAKENING [1-9]\\d?%.*"), hud());
        }
        assertTrue(out.toString().contains("[actionbar] HEROBRINE HAS AWAKENED"), out.toString());
        assertTrue(out.toString().contains("[chat] Press G to transform."), out.toString());
        assertTrue(hud().contains("AWAKENED"), hud());
        assertTrue(ClientPowerState.awake());
        // awake buffs and flight come with it, and the sealed beam now fires
        assertEquals(4, host.player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertTrue(host.player.m_150110_().f_35936_);
        assertFalse(use(3).contains("sealed"));
        // A positive slot-0 cooldown shows the beam that was sealed before really fired.
        assertTrue(PowerData.cooldowns(host.player)[0] > 0);
    }

    @Test
    void theMeterCountsTakenHitsFullAndDealtHitsCapped() {
        become("Nightmare");
        Monster mob = host.mob(0, 0, 3);
        // A 100-point hit counts only 48 (40 × 1.2) toward the meter.
        mob.m_6469_(host.player.m_269291_().m_269075_(host.player), 100);   // capped at 40 x 1.2
        assertEquals(48f, Awakening.meter(host.player), 0.01f);
        host.player.m_6469_(host.player.m_269291_().m_269075_(host.player), 4); // own hit: taken side only
        // 4 points taken moved the meter from 48 to 58, so taken damage adds 10 here on top of the
        // capped dealt side.
        assertEquals(58f, Awakening.meter(host.player), 0.01f);
        play("tick");
        // This form's HUD labels the same meter RAGE.
        assertTrue(hud().contains("RAGE 58%"), hud());
        // a form change drops the meter; creative never fills it; a form without awakening shows none
        become("Herobrine");
        assertEquals(0f, Awakening.meter(host.player));
        play("gamemode creative", "tick");
        // The mob takes 10 from the player in creative, yet the meter stays at 0.
        host.mob(0, 0, 3).m_6469_(host.player.m_269291_().m_269075_(host.player), 10);
        assertEquals(0f, Awakening.meter(host.player));
        play("gamemode survival");
        become("The Chosen One");
        // The Chosen One takes the same hit and still shows no meter and no AWAKENING text.
        host.mob(0, 0, 3).m_6469_(host.player.m_269291_().m_269075_(host.player), 10);
        assertEquals(0f, Awakening.meter(host.player));
        assertFalse(hud().contains("AWAKENING"), hud());
    }

    @Test
    void dormantFormsSealOnlyTheirLockedSlotsAtNoCostAndCreativeIsExempt() {
        become("Entity 303");
        // slot 0 (Inferno Laser) and slot 4 (Magma Eruption) are sealed and start no cooldown; slot 1 (Blast Wave) is not
        assertTrue(use(1).contains("Inferno Laser is sealed"));
        select(1);
        use(1);
        // A positive slot-1 cooldown shows the unsealed slot fired and paid its cost.
        assertTrue(PowerData.cooldowns(host.player)[1] > 0);
        select(4);
        assertTrue(use(1).contains("Magma Eruption is sealed"));
        // A sum of 0 shows neither sealed slot started a cooldown.
        assertEquals(0, PowerData.cooldowns(host.player)[0] + PowerData.cooldowns(host.player)[4]);
        play("gamemode creative", "tick");
        // In creative the sealed slot fires, yet the form stays ENTITY_303 and is not awake.
        assertFalse(use(1).contains("sealed"));
        assertEquals(PowerForm.ENTITY_303, PowerData.getForm(host.player));
        assertFalse(Awakening.awake(host.player));
    }
}
