/*
 * Runs each of the six Mortal powers by slot and checks its effect. It then checks the cooldown
 * rules: a cooling slot refuses use, a refused power costs nothing, the config multiplier scales
 * cooldowns and creative players get none. Health checks assume mobs start at 20, so each expected
 * value is 20 minus the power's damage.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.VPConfig;
import com.velletec.client.ClientPowerState;
import com.velletec.entity.VPProjectile;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MortalPowersTest extends PlayTest {

    @BeforeEach
    void mortalAlone() {
        mortal();
        // The array returned is the live one: the second test keeps a reference and sees later
        // uses change it. It is zeroed in place and synced so the client starts from zero too.
        Arrays.fill(PowerData.cooldowns(host.player), 0);
        PowerData.sync(host.player);
        // The three effects granted by Second Wind and Battle Cry are removed first. A later
        // not-null check can then only pass because of a use in the current test.
        for (var e : List.of(MobEffects.f_19605_, MobEffects.f_19600_, MobEffects.f_19596_)) host.player.m_21195_(e);
        freshGround();
        play("tick 9");
    }

    @Test
    void mortalPlaysItsSixPowers() {
        // Power Strike: the foe in front takes 8 and is sent flying
        select(0);
        Monster front = host.mob(0, 0, 2.5);
        use(8);
        // 20 minus the 8 from Power Strike.
        assertEquals(12f, front.m_21223_());
        play("tick 3");
        assertTrue(front.m_20189_() - host.player.m_20189_() > 3, "knocked away");
        // The HUD shows the cooling slot's seconds with one decimal, between its name and the next
        // power's name.
        assertTrue(hud().matches(".*Power Strike, \\d\\.\\d, Sweep Kick.*"), hud());
        // Sweep Kick: everything close takes 4 and is slowed
        clearMobs();
        Monster left = host.mob(-2, 0, 0), right = host.mob(2, 0, 1);
        select(1);
        use(5);
        for (Monster m : List.of(left, right)) {
            // Each mob took 4 and got slowness amplifier 2.
            assertEquals(16f, m.m_21223_());
            assertEquals(2, m.m_21124_(MobEffects.f_19597_).m_19564_());
        }
        // Combat Roll: a dodging roll forward
        clearMobs();
        play("tick 20");
        double z = host.player.m_20189_();
        select(2);
        use(1);
        assertTrue(Dash.dodging(host.player));
        play("tick 5");
        assertTrue(host.player.m_20189_() - z > 1.5);
        // Second Wind: three hearts back and regeneration
        host.player.m_21153_(10);
        select(3);
        use(1);
        assertTrue(host.player.m_21223_() >= 16f);
        assertNotNull(host.player.m_21124_(MobEffects.f_19605_));
        // Battle Cry: strength and speed for me, weakness for those around
        Monster near = host.mob(0, 0, 4);
        select(4);
        use(1);
        assertNotNull(host.player.m_21124_(MobEffects.f_19600_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19596_));
        assertNotNull(near.m_21124_(MobEffects.f_19613_));
        // Rock Throw: a rock flies (the client sees it) and hits the foe ahead for 6
        clearMobs();
        play("tick 10");
        Monster far = host.mob(0, 0, 7);
        select(5);
        use(6);
        // The rock is checked on the client level, so it must be synced there while in flight.
        assertTrue(host.clientLevel.entities().stream().anyMatch(e -> e instanceof VPProjectile));
        play("tick 6");
        // 20 minus the rock's 6. The server check on the next line shows the rock is removed on
        // impact.
        assertEquals(14f, far.m_21223_());
        assertTrue(host.level.entities().stream().noneMatch(e -> e instanceof VPProjectile), "rock gone after the hit");
    }

    @Test
    void aCooldownRefusesTheNextUseAndARefusedPowerCostsNothing() {
        int[] cd = PowerData.cooldowns(host.player);
        select(0);
        Monster first = host.mob(0, 0, 2.5);
        use(8);
        assertEquals(12f, first.m_21223_());
        // Both the server array and the client's copy show the cooldown, so the refusal below
        // comes from the cooldown itself.
        assertTrue(cd[0] > 40 && ClientPowerState.cooldown(0) > 40);
        clearMobs();
        Monster second = host.mob(0, 0, 2.5);
        use(8);
        assertEquals(20f, second.m_21223_(), "still cooling down");
        clearMobs();
        // Full health gives Second Wind nothing to do, so it must be refused.
        host.player.m_21153_(20);
        // Second Wind at full health and Combat Roll in mid-air do nothing and start no cooldown
        select(3);
        use(2);
        assertEquals(0, cd[3]);
        assertNull(host.player.m_21124_(MobEffects.f_19605_));
        select(2);
        // Six blocks up, the player is in mid-air, where Combat Roll refuses and no dodge starts.
        host.player.m_6034_(host.player.m_20185_(), host.player.m_20186_() + 6, host.player.m_20189_());
        use(1);
        assertEquals(0, cd[2]);
        assertFalse(Dash.dodging(host.player));
        play("tick 30");
        // the cooldown scales with the config multiplier; creative players get none
        VPConfig.COMMON.cooldownMultiplier.set(0.5);
        select(4);
        use(1);
        // A base of 500 times 0.5 gives 250. The stored value has already lost one tick, hence the
        // +1.
        assertEquals(250, cd[4] + 1, "500 x 0.5, one tick counted down");
        // Restored at once because the config is shared with every other test.
        VPConfig.COMMON.cooldownMultiplier.set(1.0);
        // Cleared by hand so the creative use below starts from 0. Its effect being present proves
        // the power ran and simply set no cooldown.
        cd[4] = 0;
        play("gamemode creative");
        use(1);
        assertEquals(0, cd[4]);
        assertNotNull(host.player.m_21124_(MobEffects.f_19600_));
    }
}
