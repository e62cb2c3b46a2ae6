// Stand-in for Inventory (Minecraft); not the real library.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand; f_35977_ is the selected hotbar slot. */
public class Inventory {
    public static final int MAIN = 36, OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) { f_35978_ = player; Arrays.fill(items, ItemStack.f_41583_); }

    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int i) { return items[i]; }
    public void m_6836_(int i, ItemStack s) { items[i] = s; }
    public ItemStack m_36056_() { return items[f_35977_]; }

    /** add: tops up stacks of the same item, then fills empty main slots; the stack given shrinks. True if all went in. */
    public boolean m_36054_(ItemStack s) {
        // Only slots 0-35 are topped up; Minecraft checks the selected and off-hand slots first.
        for (int i = 0; i < MAIN && !s.m_41619_(); i++) {
            ItemStack t = items[i];
            if (t.m_41619_() || t.m_41720_() != s.m_41720_() || !Objects.equals(t.m_41783_(), s.m_41783_())) continue;
            int n = Math.min(s.m_41613_(), t.m_41720_().maxStackSize - t.m_41613_());
            t.m_41764_(t.m_41613_() + n);
            s.m_41764_(s.m_41613_() - n);
        }
        for (int i = 0; i < MAIN && !s.m_41619_(); i++)
            if (items[i].m_41619_()) { items[i] = s.m_41777_(); s.m_41764_(0); }
        return s.m_41619_();
    }

    /** tick: each stack's inventory hook (Item.m_6883_). */
    public void m_36068_() {
        for (int i = 0; i < items.length; i++)
            if (!items[i].m_41619_()) items[i].m_41666_(f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
    }

    /** Host: copy another inventory's stacks and selection (client copy, respawn). A slot whose stack
     *  still matches keeps its own stack object, as a client keeps it until the server sends a change. */
    public void copyFrom(Inventory o) {
        for (int i = 0; i < items.length; i++) {
            ItemStack a = items[i], b = o.items[i];
            if (a.m_41720_() != b.m_41720_() || a.m_41613_() != b.m_41613_() || !Objects.equals(a.m_41783_(), b.m_41783_()))
                items[i] = b.m_41777_();
        }
        f_35977_ = o.f_35977_;
    }
}
