// Stand-in for MobEffects (Minecraft); not the real library.
package net.minecraft.world.effect;

import static net.minecraft.world.effect.MobEffectCategory.BENEFICIAL;
import static net.minecraft.world.effect.MobEffectCategory.HARMFUL;

public class MobEffects {
    /**
     * These effects carry no attribute modifiers in this stub, unlike the game, where speed,
     * slowness, haste, mining fatigue, strength and weakness change attributes.
     */
    public static final MobEffect f_19591_ = new MobEffect("slow_falling", BENEFICIAL);
    public static final MobEffect f_19596_ = new MobEffect("speed", BENEFICIAL);
    public static final MobEffect f_19597_ = new MobEffect("slowness", HARMFUL);
    public static final MobEffect f_19598_ = new MobEffect("haste", BENEFICIAL);
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue", HARMFUL);
    public static final MobEffect f_19600_ = new MobEffect("strength", BENEFICIAL);
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", BENEFICIAL);
    /** Regeneration: heals 1 every 50 ticks, halved per level. */
    public static final MobEffect f_19605_ = new MobEffect("regeneration", BENEFICIAL, 50, (e, amp) -> {
        if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F);
    });
    public static final MobEffect f_19606_ = new MobEffect("resistance", BENEFICIAL);
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance", BENEFICIAL);
    public static final MobEffect f_19610_ = new MobEffect("blindness", HARMFUL);
    public static final MobEffect f_19611_ = new MobEffect("night_vision", BENEFICIAL);
    public static final MobEffect f_19613_ = new MobEffect("weakness", HARMFUL);
    /** Wither: 1 damage every 40 ticks, halved per level. */
    public static final MobEffect f_19615_ = new MobEffect("wither", HARMFUL, 40,
            (e, amp) -> e.m_6469_(e.m_9236_().m_269111_().wither(), 1.0F));
}
