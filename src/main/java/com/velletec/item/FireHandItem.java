/*
 * Defines a main-hand weapon for the CHOSEN_ONE form that sets hit targets alight and fires
 * fireballs on right-click. The constructor builds the attack modifiers once, and the attribute
 * hook returns them only for the main hand. The use handler picks the arm that holds the item and
 * launches a Projectile whose impact burns everything nearby, then starts a cooldown. The
 * inventory tick hands ownership checks to ExclusiveItem.checkHolder, and a short entity lifespan
 * removes dropped copies.
 */
package com.velletec.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.velletec.entity.VPProjectile;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Kit;
import com.velletec.power.PowerForm;
import com.velletec.power.Projectile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The Chosen One's flaming hand.
 *
 * <p>Every strike with it <b>burns</b>, and a right-click hurls a fireball from the arm holding it.
 *
 * <p>Dropping it burns it out: the item is gone a few seconds later.
 */
public class FireHandItem extends Item implements ExclusiveItem {

    /** Main-hand attack damage and attack speed modifiers. */
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public FireHandItem(Properties props) {
        super(props);
        // The modifiers add 8 attack damage and lower attack speed by 1.6, using the base modifier
        // UUIDs.
        this.modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_,
                        "Fire Hand", 8.0, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_,
                        "Fire Hand", -1.6, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public PowerForm owner() {
        return PowerForm.CHOSEN_ONE;
    }

    /* ------------------------------------------------------------- the hand side burns */

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Other slots get the superclass modifiers, so the bonus applies only when the item is
        // held in the main hand.
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    /** Every strike sets the victim alight. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The victim burns for 6 seconds. Effects spawn only when the attacker's level is a
        // ServerLevel.
        target.m_20254_(6);
        if (attacker.m_9236_() instanceof ServerLevel lvl) {
            Vfx.spawn(lvl, VfxType.BURST, target.m_20191_().m_82399_(), Vfx.FIRE, 0.8f);
            Vfx.spawn(lvl, VfxType.HAND_FLAME, target.m_20191_().m_82399_(), Vfx.FIRE, 2.0f);
        }
        return true;
    }

    /* ------------------------------------------------------------- the hand side throws */

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Clients return without firing, so only the server launches the projectile.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19090_(stack);

        // Fire from whichever arm holds the item.
        boolean rightArm = (hand == InteractionHand.MAIN_HAND) == (sp.m_5737_() == HumanoidArm.RIGHT);

        Projectile.shoot(sp, Kit.hand(sp, rightArm), sp.m_20154_().m_82490_(1.9))
                .life(40).radius(0.6)
                .look(VfxType.FIREBALL, Vfx.FIRE, 1.2f)
                .model(VPProjectile.Style.FIREBALL)
                .onImpact((pos, target) -> {
                    // Impact damage is area-based: every entity within 1.8 blocks takes 6 damage
                    // and burns for 4 seconds, whatever the direct target was.
                    for (LivingEntity e : Kit.around(sp, pos, 1.8)) {
                        Kit.hurt(sp, e, 6f);
                        e.m_20254_(4);
                    }
                    Vfx.spawn(sp.m_284548_(), VfxType.BURST, pos, Vfx.FIRE, 1.0f);
                    Kit.sound(sp.m_284548_(), pos, SoundEvents.f_11874_, 0.8f, 1.2f);
                })
                .launch();

        Kit.sound(sp, SoundEvents.f_11705_, 0.9f, 1.1f);
        // A 12-tick cooldown on this item limits how fast fireballs can be thrown.
        player.m_36335_().m_41524_(this, 12);
        return InteractionResultHolder.m_19096_(stack);
    }

    /* ------------------------------------------------------------- rules + burn-out */

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The check runs on the server only; checkHolder empties the stack for any player whose
        // form is not CHOSEN_ONE.
        if (level.f_46443_ || ExclusiveItem.checkHolder(stack, entity, this)) return;
    }

    /** Dropped, it burns out after five seconds. */
    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        // 20 ticks a second for 5 seconds, so a dropped copy is gone after 100 ticks.
        return 20 * 5;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("The Chosen One only").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_(
                "Punches burn. Right-click: hurl a fireball.").m_130940_(ChatFormatting.GRAY));
    }
}
