/*
 * Forces the Boolean result of Minecraft's m_91314_ to true for any entity GlowOutlines.glows
 * accepts; a false from glows leaves the answer to the normal code, so this can add an outline but
 * never take one away.
 */
package com.velletec.mixin;

import com.velletec.client.GlowOutlines;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The outline pass draws around every player whose glow is on. */
@Mixin(value = Minecraft.class, remap = false)
public abstract class MinecraftMixin {

    @Inject(method = "m_91314_", at = @At("HEAD"), cancellable = true)
    private void velletec$glows(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (GlowOutlines.glows(entity)) cir.setReturnValue(true);
    }
}
