// Stand-in for MobEffect (Minecraft); not the real library.
package net.minecraft.world.effect;

import java.util.function.BiConsumer;
import net.minecraft.world.entity.LivingEntity;

/**
 * A status effect kind. Effects that act over time (regeneration, wither) run their action every
 * period ticks, halved per amplifier level; the others are read by the entity code where they matter.
 */
public class MobEffect {
    private final String id;
    private final MobEffectCategory category;
    private final int period;
    private final BiConsumer<LivingEntity, Integer> action;

    public MobEffect(String id, MobEffectCategory category) { this(id, category, 0, null); }
    public MobEffect(String id, MobEffectCategory category, int period, BiConsumer<LivingEntity, Integer> action) {
        this.id = id; this.category = category; this.period = period; this.action = action;
    }

    public MobEffectCategory m_19483_() { return category; }

    /** Runs the effect's action if this tick of the remaining duration is one it acts on. */
    void tick(LivingEntity entity, int duration, int amplifier) {
        int every = period >> amplifier;
        if (action != null && (every <= 0 || duration % every == 0)) action.accept(entity, amplifier);
    }

    @Override public String toString() { return id; }
}
