// Stand-in for MobType (Minecraft); not the real library.
package net.minecraft.world.entity;

/** A creature family (undead, arthropod...), compared by identity. */
public class MobType {
    public static final MobType f_21640_ = new MobType(), f_21641_ = new MobType(), f_21642_ = new MobType(); // undefined, undead, arthropod
}
