// Stand-in for Tiers (Minecraft); not the real library.
package net.minecraft.world.item;

/** Tool material: bonus attack damage. */
public enum Tiers {
    /**
     * Minecraft also has the lower tiers.
     */
    NETHERITE(4.0f);

    public final float attackDamageBonus;

    Tiers(float attackDamageBonus) { this.attackDamageBonus = attackDamageBonus; }
}
