package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.entity.VPProjectile;

import host.Host;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DarkLordPowersTest extends PlayTest {
    private static int area;

    /** A fresh Dark Lord on untouched ground, slot 0 selected, no mobs about. */
    @BeforeEach
    void darkLord() {
        host.mc.m_91152_(null);
        host.player.m_143403_(Player.GameMode.SURVIVAL);
        Abilities.setForm(host.player, PowerForm.NONE);
        clearMobs();
        host.player.m_6034_(300.5 * ++area, Host.SURFACE, 0.5);
        host.player.m_21153_(20);
        play("look 0 0", "/progression false", "tick");
        assertTrue(play("press select_character", "tick", "release select_character", "click The Dark Lord", "tick")
                .contains("You are now The Dark Lord"));
    }

    static void clearMobs() {
        for (Entity e : List.copyOf(host.level.entities())) if (!(e instanceof Player)) e.m_146870_();
    }

    /** H held, the wheel turned down once per step: the next ability. */
    static void next() {
        play("press cycle_move", "scroll -1", "release cycle_move");
    }

    static String use(int ticks) {
        return play("press use_move", "tick", "release use_move", "tick " + ticks);
    }

    static long projectiles() {
        return host.level.entities().stream().filter(e -> e instanceof VPProjectile).count();
    }

    @Test
    void theDarkLordPlaysHisSixAbilities() {
        // Explosive Fireball: explodes on the mob ahead, burns it
        LivingEntity a = host.mob(0, 0, 6);
        use(8);
        assertTrue(a.m_21223_() < 20 && a.m_6060_(), "fireball " + a.m_21223_());
        clearMobs();
        // Blade Split: a fan of blades, 7 damage and Wither II
        next();
        LivingEntity b = host.mob(0, 0, 5);
        use(6);
        assertEquals(13, b.m_21223_(), 0.01);
        assertEquals(1, b.m_21124_(MobEffects.f_19615_).m_19564_());
        clearMobs();
        // Dark Orbs: homing orbs curve onto a mob off to the side, Wither III
        next();
        LivingEntity c = host.mob(5, 0, 7);
        use(20);
        assertTrue(c.m_21223_() < 20, "orbs " + c.m_21223_());
        assertEquals(2, c.m_21124_(MobEffects.f_19615_).m_19564_());
        clearMobs();
        // Spike Field: the rings reach a mob behind the player and toss it up
        next();
        LivingEntity d = host.mob(0, 0, -4);
        use(6);
        assertEquals(11, d.m_21223_(), 0.01);
        assertTrue(d.m_20186_() > Host.SURFACE + 0.5, "tossed to " + d.m_20186_());
        clearMobs();
        // Unstable Laser, held: the mob in the beam is erased
        next();
        LivingEntity e = host.mob(0, 0, 5);
        play("press use_move", "tick 12");
        assertFalse(e.m_6084_());
        play("release use_move", "tick 12");
        // Explosive Blast: after the charge a 32-block blast hurts a mob 20 blocks off
        next();
        LivingEntity f = host.mob(0, 0, 20), far = host.mob(0, 0, 45);
        use(16);
        assertEquals(20, f.m_21223_(), 0.01);
        play("tick 4");
        assertTrue(f.m_21223_() < 20 && f.m_6060_(), "blast " + f.m_21223_());
        assertEquals(20, far.m_21223_(), 0.01);
        assertNotNull(host.player.m_21124_(MobEffects.f_19591_));
    }

    @Test
    void aCooldownRefusesTheNextUseUntilItRunsOutAndCreativeHasNone() {
        use(1);
        assertEquals(1, projectiles());
        assertEquals(40, PowerData.cooldowns(host.player)[0], 1);
        play("tick 30");
        assertTrue(hud().contains("Explosive Fireball, 0."), hud());
        use(1);
        assertEquals(1, projectiles());
        play("tick 10");
        use(1);
        assertEquals(2, projectiles());
        // creative starts no cooldown: once the last one runs out, it fires back to back
        play("gamemode creative", "tick 40");
        long before = projectiles();
        use(1);
        use(1);
        assertEquals(before + 2, projectiles());
        assertEquals(0, PowerData.cooldowns(host.player)[0]);
    }

    @Test
    void theUnstableLaserRunsTenTicksOnATapAndOnlyWhileHeldAfterThat() {
        play("gamemode creative");
        for (int i = 0; i < 4; i++) next();
        play("press use_move", "tick", "release use_move", "tick 6");
        LivingEntity early = host.mob(0, 0, 4);
        play("tick 4");
        assertFalse(early.m_6084_());
        LivingEntity late = host.mob(0, 0, 4);
        play("tick 4");
        assertTrue(late.m_6084_());
        // held, the beam outlasts the ten ticks and stops on release
        play("press use_move", "tick 30");
        LivingEntity held = host.mob(0, 0, 4);
        play("tick 3");
        assertFalse(held.m_6084_());
        play("release use_move", "tick 2");
        LivingEntity after = host.mob(0, 0, 4);
        play("tick 4");
        assertTrue(after.m_6084_());
    }

    static String hud() {
        return play("frame").lines().filter(l -> l.startsWith("hud texts:")).findFirst().orElse("");
    }
}
