// Stand-in for Forge's LivingDeathEvent; not the real library.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted when health reaches 0; a cancel keeps the entity from dying. */
public class LivingDeathEvent extends LivingEvent {
    /**
     * Forge also carries the DamageSource.
     */
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override public boolean isCancelable() { return true; }
}
