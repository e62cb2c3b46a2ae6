/*
 * Checks which power state survives death, respawn, coming into tracking range and a game-mode
 * change. Each check reads both the server side (`PowerData`, `Awakening`, `Transform`,
 * `Ascension`) and the client mirror (`ClientPowerState`, `SuitState`), so a missing sync shows as
 * a mismatch. Each test starts as a Mortal with glow off on fresh ground. Any extra player a test
 * adds is removed at its end.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.ClientPowerState;
import com.velletec.client.suit.SuitState;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PlayTest {

    @BeforeEach
    void mortalAlone() {
        mortal();
        PowerData.setGlow(host.player, false);
        freshGround();
    }

    @Test
    void slainByMobsTheFormAndGlowComeBackButTheMeterStartsOver() {
        become("Herobrine");
        // Glow is switched on first, then three mobs are placed right beside the player to kill
        // them.
        play("press outline", "tick", "release outline", "mob 0 0 1", "mob 1 0 1", "mob -1 0 1");
        StringBuilder out = new StringBuilder();
        // Ticks one at a time until the output reports a death, stopping after 400 ticks. A player
        // who never dies then fails the next assert instead of hanging the run.
        for (int i = 0; i < 400 && !out.toString().contains("you died"); i++) out.append(play("tick"));
        assertTrue(out.toString().contains("[host] you died and respawned"), out.toString());
        clearMobs();
        play("tick");
        assertEquals(PowerForm.HEROBRINE, PowerData.getForm(host.player));
        assertEquals(PowerForm.HEROBRINE, ClientPowerState.form());
        assertTrue(ClientPowerState.glowOf(host.local.m_19879_()));
        // The form and glow came back, but the meter reads 0 on both server and client.
        assertEquals(0f, Awakening.meter(host.player));
        assertEquals(0f, ClientPowerState.awakening());
        assertTrue(play("frame").contains("AWAKENING 0%"));
    }

    @Test
    void deathTakesTheAwakeningAndTransformButOtherClonesKeepThem() {
        become("Herobrine");
        Awakening.awaken(host.player);
        tap("transform", 1);
        assertTrue(Transform.active(host.player));
        host.player.m_6469_(host.player.m_269291_().m_269341_(), 1000);   // the void
        play("tick");
        assertFalse(Awakening.awake(host.player) || Transform.active(host.player));
        assertFalse(ClientPowerState.awake() || Transform.transformed(host.local));
        // 1.8 is the plain height. It is compared with the 9.0 that a transformed Steve shows
        // later, so this proves the transform was undone.
        assertEquals(1.8f, host.player.m_20206_(), 1e-4);
        Awakening.awaken(host.player);
        tap("transform", 1);
        ServerPlayer before = host.player;
        host.respawn(false);   // back from the End: a clone that is no death
        // The new player object differs from the old one, yet awakening and transform carried over
        // because the respawn was not a death.
        assertTrue(host.player != before && Awakening.awake(host.player) && Transform.active(host.player));
        assertEquals(PowerForm.HEROBRINE, PowerData.getForm(host.player));
        tap("transform", 1);
        assertFalse(Transform.active(host.player));
        become("The Chosen One");
        tap("transform", 1);
        host.respawn(false);
        // The Chosen One's transform is tracked by `Ascension`, and it too survives such a
        // respawn.
        assertTrue(Ascension.active(host.player));
    }

    @Test
    void aPlayerWhoComesIntoRangeIsSeenInTheirFormGlowAndSize() {
        // Steve joins 300 blocks away, so the client has not yet been told of him and reads his
        // form as `NONE`.
        ServerPlayer steve = host.join("Steve", host.player.m_20185_() + 300, 0);
        Abilities.setForm(steve, PowerForm.ENTITY_303);
        PowerData.setGlow(steve, true);
        Awakening.awaken(steve);
        Transform.toggle(steve);
        play("tick");
        assertEquals(PowerForm.NONE, ClientPowerState.formOf(steve.m_19879_()));
        // Steve is moved to three blocks from the player. The next tick must deliver his form,
        // glow, transform and height together.
        steve.m_6034_(host.player.m_20185_() + 3, steve.m_20186_(), 3);
        play("tick");
        assertEquals(PowerForm.ENTITY_303, ClientPowerState.formOf(steve.m_19879_()));
        assertTrue(ClientPowerState.glowOf(steve.m_19879_()));
        Player seen = (Player) host.clientLevel.m_6815_(steve.m_19879_());
        assertTrue(seen instanceof AbstractClientPlayer && Transform.transformed(seen));
        assertEquals(9.0f, seen.m_20206_(), 1e-4);
        assertEquals(1f, SuitState.progress(seen, 0));   // already changed: shown whole at once
        Transform.toggle(steve);   // and a watcher hears of changes
        play("tick");
        // Toggling back after Steve is tracked reaches the client too, not only the first full
        // sync.
        assertFalse(Transform.transformed(seen));
        steve.m_146870_();
        host.server.m_6846_().remove(steve);
    }

    @Test
    void changingGameModeResyncsTheClient() {
        become("Nightmare");
        // Client state is forced to 77 before the mode change, so a 0 afterwards can only come
        // from a server resync.
        ClientPowerState.setAwakening(77f, true, false);
        play("gamemode creative", "tick");
        assertEquals(0f, ClientPowerState.awakening());
        assertFalse(play("frame").contains("RAGE"));
        assertTrue(ClientPowerState.awakens() && !ClientPowerState.awake());
        ClientPowerState.setAwakening(77f, true, false);
        play("gamemode spectator", "tick");
        assertEquals(0f, ClientPowerState.awakening());
        // In spectator mode, slot 0 is neither sealed nor put on cooldown by a use.
        assertFalse(use(1).contains("sealed"));
        assertEquals(0, PowerData.cooldowns(host.player)[0]);
    }
}
