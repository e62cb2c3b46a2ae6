package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.entity.VPProjectile;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NightmarePowersTest extends PlayTest {
    private static int area;

    /** A fresh, dormant Nightmare on untouched ground, slot 0 selected, no mobs about. */
    @BeforeEach
    void nightmare() {
        host.mc.m_91152_(null);
        host.player.m_143403_(Player.GameMode.SURVIVAL);
        Abilities.setForm(host.player, PowerForm.NONE);
        clearMobs();
        host.player.m_6034_(300.5 * ++area, Host.SURFACE, 0.5);
        host.player.m_21153_(20);
        play("look 0 0", "/progression false", "tick");
        assertTrue(play("press select_character", "tick", "release select_character", "click Nightmare", "tick")
                .contains("You are now Nightmare"));
    }

    static void clearMobs() {
        for (Entity e : List.copyOf(host.level.entities())) if (!(e instanceof Player)) e.m_146870_();
    }

    /** H held and the wheel turned: down (-1) selects the next ability, up (1) the one before. */
    static void cycle(int wheel) {
        play("press cycle_move", "scroll " + wheel, "release cycle_move");
    }

    static String use(int ticks) {
        return play("press use_move", "tick", "release use_move", "tick " + ticks);
    }

    static long projectiles() {
        return host.level.entities().stream().filter(e -> e instanceof VPProjectile).count();
    }

    @Test
    void theNightmarePlaysItsAbilities() {
        assertTrue(use(1).contains("[actionbar] Heart Beam is sealed. Fight to fill your Awakening meter."));
        // Reaper's Reel: the axe flies 20 blocks, hooks the mob and drags it back
        cycle(-1);
        LivingEntity a = host.mob(0, 0, 20);
        use(30);
        assertEquals(6, a.m_21223_(), 0.01);
        assertTrue(a.m_20280_(host.player) < 64, "reeled to " + a.m_20182_());
        assertEquals(0, projectiles());
        clearMobs();
        // Energy Particles: a homing stream onto a mob off to the side
        cycle(-1);
        LivingEntity b = host.mob(4, 0, 8);
        use(25);
        assertTrue(b.m_21223_() < 20, "particles " + b.m_21223_());
        clearMobs();
        // Revenge Rush: the Nightmare dashes through both mobs
        cycle(-1);
        LivingEntity c = host.mob(-4, 0, 6), d = host.mob(4, 0, 6);
        use(20);
        assertTrue(c.m_21223_() <= 10 && d.m_21223_() <= 10, c.m_21223_() + " " + d.m_21223_());
        clearMobs();
        // enraged, the sealed slots open
        Awakening.awaken(host.player);
        play("tick");
        // Knockout Orb: bursts on the first mob and knocks out everything within 22 blocks
        cycle(-1);
        LivingEntity e = host.mob(0, 0, 8), f = host.mob(12, 0, 18);
        use(12);
        for (LivingEntity m : List.of(e, f)) {
            assertEquals(10, m.m_21223_(), 0.01);
            assertEquals(9, m.m_21124_(MobEffects.f_19597_).m_19564_());
            assertNotNull(m.m_21124_(MobEffects.f_19610_));
            assertEquals(4, m.m_21124_(MobEffects.f_19613_).m_19564_());
        }
        clearMobs();
        // Pillar of Light: falls on the mob aimed at and erases all life within 10 blocks
        cycle(-1);
        LivingEntity g = host.mob(0, 0, 8), h = host.mob(6, 0, 8), spared = host.mob(0, 0, 22);
        use(25);
        assertFalse(g.m_6084_());
        assertFalse(h.m_6084_());
        assertTrue(spared.m_6084_());
        clearMobs();
        // Heart Beam, now unsealed and held: the mob in the beam is erased
        cycle(-1);
        LivingEntity i = host.mob(0, 0, 8);
        play("press use_move", "tick 6");
        assertFalse(i.m_6084_());
        play("release use_move", "tick 12");
    }

    @Test
    void sealedSlotsRefuseWhileDormantStartNoCooldownAndOpenInCreative() {
        assertTrue(use(1).contains("Heart Beam is sealed"));
        cycle(1);
        assertTrue(use(1).contains("Pillar of Light is sealed"));
        cycle(1);
        assertTrue(use(1).contains("Knockout Orb is sealed"));
        assertEquals(0, projectiles());
        for (int cd : PowerData.cooldowns(host.player)) assertEquals(0, cd);
        // a creative player is never dormant
        play("gamemode creative");
        assertFalse(use(1).contains("sealed"));
        assertEquals(1, projectiles());
    }

    @Test
    void revengeRushIsNotSpentWithoutAFoeWithin16Blocks() {
        for (int i = 0; i < 3; i++) cycle(-1);
        LivingEntity far = host.mob(0, 0, 20);
        use(10);
        assertEquals(0, PowerData.cooldowns(host.player)[3]);
        assertEquals(20, far.m_21223_(), 0.01);
        LivingEntity near = host.mob(0, 0, 10);
        use(10);
        assertTrue(PowerData.cooldowns(host.player)[3] > 100);
        assertEquals(10, near.m_21223_(), 0.01);
    }

    @Test
    void thePillarSparesCreativePlayersStandingInIt() {
        Awakening.awaken(host.player);
        ServerPlayer steve = host.join("Steve", host.player.m_20185_(), 8.5);
        steve.m_143403_(Player.GameMode.CREATIVE);
        LivingEntity mob = host.mob(2, 0, 8);
        cycle(1);
        use(20);
        assertFalse(mob.m_6084_());
        assertTrue(steve.m_6084_());
        assertEquals(20, steve.m_21223_(), 0.01);
        host.server.m_6846_().remove(steve);
        steve.m_146870_();
    }
}
