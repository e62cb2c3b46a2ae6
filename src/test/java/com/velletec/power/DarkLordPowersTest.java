package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;

import host.Host;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class DarkLordPowersTest extends PlayTest {

    @Test
    void theDarkLordPlaysHisSixAbilities() {
        startAs("The Dark Lord");
        // Explosive Fireball: explodes on the mob ahead, burns it
        LivingEntity a = host.mob(0, 0, 6);
        use(8);
        assertTrue(a.m_21223_() < 20 && a.m_6060_(), "fireball " + a.m_21223_());
        clearMobs();
        // Blade Split: a fan of blades, 7 damage and Wither II
        select(1);
        // Five ahead, in the fan.
        LivingEntity b = host.mob(0, 0, 5);
        use(6);
        // 20 less 7 is 13. Amplifier 1 is Wither II.
        assertEquals(13, b.m_21223_(), 0.01);
        assertEquals(1, b.m_21124_(MobEffects.f_19615_).m_19564_());
        clearMobs();
        // Dark Orbs: homing orbs curve onto a mob off to the side, Wither III
        select(2);
        // Five to the side, so only orbs that curve can reach it.
        LivingEntity c = host.mob(5, 0, 7);
        use(20);
        assertTrue(c.m_21223_() < 20, "orbs " + c.m_21223_());
        // Amplifier 2 is Wither III.
        assertEquals(2, c.m_21124_(MobEffects.f_19615_).m_19564_());
        clearMobs();
        // Spike Field: the rings reach a mob behind the player and toss it up
        select(3);
        LivingEntity d = host.mob(0, 0, -4);
        use(6);
        // 20 less 9 is 11.
        assertEquals(11, d.m_21223_(), 0.01);
        assertTrue(d.m_20186_() > Host.SURFACE + 0.5, "tossed to " + d.m_20186_());
        clearMobs();
        // Unstable Laser, held: the mob in the beam is erased
        select(4);
        LivingEntity e = host.mob(0, 0, 5);
        hold(12);
        assertFalse(e.m_6084_());
        // Explosive Blast: after the charge a 32-block blast hurts a mob 20 blocks off
        select(5);
        // 20 blocks off is inside the 32-block blast; 45 is outside it.
        LivingEntity f = host.mob(0, 0, 20), far = host.mob(0, 0, 45);
        use(16);
        // Untouched while the charge lasts; the blast lands in the next 4 ticks.
        assertEquals(20, f.m_21223_(), 0.01);
        play("tick 4");
        assertTrue(f.m_21223_() < 20 && f.m_6060_(), "blast " + f.m_21223_());
        assertEquals(20, far.m_21223_(), 0.01);
        assertNotNull(host.player.m_21124_(MobEffects.f_19591_));
    }
}
