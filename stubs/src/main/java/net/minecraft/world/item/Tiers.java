// Stand-in for Tiers (Minecraft); not the real library.
package net.minecraft.world.item;

/** Tool material: durability and bonus attack damage. */
public enum Tiers {
    NETHERITE(2031, 4.0f);

    public final int uses;
    public final float attackDamageBonus;

    Tiers(int uses, float attackDamageBonus) { this.uses = uses; this.attackDamageBonus = attackDamageBonus; }
}
