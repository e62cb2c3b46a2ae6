// Stand-in for Items (Minecraft); not the real library.
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    /** Air: the item of an empty stack. */
    public static final Item f_41852_ = new Item(new Item.Properties());
    /** The plain stone block item the mod draws as a thrown rock. */
    public static final Item f_42594_ = new Item(new Item.Properties());
}
