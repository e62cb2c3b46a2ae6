// Stand-in for Abilities (Minecraft); not the real library.
package net.minecraft.world.entity.player;

/** What a player may do: fly (mayfly) and is flying, fly speed, take no damage, build instantly. */
public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_, f_35937_; // invulnerable, flying, mayfly, instabuild
    /**
     * Minecraft's Abilities also holds a walking speed, which this stub lacks.
     */
    private float flySpeed = 0.05F;

    public float m_35942_() { return flySpeed; }
    public void m_35943_(float speed) { flySpeed = speed; }

    /** Host: copy from another player's abilities (client copy, respawn). */
    public void copyFrom(Abilities o) {
        f_35934_ = o.f_35934_; f_35935_ = o.f_35935_; f_35936_ = o.f_35936_; f_35937_ = o.f_35937_; flySpeed = o.flySpeed;
    }

    @Override public String toString() {
        return "mayfly=" + f_35936_ + " flying=" + f_35935_ + " flySpeed=" + flySpeed + (f_35934_ ? " invulnerable" : "");
    }
}
