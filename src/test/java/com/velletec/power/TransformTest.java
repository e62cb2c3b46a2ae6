/*
 * Checks the key that transforms an awakened Entity 303 or Herobrine, and ascends an enraged
 * Chosen One. Each test starts as a lone mortal on fresh ground. A transform scales height, eye
 * height, reach, dash distance and blast range by about five, with the client copy and suit
 * animation following. A second tap undoes it. The key refuses until the form is earned and when
 * there is no room above. Creative may skip awakening, but leaving creative takes the transform
 * back.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.client.suit.SuitState;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransformTest extends PlayTest {

    @BeforeEach
    void mortalAlone() {
        mortal();
        freshGround();
    }

    static String g() {
        // A single tap of the transform key; callers read its returned output to check action-bar
        // messages.
        return tap("transform", 1);
    }

    @Test
    void gTransformsAnAwakenedEntity303AndAscendsTheChosenOne() {
        become("Entity 303");
        Awakening.awaken(host.player);
        g();
        assertTrue(Transform.active(host.player));
        // Five times the normal 1.8 height checked after the second tap.
        assertEquals(9.0f, host.player.m_20206_(), 1e-4);
        // Eye height keeps the normal 0.9 share of height: 0.9 × 9 = 8.1.
        assertEquals(8.1, host.player.m_146892_().f_82480_ - host.player.m_20186_(), 1e-4);
        // Block reach is scaled the same way: 4.5 × 5 = 22.5.
        assertEquals(22.5, host.player.m_21051_(ForgeMod.BLOCK_REACH.get()).m_22135_(), 1e-6);
        assertTrue(Transform.transformed(host.local));
        assertEquals(9.0f, host.local.m_20206_(), 1e-4);
        assertEquals(5f, SuitState.drawScale(host.local, 0), 1e-4);
        assertTrue(play("frame").contains("animation: player#" + host.player.m_19879_() + " velletec:powers: suit_up"));

        g();
        assertFalse(Transform.active(host.player) || Transform.transformed(host.local));
        assertEquals(1.8f, host.player.m_20206_(), 1e-4);
        assertEquals(4.5, host.player.m_21051_(ForgeMod.BLOCK_REACH.get()).m_22135_(), 1e-6);
        play("tick 14");
        // Fourteen of the 28 ticks have passed, so the suit is halfway off.
        assertEquals(0.5f, SuitState.progress(host.local, 0), 0.01f);   // the suit comes off over 28 ticks
        play("tick 14");
        assertEquals(0f, SuitState.progress(host.local, 0));

        // Ascension: the Chosen One ascends with buffs and descends without
        become("The Chosen One");
        assertTrue(g().contains("[actionbar] THE CHOSEN ONE ASCENDS"));
        assertEquals(4, host.player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(6, host.player.m_21124_(MobEffects.f_19605_).m_19564_());
        g();
        assertFalse(Ascension.active(host.player));
        assertNull(host.player.m_21124_(MobEffects.f_19606_));
        play("tick 20");
        // Twenty ticks after descending, the first effect returns at a lower amplifier, 1 instead
        // of 4, while the regeneration does not return.
        assertEquals(1, host.player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertNull(host.player.m_21124_(MobEffects.f_19605_));
    }

    @Test
    void aTransformedBodyDashesFarther() {
        become("Herobrine");
        double z = host.player.m_20189_();
        tap("dash", 12);
        double normal = host.player.m_20189_() - z;
        Awakening.awaken(host.player);
        g();
        z = host.player.m_20189_();
        tap("dash", 12);
        // A dash taken while transformed must cover more than three times the normal dash.
        assertTrue(host.player.m_20189_() - z > 3 * normal, normal + " then " + (host.player.m_20189_() - z));
    }

    @Test
    void theKeyRefusesUntilEarnedAndWithoutRoom() {
        become("Herobrine");
        assertTrue(g().contains("[actionbar] Awaken first to transform."));
        become("Nightmare");
        // Nightmare's ascension needs enragement first, and the refusal must not leave the
        // ascension active.
        assertTrue(g().contains("[actionbar] Become enraged first to ascend."));
        assertFalse(Ascension.active(host.player));
        become("Herobrine");
        Awakening.awaken(host.player);
        BlockPos above = host.player.m_20183_().m_6630_(5);
        // A solid block five above the player's position leaves too little room for the taller
        // transformed body.
        host.level.m_7731_(above, Blocks.DIRT.m_49966_(), 3);
        assertTrue(g().contains("[actionbar] Not enough room to transform here."));
        host.level.m_7471_(above, false);
        // The refused transform must stay off even after the block is removed.
        assertFalse(Transform.active(host.player));
        // creative may transform unawakened, but the form is taken back on leaving creative
        become("Entity 303");
        play("gamemode creative");
        g();
        assertTrue(Transform.active(host.player));
        // Within 20 ticks of returning to survival, an unawakened transform is taken back and
        // height returns to 1.8.
        play("gamemode survival", "tick 20");
        assertFalse(Transform.active(host.player));
        assertEquals(1.8f, host.player.m_20206_(), 1e-4);
    }

    @Test
    void aTransformedCasterReachesFiveTimesFarther() {
        become("Entity 303");
        play("gamemode creative");
        select(1);
        Monster far = host.mob(0, 0, 40);
        use(2);
        // The mob is 40 blocks away, beyond Blast Wave's 32-block range, so its health stays at
        // 20.
        assertEquals(20f, far.m_21223_());   // Blast Wave: 32 blocks
        g();
        use(2);
        // Transformed, the range grows to 160 blocks (32 × 5), which reaches the mob at 40.
        assertTrue(far.m_21223_() < 20f);     // 160 blocks while transformed
        play("gamemode survival");
    }
}
