/*
 * Hooks the head of Entity's Integer-returning m_19876_ so that, for any entity GlowOutlines.glows
 * accepts, the value from GlowOutlines.color is returned in its place; all other entities run the
 * normal code.
 */
package com.velletec.mixin;

import com.velletec.client.GlowOutlines;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A glowing player's outline takes its form's colour instead of its team's. */
@Mixin(value = Entity.class, remap = false)
public abstract class EntityMixin {

    @Inject(method = "m_19876_", at = @At("HEAD"), cancellable = true)
    private void velletec$glowColor(CallbackInfoReturnable<Integer> cir) {
        // The double cast lets this class, which does not extend Entity, refer to the instance it
        // is merged into.
        Entity self = (Entity) (Object) this;
        if (GlowOutlines.glows(self)) cir.setReturnValue(GlowOutlines.color(self));
    }
}
