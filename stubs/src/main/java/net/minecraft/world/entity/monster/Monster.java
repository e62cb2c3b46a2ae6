// Stand-in for a plain hostile mob (Minecraft's Monster/Zombie); not the real library.
package net.minecraft.world.entity.monster;

import java.util.Comparator;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Walks at the nearest player within 16 blocks (not creative/spectator) and hits it when touching. */
public class Monster extends LivingEntity implements Enemy {
    public static final EntityType<Monster> TYPE =
            EntityType.Builder.m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("monster");
    private int attackCooldown;

    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        attr(Attributes.f_22279_, 0.23);
        attr(Attributes.f_22281_, 3);
    }

    @Override
    protected void serverAiStep() {
        if (attackCooldown > 0) attackCooldown--;
        // The target is picked by distance alone, with no line-of-sight check or pathfinding,
        // within 16 blocks, unlike Minecraft's zombie, whose follow range is 35.
        Player target = m_9236_().m_6443_(Player.class, m_20191_().m_82400_(16),
                        p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_())
                .stream().min(Comparator.comparingDouble(p -> p.m_20280_(this))).orElse(null);
        zza = 0;
        jumping = false;
        if (target == null) return;
        double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
        if (dx * dx + dz * dz > 1.0) zza = 0.5F;
        jumping = f_19862_;
        if (attackCooldown == 0 && m_20191_().m_82400_(0.6).m_82381_(target.m_20191_())) {
            attackCooldown = 20;
            m_6674_(InteractionHand.MAIN_HAND);
            target.m_6469_(damage("mob_attack", this), (float) value(Attributes.f_22281_));
        }
    }
}
