/*
 * Covers the exclusive weapons of five forms: the right-click special, the effect a melee hit
 * leaves on the target, and the rules that keep a weapon with its own form. drops() lists every
 * ItemEntity in the server level. held() writes the main-hand and off-hand items as "main+off", so
 * comparing the value before and after shows whether a toss was refused. cleanUp clears mobs,
 * waits 60 ticks and returns the player to the origin between tests.
 */
package com.velletec.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;

import host.Host;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Right click of each exclusive weapon, its melee hit effect, and the exclusive-item rules. */
class WeaponsTest extends PlayTest {

    @AfterEach
    void cleanUp() {
        clearMobs();
        play("tick 60");
        host.player.m_6034_(0.5, Host.SURFACE, 0.5);
    }

    private static List<ItemEntity> drops() {
        return host.level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
    }

    private static String held() {
        return host.player.m_21205_().m_41720_().toString() + "+" + host.player.m_21206_().m_41720_();
    }

    @Test
    void rightClickingEachFormsWeaponFiresItsSpecialAtTheMobAhead() {
        // cards and damage are parallel arrays: damage[i] is the least health cards[i]'s special
        // must take from a 20-health mob 6 blocks ahead, so for Nightmare it must end at 11 or
        // lower.
        String[] cards = {"The Dark Lord", "The Chosen One", "Nightmare", "Entity 303", "Herobrine"};
        float[] damage = {8, 6, 9, 11, 10};
        for (int i = 0; i < cards.length; i++) {
            become(cards[i]);
            Monster mob = host.mob(0, 0, 6);
            String out = play("use", "tick 10", "frame");
            assertTrue(mob.m_21223_() <= 20 - damage[i], cards[i] + " hit for " + (20 - mob.m_21223_()));
            assertTrue(out.contains("sound: "), out);
            // The item held after the use must be on cooldown, which shows the special really ran.
            assertTrue(host.player.m_36335_().isOnCooldown(host.player.m_21205_().m_41720_()), cards[i]);
            mob.m_146870_();
            // The player goes back to the origin so each form fires from the same spot.
            host.player.m_6034_(0.5, Host.SURFACE, 0.5);
        }
    }

    /** The form's weapon in hand, a melee hit on a fresh mob just ahead. */
    private static Monster hitAs(String card) {
        become(card);
        // Clearing first leaves the returned mob as the only one in front of the attack.
        clearMobs();
        Monster mob = host.mob(0, 0, 2);
        play("tick", "attack");
        return mob;
    }

    @Test
    void aMeleeHitCarriesEachWeaponsMark() {
        assertNotNull(hitAs("The Dark Lord").m_21124_(MobEffects.f_19615_), "the Vira Blade withers");
        assertNotNull(hitAs("Herobrine").m_21124_(MobEffects.f_19613_), "the Void Reaper weakens");
        // Both of these forms are checked for a burning target instead of an effect.
        for (String card : new String[] {"Entity 303", "The Chosen One"}) assertTrue(hitAs(card).m_6060_(), card + "'s weapon burns");
    }

    @Test
    void exclusiveWeaponsCannotBeTossedNorDroppedOnDeathAndLeaveAWrongHand() {
        become("Nightmare");
        String before = held();
        // The drop key is held for one tick, then one more tick lets the result settle before
        // held() is compared.
        play("press drop", "tick", "release drop", "tick");
        assertEquals(before, held(), "the toss was refused and the axe is back");
        assertTrue(drops().isEmpty(), "nothing thrown");

        // A plain item in slot 5 gives a contrast for what a death does drop.
        host.player.m_150109_().m_6836_(5, new ItemStack(Items.f_42594_));
        // 1000 damage kills the player outright.
        host.player.m_6469_(host.player.m_269291_().m_269341_(), 1000);
        play("tick");
        // Exactly one drop, and it is the placed item, so the axe stayed behind.
        assertEquals(1, drops().size(), "only the stone fell");
        assertEquals(Items.f_42594_, drops().get(0).m_32055_().m_41720_());
        // The drops are removed so they cannot count in later checks.
        drops().forEach(Entity::m_146870_);

        become("Herobrine");
        // After the form change, no inventory slot may still hold a NightmareAxeItem.
        for (int i = 0; i < host.player.m_150109_().m_6643_(); i++)
            assertFalse(host.player.m_150109_().m_8020_(i).m_41720_() instanceof NightmareAxeItem, "the old form's axes are gone");
        // A blade belonging to another form is placed in slot 6; one tick later it must be gone,
        // with the refusal message in the output.
        host.player.m_150109_().m_6836_(6, new ItemStack(ModItems.VIRA_BLADE.get()));
        String out = play("tick");
        assertTrue(out.contains("Only The Dark Lord can wield that."), out);
        assertTrue(host.player.m_150109_().m_8020_(6).m_41619_(), "the blade was stripped");
    }
}
