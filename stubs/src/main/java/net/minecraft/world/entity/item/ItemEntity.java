// Stand-in for ItemEntity (Minecraft + Forge lifespan); not the real library.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, is picked up by a player touching it once its delay is over, despawns after its lifespan. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int age, pickupDelay = 10, lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    /**
     * Starts at rest, unlike Minecraft, whose constructor gives the item a small random toss.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.stack = stack;
        if (!stack.m_41619_()) lifespan = stack.m_41720_().getEntityLifespan(stack, level);
    }

    public ItemStack m_32055_() { return stack; }
    /** setPickUpDelay */
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 v = m_20184_().m_82520_(0, m_20068_() ? 0 : -0.04, 0);
        Vec3 got = move(v);
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        m_20334_(got.f_82479_ * f, got.f_82480_ != v.f_82480_ ? 0 : v.f_82480_ * 0.98, got.f_82481_ * f);
        // Picking up posts no Forge pickup event, and nearby item stacks never merge, unlike
        // Minecraft.
        if (pickupDelay > 0) pickupDelay--;
        else for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82400_(1), p -> p.m_6084_() && !p.m_5833_()))
            if (!stack.m_41619_()) p.m_150109_().m_36054_(stack);
        if (stack.m_41619_() || ++age >= lifespan) m_146870_();
    }

    @Override public String toString() { return "Item#" + m_19879_() + "[" + stack.m_41720_() + " x" + stack.m_41613_() + "]"; }
}
