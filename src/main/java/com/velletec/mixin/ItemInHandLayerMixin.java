/*
 * Cancels the item-in-hand layer's m_6494_ at its head for any client player that
 * SuitEvents.hidesGear accepts, so neither hand's item is drawn; other living entities, and
 * players it refuses, render as usual.
 */
package com.velletec.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.velletec.client.suit.SuitEvents;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A player whose suit is more than half formed draws nothing in its hands. */
@Mixin(value = ItemInHandLayer.class, remap = false)
public abstract class ItemInHandLayerMixin {

    @Inject(method = "m_6494_", at = @At("HEAD"), cancellable = true)
    private void velletec$hideGear(PoseStack pose, MultiBufferSource buffers, int light, LivingEntity entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Cancelling at the head skips the whole method body, so nothing in the layer runs for
        // that entity this frame.
        if (entity instanceof AbstractClientPlayer player && SuitEvents.hidesGear(player)) ci.cancel();
    }
}
