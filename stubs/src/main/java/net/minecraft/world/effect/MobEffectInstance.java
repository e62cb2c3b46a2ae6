// Stand-in for MobEffectInstance (Minecraft); not the real library.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An effect on an entity: remaining duration in ticks, amplifier (0 = level I) and display flags. */
public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }

    /** One tick on its entity: the effect acts, the duration counts down. False once it has run out. */
    public boolean tick(LivingEntity owner) {
        // Here -1 ends the effect at once; Minecraft treats -1 as infinite and never counts it
        // down.
        if (duration > 0) {
            effect.tick(owner, duration, amplifier);
            duration--;
        }
        return duration > 0;
    }

    @Override public String toString() {
        return effect + (amplifier > 0 ? " " + (amplifier + 1) : "") + " (" + duration + "t"
                + (ambient ? ", ambient" : "") + (visible ? "" : ", no particles") + (showIcon ? "" : ", no icon") + ")";
    }
}
