/*
 * Defines a netherite-tier sword tied to the DARK_LORD power form that never takes damage. A melee
 * hit applies an effect to the target and, on the server, spawns crescent and corrode visuals at
 * the target's center. A server-side right-click launches one blade projectile, or two when twin
 * finds a Vira Blade in both held slots, then plays a sound and starts a 20-tick cooldown on this
 * item. Server-side inventory ticks pass through ExclusiveItem.checkHolder before any sparks are
 * drawn, and dropped stacks use a 100-tick lifespan.
 */
package com.velletec.item;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vira Blade — Dark Lord-only netherite sword without durability. Withers on hit.
 * Right click throws a blade projectile; with one held in each hand, a blade is
 * thrown from both hands.
 */
public class ViraBladeItem extends SwordItem implements ExclusiveItem {
    public ViraBladeItem(Item.Properties properties) {
        super(Tiers.NETHERITE, 6, -2.2f, properties);
    }

    /** True only while both arms wield a Vira Blade. */
    public static boolean twin(Player player) {
        // Both held stacks must be Vira Blades; one blade next to anything else gives false, so a
        // single blade throws only once.
        return player.m_21205_().m_41720_() instanceof ViraBladeItem
                && player.m_21206_().m_41720_() instanceof ViraBladeItem;
    }

    @Override
    public PowerForm owner() {
        return PowerForm.DARK_LORD;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    /**
     * Color value shared by every Vfx spawn and by the projectile look in this class.
     */
    private static final int COLOR = 0xFFFF0000;

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Applied on every hit before the server check, for 60 ticks at amplifier 1; only the
        // visuals need a ServerLevel.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 1, false, false, true));
        if (attacker.m_9236_() instanceof ServerLevel level) {
            Vec3 look = attacker.m_20154_();
            Vfx.spawn(level, VfxType.CRESCENT, target.m_20191_().m_82399_(), look, COLOR, 0.8f);
            Vfx.spawn(level, VfxType.CORRODE, target.m_20191_().m_82399_(), COLOR, 0.6f);
        }
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Clients return here without throwing, so projectiles, sound and cooldown happen only on
        // the server.
        if (!(player instanceof ServerPlayer sp))
            return InteractionResultHolder.m_19090_(held);
        boolean dual = twin(sp);
        // The offset o picks the hand and the yaw spread: dual gives o = -1 then o = 1, which is
        // the false-side hand turned -7 degrees and then the true-side hand turned +7, while a
        // single blade runs once with o = 0, the true-side hand and no turn.
        for (int o = dual ? -1 : 0; o <= (dual ? 1 : 0); o += dual ? 2 : 1) {
            // dual-wield throws from both hands with a small spread
            throwBlade(sp, Kit.hand(sp, o >= 0), Kit.yaw(sp.m_20154_(), o * 7));
        }
        Kit.sound(sp, SoundEvents.f_12520_, 1.0f, 0.6f);
        // The cooldown is applied once per use, after both throws, so a dual throw costs the same
        // 20 ticks as a single one.
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19096_(held);
    }

    /** Hurls one blade from a hand along a direction. */
    private static void throwBlade(ServerPlayer sp, Vec3 hand, Vec3 look) {
        // Speed is the look vector scaled by 1.8; the projectile lasts 25 and collides within a
        // radius of 0.8.
        Projectile.shoot(sp, hand, look.m_82490_(1.8))
                .life(25).radius(0.8).look(VfxType.BLADE, COLOR, 1.3f)
                .onImpact((pos, hit) -> {
                    // The hit entity can be null, in which case only the impact visual spawns,
                    // with no damage or effect.
                    if (hit != null) {
                        Kit.hit(sp, hit, 8f);
                        Kit.effect(hit, MobEffects.f_19615_, 60, 1);
                    }
                    Vfx.spawn(sp.m_284548_(), VfxType.GLITCH, pos, COLOR, 0.7f);
                })
                .launch();
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity holder, int slot, boolean isSelected) {
        if (level.f_46443_) return;
        // A false result from checkHolder stops the tick before any visuals.
        if (!ExclusiveItem.checkHolder(stack, holder, this)) return;

        // while selected, sparks flicker at the hand every 4 ticks
        if (isSelected && holder instanceof ServerPlayer sp && sp.f_19797_ % 4 == 0) {
            Vfx.spawn(sp.m_284548_(), VfxType.GLITCH, Kit.handAtSide(sp, true), COLOR, 0.25f);
        }
    }

    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return 100; // dropped blades vanish after 5 seconds
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("The Dark Lord only").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("Withers on hit. Right-click: throw a blade.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Wear one on each arm to dual-wield.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
