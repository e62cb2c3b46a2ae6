// Stand-in for Forge's LivingAttackEvent; not the real library.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted first when a living entity is hit; cancel to stop the hit. */
public class LivingAttackEvent extends LivingEvent {
    private final DamageSource source;

    /**
     * amount is dropped; Forge offers getAmount().
     */
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }
    @Override public boolean isCancelable() { return true; }
}
