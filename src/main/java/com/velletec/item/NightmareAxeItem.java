/*
 * Defines the Nightmare-form axe: a main-hand attribute bonus, melee hit visuals, a right-click
 * throw and a per-tick holder check. On the server, use launches a Projectile whose impact damages
 * and knocks back entities within 2 blocks, then puts the item on a 14-tick cooldown. owner
 * returns PowerForm.NIGHTMARE, which ItemAttacks compares with the wielder's form before running
 * any combo or plunge.
 */
package com.velletec.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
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
 * The Nightmare form's axe. Hits spawn burst, corrosion and ember effects; right-click hurls it.
 */
public class NightmareAxeItem extends Item implements ExclusiveItem {

    /**
     * Single colour value shared by the hit effects, the thrown blade and its impact crescent.
     */
    private static final int COLOR = 0xFFC4102A;

    // +9 attack damage, -2.4 attack speed in the main hand.
    private final Multimap<Attribute, AttributeModifier> modifiers = ImmutableMultimap.of(
            Attributes.f_22281_,
            new AttributeModifier(Item.f_41374_, "Battle Axe", 9, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_,
            new AttributeModifier(Item.f_41375_, "Battle Axe", -2.4, AttributeModifier.Operation.ADDITION));

    public NightmareAxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public PowerForm owner() {
        return PowerForm.NIGHTMARE;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main-hand slot gets the bonus; the off hand falls back to the base Item
        // behaviour.
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Effects spawn only when the attacker's level is a ServerLevel; the method returns true
        // on either side.
        if (attacker.m_9236_() instanceof ServerLevel level) {
            Vfx.spawn(level, VfxType.BURST, target.m_20191_().m_82399_(), COLOR, 0.8F);
            Vfx.spawn(level, VfxType.CORRODE, target.m_20191_().m_82399_(), COLOR, 0.6F);
            Vfx.spawn(level, VfxType.AXE_EMBERS, target.m_20191_().m_82399_(),
                    attacker.m_20154_().m_82490_(0.6), COLOR, 1.0F);
        }
        return true;
    }

    /** Right-click: hurl the axe. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer p) {
            // throw from the hand that holds the axe
            boolean rightHand = (hand == InteractionHand.MAIN_HAND)
                    == (p.m_5737_() == HumanoidArm.RIGHT);
            // The projectile flies at 2.1 along the look direction with life 30 and radius 0.8;
            // damage is dealt only in onImpact, not by the struck entity argument.
            Projectile.shoot(p, Kit.hand(p, rightHand), p.m_20154_().m_82490_(2.1)).life(30).radius(0.8)
                    .look(VfxType.BLADE, COLOR, 1.4F)
                    .onImpact((pos, struck) -> {
                        for (LivingEntity e : Kit.around(p, pos, 2)) {
                            Kit.hit(p, e, 9);
                            Kit.knockAway(e, pos, 0.8, 0.3);
                        }
                        // The crescent reads the player's look at impact time, not at throw time.
                        Vfx.spawn(p.m_284548_(), VfxType.CRESCENT, pos, p.m_20154_(), COLOR, 1.2F);
                        Kit.sound(p.m_284548_(), pos, SoundEvents.f_12514_, 1.0F, 0.7F);
                    }).launch();
            Kit.sound(p, SoundEvents.f_12520_, 1.0F, 0.8F);
            // short cooldown on the axe
            player.m_36335_().m_41524_(this, 14);
            // Only the server path launches, plays sound and sets the cooldown; the client returns
            // a different result holder without doing anything.
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The holder check runs only when the level is not flagged as client-side.
        if (!level.f_46443_) ExclusiveItem.checkHolder(stack, entity, this);
    }

    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return 100; // ~5 seconds on the ground before the dropped axe despawns
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Fixed tooltip lines, independent of the stack and flag.
        tooltip.add(Component.m_237113_("Nightmare only").m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237113_("Dual-wield. Right-click: hurl it.").m_130940_(ChatFormatting.GRAY));
    }
}
