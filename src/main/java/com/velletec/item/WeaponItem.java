/*
 * Defines one melee item whose Kind picks its stats, hit effect, right-click special and tooltip.
 * The constructor turns the kind's damage and speed into an immutable modifier map, and m_7167_
 * hands that map out only for the main hand. On the server, m_7579_ adds a burst and a per-kind
 * effect to each hit. m_7203_ passes the special to Caster.run and then starts the kind's
 * cooldown. searingWave schedules repeated fire steps, while reapersArc fires one or two crescent
 * projectiles depending on twinReapers. Other overrides check the holder on each m_6883_ call,
 * shorten the dropped-item lifespan and plug in a custom client renderer.
 */
package com.velletec.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.velletec.anim.Anims;
import com.velletec.client.fx.WeaponItemRenderer;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.power.Caster;
import com.velletec.power.Kit;
import com.velletec.power.PowerForm;
import com.velletec.power.Projectile;
import com.velletec.power.Scheduler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * One weapon item, two kinds: the Greatsword and the Reaper. Each kind has its own
 * stats, visuals and right-click special.
 */
public class WeaponItem extends Item implements ExclusiveItem {

    /**
     * Each constant carries the PowerForm returned by owner(), the rig name, the additive damage
     * and speed values, the colour used for the hit burst, and the cooldown set after a
     * right-click special (50 for the Greatsword, 36 for the Reaper).
     */
    public enum Kind {
        GREATSWORD(PowerForm.ENTITY_303, "entity303", 13, -3.0, 0xFFFF5A14, 50),
        REAPER(PowerForm.HEROBRINE, "herobrine", 10, -2.6, 0xFFB34DFF, 36);

        public final PowerForm owner;
        /** Animation rig name. */
        public final String rig;
        final double damage;
        final double speed;
        public final int color;
        final int specialCooldown;

        Kind(PowerForm owner, String rig, double damage, double speed, int color, int specialCooldown) {
            this.owner = owner;
            this.rig = rig;
            this.damage = damage;
            this.speed = speed;
            this.color = color;
            this.specialCooldown = specialCooldown;
        }
    }

    /**
     * Fixed at construction; every per-kind branch below compares against it.
     */
    public final Kind kind;
    /**
     * Built once per item from its kind, so every stack of this item shares the same two
     * modifiers.
     */
    private final Multimap<Attribute, AttributeModifier> modifiers;

    /** Is this player wielding two Reapers? */
    public static boolean twinReapers(Player player) {
        // Both pattern checks must match, so a Reaper in only one of m_21205_ or m_21206_, or a
        // Greatsword in either, gives false.
        return player.m_21205_().m_41720_() instanceof WeaponItem w && w.kind == Kind.REAPER
                && player.m_21206_().m_41720_() instanceof WeaponItem o && o.kind == Kind.REAPER;
    }

