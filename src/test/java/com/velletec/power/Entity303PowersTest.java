package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from startAs. The long test calls freshGround between abilities because the
 * blasts break the ground.
 */
class Entity303PowersTest extends PlayTest {

    /** A fresh, dormant Entity 303 on untouched ground, slot 0 selected, no mobs about. */
    @BeforeEach
    void entity303() {
        startAs("Entity 303");
    }

    @Test
    void entity303PlaysHisSixAbilities() {
        // Blast Wave: burns and hurls everything within 32, harder up close, never under 8; the ground breaks
        select(1);
        Monster near = host.mob(0, 0, 4), far = host.mob(0, 0, -20);
        BlockPos stoodOn = host.player.m_20183_().m_7495_();
        use(1);
        // The near mob, spawned 4 ahead, must be badly hurt, burning and thrown past 4.5.
        assertTrue(near.m_21223_() < 6 && near.m_6060_() && near.m_20189_() > host.player.m_20189_() + 4.5,
                near.m_21223_() + " at " + near.m_20189_());
        // At 20 blocks away only the minimum of 8 applies: 20 - 8 = 12.
        assertEquals(12, far.m_21223_(), 0.01);
        assertTrue(far.m_6060_());
        play("tick 6");
        // Both the block underfoot and one a level down and three ahead must now be air.
        assertTrue(host.level.m_8055_(stoodOn.m_7918_(0, -1, 3)).m_60795_() && host.level.m_8055_(stoodOn).m_60795_());
        // Hellfire Chains: bind, slow and burn the foes, then blow them up; the kills awaken the form
        freshGround();
        select(2);
        List<Monster> foes = List.of(host.mob(-3, 0, 6), host.mob(3, 0, 6), host.mob(0, 0, 9));
        StringBuilder out = new StringBuilder(use(1));
        for (Monster m : foes) {
            // Binding costs each foe 4 of its 20.
            assertEquals(16, m.m_21223_(), 0.01);
            assertEquals(2, m.m_21124_(MobEffects.f_19597_).m_19564_());
        }
        // 70 ticks for the chains to burst. The three kills fill the meter, so the awakening
        // message appears.
        out.append(play("tick 70"));
        for (Monster m : foes) assertFalse(m.m_6084_());
        assertTrue(out.toString().contains("[actionbar] ENTITY 303 HAS AWAKENED"), out.toString());
        // Inferno Laser, held: unsealed now, the beam shows and erases the mob it meets
        freshGround();
        select(0);
        Monster lasered = host.mob(0, 0, 12);
        // The laser is sealed until the awakening above, which is why it is tested after the
        // chains.
        assertTrue(hold(6).contains("beam_core.png): 1728 vertices"));
        assertFalse(lasered.m_6084_());
        // Phoenix Dive: up on wings of flame, down onto the foe ahead, a blast where it lands
        freshGround();
        select(3);
        Monster dived = host.mob(0, 0, 8);
        play("look 0 35");
        use(8);
        assertTrue(host.player.m_20186_() > Host.SURFACE + 4, "rose to " + host.player.m_20186_());
        play("tick 30");
        // The dive lands and strikes for at least 10.
        assertTrue(dived.m_21223_() <= 10 && host.player.m_20186_() < Host.SURFACE + 1, dived.m_21223_() + "");
        // The landing costs the caster nothing.
        assertEquals(20, host.player.m_21223_(), 0.01);
        // Magma Eruption: a geyser under the aimed foe, then the great blast ahead
        freshGround();
        select(4);
        Monster erupted = host.mob(0, 0, 10);
        use(13);
        // The geyser deals 14 (20 - 14 = 6) and sends the foe upward while it burns.
        assertEquals(6, erupted.m_21223_(), 0.01);
        assertTrue(erupted.m_6060_() && erupted.m_20184_().f_82480_ > 0);
        play("tick 20");
        assertFalse(erupted.m_6084_());
        // Supernova: pull foes within 24, then detonate out to 40
        freshGround();
        select(5);
        Monster pulled = host.mob(0, 0, 15), beyond = host.mob(0, 0, -45);
        use(12);
        // The pull brings the mob from 15 to under 10 ahead, and it is still alive before the
        // detonation.
        assertTrue(pulled.m_6084_() && pulled.m_20189_() < host.player.m_20189_() + 10, "at " + pulled.m_20189_());
        assertNotNull(host.player.m_21124_(MobEffects.f_19597_));
        play("tick 16");
        assertFalse(pulled.m_6084_());
        // At 45 blocks the mob is past both the 24-block pull and the 40-block blast.
        assertEquals(20, beyond.m_21223_(), 0.01);
        assertNotNull(host.player.m_21124_(MobEffects.f_19591_));
        String hud = play("frame");
        // The cooldown shows as 20 to 29 seconds, and the AWAKENED state is still shown.
        assertTrue(hud.matches("(?s).*hud texts: .*Supernova, 2\\ds.*AWAKENED.*"), hud);
    }

    @Test
    void hellfireChainsNeedAFoeAndBindOnlyTheEightNearest() {
        select(2);
        use(2);
        // With no foe present the power is refused, so no cooldown starts and no chains are drawn.
        assertEquals(0, PowerData.cooldowns(host.player)[2]);
        assertFalse(play("frame").contains("e_chains"));
        // creative, so the foes do not swarm the caster; it still uses the power
        play("gamemode creative", "tick");
        List<Monster> near = new ArrayList<>();
        // Eight mobs on a circle of radius 8, one every 0.785 radians, so all are nearer than the
        // ninth at 30.
        for (int i = 0; i < 8; i++) near.add(host.mob(8 * Math.sin(i * 0.785), 0, 8 * Math.cos(i * 0.785)));
        Monster ninth = host.mob(0, 0, 30);
        use(2);
        assertTrue(play("frame").contains("e_chains"));
        for (Monster m : near) assertNotNull(m.m_21124_(MobEffects.f_19597_));
        assertNull(ninth.m_21124_(MobEffects.f_19597_));
        play("tick 30");
        // After 30 ticks the chains have pulled each foe from 8 blocks to within 7.
        for (Monster m : near) assertTrue(m.m_20238_(host.player.m_20182_()) < 7 * 7, "pulled to " + m.m_20182_());
        play("tick 40");
        for (Monster m : near) assertFalse(m.m_6084_());
        assertEquals(20, ninth.m_21223_(), 0.01);
    }

    @Test
    void theInfernoLaserStopsAtAWallItCannotBreak() {
        play("gamemode creative", "tick");
        BlockPos base = host.player.m_20183_().m_7918_(0, 0, 5);
        // A bedrock wall 5 wide and 4 high, 5 blocks ahead, across the laser's path.
        for (int x = -2; x <= 2; x++) for (int y = 0; y < 4; y++)
            host.level.m_7731_(base.m_7918_(x, y, 0), Blocks.BEDROCK.m_49966_(), 3);
        Monster before = host.mob(0, 0, 3), behind = host.mob(0, 0, 8);
        play("press use_move", "tick 8");
        assertFalse(before.m_6084_());
        // A mob spawned in front while the beam still burns is erased as well.
        Monster next = host.mob(0, 0, 3);
        play("tick 5", "release use_move", "tick 12");
        assertFalse(next.m_6084_());
        // The mob behind the wall is untouched.
        assertTrue(behind.m_6084_());
        assertEquals(20, behind.m_21223_(), 0.01);
    }
}
