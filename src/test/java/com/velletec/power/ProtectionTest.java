/*
 * Checks how the mod's protection treats hits on players. One check caps a power strike against
 * another player and applies a wound that strips passive regeneration. Another shows that mobs
 * take full damage and that the wound keeps regeneration away for a while. The last shows which
 * damage a powered form is spared: falls, and other hits while flying or falling. The void, the
 * player's own power and hits while rising after a jump still land. Protection is probed by
 * posting the attack event directly rather than by dealing damage.
 */
package com.velletec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.Test;

class ProtectionTest extends PlayTest {

    /** True when the hit gets through the mod's protection (the attack event is not cancelled). */
    private static boolean lands(ServerPlayer p, DamageSource source) {
        // Forge's post returns true when a listener cancelled the event, so a false result means
        // the protection let the 2-point hit through.
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, source, 2));
    }

    private static DamageSource power(ServerPlayer by) {
        // Builds a damage source of the mod's power damage type, looked up in the level's
        // damage-type registry, caused by the given player.
        return new DamageSource(host.level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(Kit.POWER_DAMAGE), by);
    }

    @Test
    void aPowerStrikeOnAnotherPlayerIsCappedAndWoundsThem() {
        ServerPlayer steve = host.join("Steve", 0.5, 2.5);
        // Gives Steve the same kind of regeneration that passives grant, so the assertion below
        // can show the wound stripping it.
        steve.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 6, true, false)); // as passives give it
        play("look 0 0", "press use_move", "tick 8", "release use_move", "tick");
        // Power Strike deals 8; against a player it is capped at 30% of 20 health.
        assertEquals(14.0f, steve.m_21223_(), 0.01f);
        assertNull(steve.m_21124_(MobEffects.f_19605_), "the wound strips passive regeneration");
        steve.m_146870_();
    }

    @Test
    void onlyPlayerVictimsAreCappedAndTheWoundKeepsPassiveRegenerationAwayFor60Ticks() {
        ServerPlayer bob = host.join("Bob", 30, 0);
        Monster mob = host.mob(30, 0, 30);
        Kit.hit(host.player, mob, 8);
        // The mob is not a player and loses the whole 8: 20 - 8 = 12.
        assertEquals(12f, mob.m_21223_(), 0.01f, "a mob takes the full hit");
        bob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 0, false, true));
        Kit.hit(host.player, bob, 4);
        // 4 is below the 6-point cap, so Bob takes it all: 20 - 4 = 16.
        assertEquals(16f, bob.m_21223_(), 0.01f, "under the cap nothing changes");
        assertNotNull(bob.m_21124_(MobEffects.f_19605_), "a potion's regeneration stays");
        // Potion regeneration is removed so that the next effect seen can only come from
        // ascension.
        bob.m_21195_(MobEffects.f_19605_);
        PowerData.setForm(bob, PowerForm.CHOSEN_ONE);
        Ascension.toggle(bob);
        // Seventy ticks give ascension time to grant its regeneration.
        play("tick 70");
        assertNotNull(bob.m_21124_(MobEffects.f_19605_), "ascended: passive regeneration");
        Kit.hit(host.player, bob, 8);
        // Forty-five ticks after the wound, inside its 60-tick window, the regeneration has not
        // come back.
        play("tick 45");
        assertNull(bob.m_21124_(MobEffects.f_19605_), "wounded: not given back");
        play("tick 40");
        // Eighty-five ticks after the wound the 60-tick window has passed and ascension restores
        // it.
        assertNotNull(bob.m_21124_(MobEffects.f_19605_), "the wound has healed");
        mob.m_146870_();
        bob.m_146870_();
    }

    @Test
    void poweredFormsAreSparedFallsFlightAndDescentsButNotTheVoidTheirOwnPowerOrARise() {
        ServerPlayer p = host.player, by = host.join("Alex", 5, 5);
        DamageSource fall = host.level.m_269111_().m_268989_(), voidHit = host.level.m_269111_().m_269341_(),
                hit = host.level.m_269111_().m_269075_(by);
        try {
            assertTrue(lands(p, fall) && lands(p, hit), "a Mortal takes everything");
            PowerData.setForm(p, PowerForm.CHOSEN_ONE);
            assertTrue(lands(p, hit), "on the ground a hit lands");
            assertFalse(lands(p, fall));
            p.m_150110_().f_35935_ = true;
            assertFalse(lands(p, hit), "flying");
            assertTrue(lands(p, voidHit), "the void always kills");
            // The power source is caused by the victim itself, so this shows self-inflicted power
            // damage is exempt from the flight protection.
            assertTrue(lands(p, power(p)), "own power hurts even in flight");
            p.m_150110_().f_35935_ = false;
            p.m_6034_(0.5, host.SURFACE + 6, 0.5);
            // An upward push of 0.42 blocks per tick from six blocks above the surface: one tick
            // later the player is still rising, and eight ticks later the player is falling.
            p.m_20256_(new Vec3(0, 0.42, 0));
            play("tick");
            assertTrue(lands(p, hit), "rising after a jump is not protected");
            play("tick 8");
            assertFalse(lands(p, hit), "falling");
        } finally {
            // Cleanup runs even after a failed assertion, so the next test does not start powered,
            // with Alex still present, or still in the air.
            PowerData.setForm(p, PowerForm.NONE);
            by.m_146870_();
            play("tick 40");
        }
    }
}
