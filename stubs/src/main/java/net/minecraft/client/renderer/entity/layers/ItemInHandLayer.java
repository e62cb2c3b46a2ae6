// Stand-in for ItemInHandLayer (Minecraft), here for players only; not the real library.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the held items in each hand (the main hand on the player's main arm). */
public class ItemInHandLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ItemRenderer items;

    public ItemInHandLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ItemRenderer items) {
        super(parent);
        this.items = items;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Minecraft's layer makes no call like this; a cancelled result here skips drawing both
        // hands.
        if (ModLoader.head(this, ItemInHandLayer.class, new CallbackInfo("m_6494_", true), pose, buffers, light, player, limbSwing,
                limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch).isCancelled()) return;
        for (HumanoidArm arm : HumanoidArm.values()) {
            ItemStack stack = arm == player.m_5737_() ? player.m_21205_() : player.m_21206_();
            if (stack.m_41619_()) continue;
            boolean left = arm == HumanoidArm.LEFT;
            pose.m_85836_();
            m_117386_().m_6002_(arm, pose);
            // From the shoulder pivot down to the fist, item pointing forward.
            pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
            pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            pose.m_252880_((left ? -1 : 1) / 16f, 0.125f, -0.625f);
            items.m_269128_(stack, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    light, OverlayTexture.f_118083_, pose, buffers, player.m_9236_(), player.m_19879_());
            pose.m_85849_();
        }
    }
}
