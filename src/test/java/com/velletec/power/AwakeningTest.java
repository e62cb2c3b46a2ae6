package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.ClientPowerState;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AwakeningTest extends PlayTest {

    @BeforeEach
    void mortalAlone() {
        host.mc.m_91152_(null);
        host.player.m_143403_(Player.GameMode.SURVIVAL);
        Abilities.setForm(host.player, PowerForm.NONE);
        for (Entity e : List.copyOf(host.level.entities())) if (!(e instanceof Player)) e.m_146870_();
        host.player.m_21153_(20);
        play("/progression false", "tick");
    }

    static String become(String card) {
        return play("press select_character", "tick", "release select_character", "click " + card, "tick");
    }

    static String hud() {
        return play("frame").lines().filter(l -> l.startsWith("hud texts:")).findFirst().orElse("");
    }

    @Test
    void fightingFillsTheMeterAndAwakeningUnsealsTheForm() {
        become("Herobrine");
        assertTrue(hud().contains("AWAKENING 0%"), hud());
        assertTrue(play("press use_move", "tick", "release use_move", "tick").contains("Void Beam is sealed"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 30 && !out.toString().contains("HAS AWAKENED"); i++) {
            if (host.level.entities().size() < 2) play("mob 0 0 2", "tick");
            out.append(play("attack", "tick 12"));
            if (i == 0) assertTrue(hud().matches(".*AWAKENING [1-9]\\d?%.*"), hud());
        }
        assertTrue(out.toString().contains("[actionbar] HEROBRINE HAS AWAKENED"), out.toString());
        assertTrue(out.toString().contains("[chat] Press G to transform."), out.toString());
        assertTrue(hud().contains("AWAKENED"), hud());
        assertTrue(ClientPowerState.awake());
        // awake buffs and flight come with it, and the sealed beam now fires
        assertEquals(4, host.player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertTrue(host.player.m_150110_().f_35936_);
        assertFalse(play("press use_move", "tick", "release use_move", "tick 3").contains("sealed"));
        assertTrue(PowerData.cooldowns(host.player)[0] > 0);
    }

    @Test
    void theMeterCountsTakenHitsFullAndDealtHitsCapped() {
        become("Nightmare");
        Monster mob = host.mob(0, 0, 3);
        mob.m_6469_(host.player.m_269291_().m_269075_(host.player), 100);   // capped at 40 x 1.2
        assertEquals(48f, Awakening.meter(host.player), 0.01f);
        host.player.m_6469_(host.player.m_269291_().m_269075_(host.player), 4); // own hit: taken side only
        assertEquals(58f, Awakening.meter(host.player), 0.01f);
        play("tick");
        assertTrue(hud().contains("RAGE 58%"), hud());
        // a form change drops the meter; creative never fills it; a form without awakening shows none
        become("Herobrine");
        assertEquals(0f, Awakening.meter(host.player));
        play("gamemode creative", "tick");
        host.mob(0, 0, 3).m_6469_(host.player.m_269291_().m_269075_(host.player), 10);
        assertEquals(0f, Awakening.meter(host.player));
        play("gamemode survival");
        become("The Chosen One");
        host.mob(0, 0, 3).m_6469_(host.player.m_269291_().m_269075_(host.player), 10);
        assertEquals(0f, Awakening.meter(host.player));
        assertFalse(hud().contains("AWAKENING"), hud());
    }

    @Test
    void dormantFormsSealOnlyTheirLockedSlotsAndCreativeIsExempt() {
        become("Entity 303");
        // slot 0 (Inferno Laser) is sealed, slot 1 (Blast Wave) is not
        assertTrue(play("press use_move", "tick", "release use_move", "tick").contains("Inferno Laser is sealed"));
        play("press cycle_move", "scroll -1", "release cycle_move", "press use_move", "tick", "release use_move", "tick");
        assertEquals(1, ClientPowerState.selected());
        assertTrue(PowerData.cooldowns(host.player)[1] > 0);
        play("press cycle_move", "scroll -1", "scroll -1", "scroll -1", "release cycle_move");
        assertTrue(play("press use_move", "tick", "release use_move", "tick").contains("Magma Eruption is sealed"));
        play("gamemode creative", "tick");
        assertFalse(play("press use_move", "tick", "release use_move", "tick").contains("sealed"));
        assertEquals(PowerForm.ENTITY_303, PowerData.getForm(host.player));
        assertFalse(Awakening.awake(host.player));
    }
}
