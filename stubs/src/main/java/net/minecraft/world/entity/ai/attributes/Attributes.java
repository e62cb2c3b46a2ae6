// Stand-in for Attributes (Minecraft); not the real library.
package net.minecraft.world.entity.ai.attributes;

/**
 * Only four of Minecraft's attributes exist here.
 */
public class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20, 1, 1024);
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2, 0, 2048);
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4, 0, 1024);
}
