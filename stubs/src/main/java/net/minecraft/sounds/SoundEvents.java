// Stand-in for SoundEvents (Minecraft); not the real library.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds the mod plays. Their ids are "minecraft:" plus the field name. */
public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent s(String name) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", name)); }

    /**
     * Each sound id's path here is the field name itself, whereas the real class registers sounds
     * under dotted ids such as entity.generic.explode.
     */
    public static final SoundEvent
            f_11668_ = s("f_11668_"), f_11672_ = s("f_11672_"), f_11678_ = s("f_11678_"), f_11701_ = s("f_11701_"),
            f_11703_ = s("f_11703_"), f_11705_ = s("f_11705_"), f_11736_ = s("f_11736_"), f_11737_ = s("f_11737_"),
            f_11738_ = s("f_11738_"), f_11739_ = s("f_11739_"), f_11744_ = s("f_11744_"), f_11745_ = s("f_11745_"),
            f_11746_ = s("f_11746_"), f_11794_ = s("f_11794_"), f_11837_ = s("f_11837_"), f_11850_ = s("f_11850_"),
            f_11852_ = s("f_11852_"), f_11865_ = s("f_11865_"), f_11867_ = s("f_11867_"), f_11874_ = s("f_11874_"),
            f_11886_ = s("f_11886_"), f_11893_ = s("f_11893_"), f_11894_ = s("f_11894_"), f_11898_ = s("f_11898_"),
            f_11913_ = s("f_11913_"), f_11923_ = s("f_11923_"), f_11936_ = s("f_11936_"), f_11937_ = s("f_11937_"),
            f_11983_ = s("f_11983_"), f_12030_ = s("f_12030_"), f_12032_ = s("f_12032_"), f_12049_ = s("f_12049_"),
            f_12089_ = s("f_12089_"), f_12090_ = s("f_12090_"), f_12230_ = s("f_12230_"), f_12232_ = s("f_12232_"),
            f_12275_ = s("f_12275_"), f_12276_ = s("f_12276_"), f_12286_ = s("f_12286_"), f_12313_ = s("f_12313_"),
            f_12314_ = s("f_12314_"), f_12316_ = s("f_12316_"), f_12317_ = s("f_12317_"), f_12318_ = s("f_12318_"),
            f_12363_ = s("f_12363_"), f_12410_ = s("f_12410_"), f_12417_ = s("f_12417_"), f_12419_ = s("f_12419_"),
            f_12421_ = s("f_12421_"), f_12442_ = s("f_12442_"), f_12446_ = s("f_12446_"), f_12473_ = s("f_12473_"),
            f_12496_ = s("f_12496_"), f_12507_ = s("f_12507_"), f_12514_ = s("f_12514_"), f_12516_ = s("f_12516_"),
            f_12517_ = s("f_12517_"), f_12520_ = s("f_12520_"), f_12521_ = s("f_12521_"), f_12558_ = s("f_12558_"),
            f_12563_ = s("f_12563_"), f_144203_ = s("f_144203_"), f_144243_ = s("f_144243_"),
            f_215762_ = s("f_215762_"), f_215771_ = s("f_215771_"), f_215772_ = s("f_215772_");
    /** Held as a registry reference (the mod calls m_203334_() on it). */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(s("f_12490_"));
}
