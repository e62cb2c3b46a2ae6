package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.entity.VPProjectile;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NightmarePowersTest extends PlayTest {

    /** A fresh, dormant Nightmare on untouched ground, slot 0 selected, no mobs about. */
    @BeforeEach
    void nightmare() {
        startAs("Nightmare");
    }

    @Test
    void theNightmarePlaysItsAbilities() {
        // While dormant, slot 0 is sealed and only reports that.
        assertTrue(use(1).contains("[actionbar] Heart Beam is sealed. Fight to fill your Awakening meter."));
        // Reaper's Reel: the axe flies 20 blocks, hooks the mob and drags it back
        select(1);
        LivingEntity a = host.mob(0, 0, 20);
        use(30);
        // The reel deals 14: 20 - 14 = 6.
        assertEquals(6, a.m_21223_(), 0.01);
        // A squared distance under 64 means it was dragged to within 8 blocks.
        assertTrue(a.m_20280_(host.player) < 64, "reeled to " + a.m_20182_());
        assertTrue(host.level.entities().stream().noneMatch(e -> e instanceof VPProjectile), "the axe is back");
        clearMobs();
        // Energy Particles: a homing stream onto a mob off to the side
        select(2);
        LivingEntity b = host.mob(3, 0, 8);
        use(25);
        assertTrue(b.m_21223_() < 20, "particles " + b.m_21223_());
        clearMobs();
        // Revenge Rush: the Nightmare dashes through both mobs
        select(3);
        LivingEntity c = host.mob(-4, 0, 6), d = host.mob(4, 0, 6);
        use(20);
        // Each mob takes at least 10.
        assertTrue(c.m_21223_() <= 10 && d.m_21223_() <= 10, c.m_21223_() + " " + d.m_21223_());
        clearMobs();
        // enraged, the sealed slots open
        Awakening.awaken(host.player);
        play("tick");
        // Knockout Orb: bursts on the first mob and knocks out everything within 22 blocks
        select(4);
        LivingEntity e = host.mob(0, 0, 8), f = host.mob(12, 0, 18);
        use(12);
        for (LivingEntity m : List.of(e, f)) {
            // Both mobs, including the one 12 to the side and 18 ahead, take 10 and get amplifier
            // 9 and 4 effects.
            assertEquals(10, m.m_21223_(), 0.01);
            assertEquals(9, m.m_21124_(MobEffects.f_19597_).m_19564_());
            assertNotNull(m.m_21124_(MobEffects.f_19610_));
            assertEquals(4, m.m_21124_(MobEffects.f_19613_).m_19564_());
        }
        clearMobs();
        // Pillar of Light: falls on the mob aimed at and erases all life within 10 blocks
        select(5);
        // The mob 6 to the side falls inside the 10-block radius; the one at 22 lies 14 from the
        // aimed mob.
        LivingEntity g = host.mob(0, 0, 8), h = host.mob(6, 0, 8), spared = host.mob(0, 0, 22);
        use(25);
        assertFalse(g.m_6084_());
        assertFalse(h.m_6084_());
        assertTrue(spared.m_6084_());
        clearMobs();
        // Heart Beam, now unsealed and held: the mob in the beam is erased
        select(0);
        LivingEntity i = host.mob(0, 0, 8);
        hold(6);
        assertFalse(i.m_6084_());
    }

    @Test
    void revengeRushIsNotSpentWithoutAFoeWithin16Blocks() {
        select(3);
        LivingEntity far = host.mob(0, 0, 20);
        use(10);
        // With the only foe at 20, beyond 16, no cooldown starts and no damage is dealt.
        assertEquals(0, PowerData.cooldowns(host.player)[3]);
        assertEquals(20, far.m_21223_(), 0.01);
        LivingEntity near = host.mob(0, 0, 10);
        use(10);
        assertTrue(PowerData.cooldowns(host.player)[3] > 100);
        // At 10 blocks the rush is spent and deals 10.
        assertEquals(10, near.m_21223_(), 0.01);
    }

    @Test
    void thePillarSparesCreativePlayersStandingInIt() {
        Awakening.awaken(host.player);
        // A creative player stands inside the pillar's radius.
        ServerPlayer steve = host.join("Steve", host.player.m_20185_(), 8.5);
        steve.m_143403_(Player.GameMode.CREATIVE);
        LivingEntity mob = host.mob(2, 0, 8);
        select(5);
        use(20);
        assertFalse(mob.m_6084_());
        assertTrue(steve.m_6084_());
        assertEquals(20, steve.m_21223_(), 0.01);
        host.server.m_6846_().remove(steve);
        steve.m_146870_();
    }
}
