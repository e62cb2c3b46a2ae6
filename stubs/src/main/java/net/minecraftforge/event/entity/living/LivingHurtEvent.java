// Stand-in for Forge's LivingHurtEvent; not the real library.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted before health is lowered; a cancel deals nothing. */
public class LivingHurtEvent extends LivingEvent {
    private final DamageSource source;
    /**
     * Final here with no setter, where Forge's event lets a listener change the damage through
     * setAmount.
     */
    private final float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
    @Override public boolean isCancelable() { return true; }
}