    public WeaponItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
        // Two ADDITION modifiers: the first attribute gets kind.damage (13 or 10) and the second
        // gets kind.speed (-3.0 or -2.6).
        this.modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_,
                        "Weapon", kind.damage, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_,
                        "Weapon", kind.speed, AttributeModifier.Operation.ADDITION));
    }

    @Override public PowerForm owner() { return kind.owner; }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Any slot other than MAINHAND falls back to the superclass, so the weapon held in any
        // other slot adds neither modifier.
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Effects run only on a ServerLevel; on the client the method still returns true.
        if (attacker.m_9236_() instanceof ServerLevel sl) {
            Vec3 at = target.m_20191_().m_82399_();
            Vfx.spawn(sl, VfxType.BURST, at, kind.color, 0.8F);
            // The Greatsword passes 4 to m_20254_ on the target; the Reaper instead applies
            // MobEffects.f_19613_ with 60 and amplifier 0 through Kit.effect.
            if (kind == Kind.GREATSWORD) target.m_20254_(4);
            else Kit.effect(target, MobEffects.f_19613_, 60, 0);
        }
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server instance starts the special; the client gets the other result holder and
        // does nothing else.
        if (player instanceof ServerPlayer sp) {
            Caster.run(sp, () -> {
                if (kind == Kind.GREATSWORD) searingWave(sp);
                else reapersArc(sp);
            });
            // The cooldown is set right after the special is handed to Caster.run, using the
            // kind's value (50 or 36).
            player.m_36335_().m_41524_(this, kind.specialCooldown);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    // ------------------------------------------------------------------ specials

    /** Nine fire walls advancing along the facing direction. */
    private static void searingWave(ServerPlayer sp) {
        ServerLevel sl = sp.m_284548_();
        Anims.play(sp, "gs_2");
        Vec3 dir = Kit.flat(sp.m_20154_());
        Vec3 start = sp.m_20182_().m_82549_(dir.m_82490_(1.5));
        // Ids of entities already hit. The step lambda captures this set, so it persists across
        // every step of one wave and each entity takes the wave's damage at most once per cast.
        Set<Integer> hit = new HashSet<>();
        // The step index t moves the point 2.0 along dir per step from start; the point is lifted
        // by 2 before Kit.ground places it.
        Scheduler.repeat(2, 9, t -> {
            Vec3 at = Kit.ground(sl, start.m_82549_(dir.m_82490_(t * 2.0)).m_82520_(0, 2, 0));
            // The wall is placed two sideways units off the ground point and given a sideways
            // vector four long, so it lies across the path.
            Vfx.spawn(sl, VfxType.FIRE_WALL, at.m_82546_(Kit.yaw(dir, 90).m_82490_(2.0)),
                    Kit.yaw(dir, 90).m_82490_(4.0), Vfx.FLAME, 1.4F);
            Vfx.spawn(sl, VfxType.SCORCH, at, Vfx.FLAME, 1.0F);
            // The search centre is one unit above the ground point, with radius 2.6.
            for (LivingEntity e : Kit.around(sp, at.m_82520_(0, 1, 0), 2.6)) {
                if (hit.add(e.m_19879_())) {
                    Kit.hit(sp, e, 11.0F);
                    e.m_20254_(6);
                    Kit.push(e, dir.m_82490_(0.8).m_82520_(0, 0.5, 0));
                }
            }
            // The sound plays on even steps only, and its pitch rises 0.05 per step, so t = 4
            // gives 0.6 + 0.2 = 0.8.
            if (t % 2 == 0) Kit.sound(sl, at, SoundEvents.f_11705_, 0.9F, 0.6F + t * 0.05F);
        });
        // Played once when the wave is scheduled, not on each step.
        Kit.sound(sp, SoundEvents.f_12317_, 1.2F, 0.5F);
    }

    /** Crescent waves: two angled ones while dual-wielding, one straight otherwise. */
    private static void reapersArc(ServerPlayer sp) {
        ServerLevel sl = sp.m_284548_();
        // twin decides both the animation and the number of crescents.
        boolean twin = twinReapers(sp);
        Anims.play(sp, twin ? "vrd_1" : "vr_1");
        // The offsets -1 and 1, times 8, turn the two crescents 8 to either side of the look
        // vector; the single offset 0 keeps one crescent straight.
        int[] offsets = twin ? new int[]{-1, 1} : new int[]{0};
        for (int off : offsets) {
            Vec3 look = Kit.yaw(sp.m_20154_(), off * 8);
            reaperCrescent(sp, sl, look);
        }
        Kit.sound(sp, SoundEvents.f_12520_, 1.0F, 0.6F);
    }

    private static void reaperCrescent(ServerPlayer sp, ServerLevel sl, Vec3 look) {
        // Each crescent is its own projectile with its own look vector, which is used again for
        // the crescent effect on impact.
        Projectile.shoot(sp, Kit.hand(sp), look.m_82490_(1.9))
                .life(28).radius(1.4)
                .look(VfxType.BLADE, Vfx.ENDER, 2.2F)
                .onImpact((pos, target) -> {
                    // No hit set here: every living entity within 4.0 of the impact takes 10
                    // damage each time, so with twin crescents one entity can be hit by both.
                    for (LivingEntity e : Kit.around(sp, pos, 4.0)) {
                        Kit.hit(sp, e, 10.0F);
                        // The push comes from the caster's position and the target's own, with the
                        // factors 0.9 and 0.25.
                        Kit.push(e, sp.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(0.9)
                                .m_82520_(0, 0.25, 0));
                    }
                    Vfx.spawn(sl, VfxType.CRESCENT, pos, look, Vfx.ENDER, 1.6F);
                    Vfx.spawn(sl, VfxType.IMPLODE, pos, new Vec3(3, 0, 0), Vfx.ENDER, 1.0F);
                    Kit.sound(sl, pos, SoundEvents.f_11852_, 1.0F, 0.6F);
                }).launch();
    }

    // ------------------------------------------------------------------ inventory / ground / tooltip

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The holder check runs only when level.f_46443_ is false, once per call.
        if (!level.f_46443_) ExclusiveItem.checkHolder(stack, entity, this);
    }

    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        // Forge lifespan, in ticks, of the dropped item entity: 100 ticks, which is five seconds
        // at the normal 20 ticks per second.
        return 100;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The ownership line is gold for the Greatsword and dark purple for the Reaper.
        tooltip.add(Component.m_237113_(kind.owner.displayName + " only")
                .m_130940_(kind == Kind.GREATSWORD ? ChatFormatting.GOLD : ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_(kind == Kind.GREATSWORD
                ? "Five-blow greatsword combo. Right-click: Searing Wave."
                : "Five-blow reaping combo. Right-click: Reaper's Arc.")
                .m_130940_(ChatFormatting.GRAY));
        // Only the Reaper adds the dual-wield hint, which matches what twinReapers checks.
        if (kind == Kind.REAPER) {
            tooltip.add(Component.m_237113_("Hold one in each hand to dual-wield.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Gives Forge a client extension whose custom renderer is whatever
        // WeaponItemRenderer.get() returns.
        consumer.accept(new IClientItemExtensions() {
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return WeaponItemRenderer.get();
            }
        });
    }
}
