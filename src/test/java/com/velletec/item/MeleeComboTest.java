/*
 * Checks which melee move each press of the attack key starts by driving a scripted session on the
 * shared host and reading the move name out of the frame output. swing() makes one attack, plays a
 * tick and a frame, and pulls the name out with MOVE. string() repeats that with a fixed pause and
 * joins the results, so an expected value such as "mo_atk_1 - mo_atk_2" records both the moves
 * that started and the swings that were dropped. Every test shares one world and player, so
 * cleanUp puts mobs, the wall, input, view, game mode and position back after each test.
 */
package com.velletec.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;

import host.Host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The attack key: ItemSwingPacket to CharacterAttacks (bare hands, form bodies) or ItemAttacks (exclusive weapons). */
class MeleeComboTest extends PlayTest {

    /**
     * Matches only a name followed by " 1/", so a move already past its first step is not reported
     * as newly started.
     */
    private static final Pattern MOVE = Pattern.compile("velletec:powers: (\\S+) 1/");
    /**
     * Covers x from -1 to 1 and two heights above Host.SURFACE at z = 4, six positions in all;
     * cleanUp calls it again with another block to overwrite the same spots.
     */
    private static void wall(Block block) {
        for (int x = -1; x <= 1; x++)
            for (int y = 0; y < 2; y++) host.level.m_7731_(new BlockPos(x, Host.SURFACE + y, 4), block.m_49966_(), 3);
    }

    /** A mob ahead with a wall behind it, so knockback cannot carry it out of reach. */
    private static Monster mobAtWall() {
        wall(Blocks.DIRT);
        return host.mob(0, 0, 2.5);
    }

    @AfterEach
    void cleanUp() {
        clearMobs();
        wall(Blocks.f_50016_);
        host.player.m_150109_().f_35977_ = 0;
        // The 40-tick wait is longer than the 30-tick pause that restarts a string, so the next
        // test's first swing opens a fresh combo.
        play("release sprint", "release forward", "look 0 0", "gamemode survival", "tick 40");
        host.player.m_6034_(0.5, Host.SURFACE, 0.5);
    }

    /** Swings, then names the move that started on the next tick ("-" when none did). */
    private static String swing() {
        Matcher m = MOVE.matcher(play("attack", "tick", "frame"));
        return m.find() ? m.group(1) : "-";
    }

    /**
     * Each swing() already spends one tick, so swings land gap + 1 ticks apart: string(3, 3) puts
     * them 4 ticks apart.
     */
    private static String string(int swings, int gap) {
        StringBuilder moves = new StringBuilder();
        for (int i = 0; i < swings; i++) {
            moves.append(i == 0 ? "" : " ").append(swing());
            play("tick " + gap);
        }
        return moves.toString();
    }

    @Test
    void bareFistsAndTheNightmareAxeRunTheirCombosOnAMobAhead() {
        become("Mortal");
        Monster mob = mobAtWall();
        // Five swings 7 ticks apart: the fist combo has four moves, so the fifth starts mo_atk_1
        // again.
        assertEquals("mo_atk_1 mo_atk_2 mo_atk_3 mo_atk_4 mo_atk_1", string(5, 6), "four blows, then it wraps");

        become("Nightmare");
        // A fresh mob at full health means the health check below counts only the axe's blows.
        mob.m_146870_();
        mob = mobAtWall();
        // aimed past the mob, so only the combo's own blows can reach it; mobs leave creative players be
        play("gamemode creative", "look 25 0", "tick 30");
        assertEquals("na_1 na_2 na_3 na_4 na_5", string(5, 7));
        // 8 from the crossed crescents and 11 from the ground strike; the spin falls in the hurt cooldown
        assertTrue(mob.m_21223_() <= 1f, "health " + mob.m_21223_());
    }

    @Test
    void swingsInsideTheGapAreDroppedAndALongPauseRestartsTheString() {
        become("Mortal");
        // The second swing comes 4 ticks after the first and is dropped; the third comes 8 ticks
        // after the accepted one and continues with mo_atk_2.
        assertEquals("mo_atk_1 - mo_atk_2", string(3, 3), "4 ticks apart is under the 5-tick gap");
        // With the last 3-tick gap, 33 ticks pass since the last swing, so the next one opens the
        // string again.
        play("tick 30");
        assertEquals("mo_atk_1", swing(), "over 30 ticks restarts");

        become("The Dark Lord");
        play("tick 30");
        // Gap 4 puts swings 5 ticks apart, under the weapon's 6, so the middle one is dropped.
        assertEquals("vbd_1 - vbd_2", string(3, 4), "a weapon needs 6 ticks between swings");
        play("tick 31");
        assertEquals("vbd_1", swing());
    }

    @Test
    void aSprintRushesAFallingSwingPlungesAndTheFifthBlowLaunchesIntoTheAirChase() {
        become("Herobrine");
        play("gamemode creative", "scroll -1", "tick 30"); // empty hand: the form's body fights; mobs leave creative players be
        Monster mob = mobAtWall();
        play("press lock_on", "tick", "release lock_on"); // the string follows the locked mob
        assertEquals("hb_atk_1 hb_atk_2 hb_atk_3 hb_atk_4", string(4, 6));
        mob.m_21153_(20); // so it lives through the launcher
        assertEquals("hb_atk_5", swing());
        // Locking on again after the launcher keeps the target for the follow-up swing.
        play("tick 6", "press lock_on", "tick", "release lock_on");
        // Either an upward speed component above 0.3 or a rise of more than one block counts as
        // launched.
        assertTrue(mob.m_20184_().f_82480_ > 0.3 || mob.m_20186_() > Host.SURFACE + 1, "launched");
        String chase = swing();
        // Either name passes, depending on where the mob is when the swing lands.
        assertTrue(chase.equals("chase") || chase.equals("air_atk_1"), chase);

        mob.m_146870_();
        // Turning round and waiting 40 ticks ends the earlier string; the mob at z = -5 is then
        // straight ahead.
        play("look 180 0", "tick 40");
        host.player.m_6034_(0.5, Host.SURFACE, 0.5);
        mob = host.mob(0, 0, -5);
        // Two ticks of sprinting forward before the swing turn it into the rush.
        play("press sprint", "press forward", "tick 2");
        assertEquals("hb_rush", swing());
        play("tick 6", "release forward", "release sprint");
        // From 20 health, an 8-point hit leaves 12 at most.
        assertTrue(mob.m_21223_() <= 12, "the rush hits for 8: " + mob.m_21223_());

        play("tick 10");
        // The mob is set 2 blocks to the side of the player and healed before the plunge is
        // tested.
        mob.m_6034_(host.player.m_20185_() + 2, Host.SURFACE, host.player.m_20189_());
        mob.m_21153_(20);
        // Nine ticks after the jump the player is falling, so the swing becomes the plunge.
        play("scroll 1", "press jump", "tick", "release jump", "tick 9");
        assertEquals("vrd_plunge", swing(), "a twin reaper dive");
        assertTrue(mob.m_21223_() < 12, "the landing blast: " + mob.m_21223_());
    }

    @Test
    void aMortalHoldingAnItemOrSwingingAtABlockLeavesItToVanilla() {
        become("Mortal");
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42594_));
        play("tick");
        assertEquals("-", swing(), "an item in hand");
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        play("look 0 90", "tick 8");
        assertEquals("-", swing(), "mining the ground");
        play("look 0 0", "tick 8");
        assertEquals("mo_atk_1", swing());
        // The move came with no exclusive weapon in hand, so it took the bare-hand path.
        assertFalse(host.player.m_21205_().m_41720_() instanceof ExclusiveItem);
    }
}
