// Stand-in for Item (Minecraft + Forge item hooks); not the real library.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** An item kind. Subclasses override the hooks; the defaults do nothing special. */
public class Item {
    /** Ids of the main-hand attack damage / attack speed modifiers. */
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    public final int maxStackSize;

    public Item(Properties p) { maxStackSize = p.maxStackSize; }

    /** Melee hit with this item; true if it counted. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }
    /** Right click. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
    /** Each tick while in an inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    /** Attribute modifiers while worn/held in a slot. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}
    /** Ticks a dropped stack lives. */
    public int getEntityLifespan(ItemStack stack, Level level) { return 6000; }
    /**
     * Always false in this stub; in Forge an item is damageable when its max damage is above zero.
     */
    public boolean isDamageable(ItemStack stack) { return false; }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
        /** Fire resistance and rarity change nothing here (no lava, no tooltip colours). */
        public Properties m_41486_() { return this; }
        public Properties m_41497_(Rarity r) { return this; }
    }
}
