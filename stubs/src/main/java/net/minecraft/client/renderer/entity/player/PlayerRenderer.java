// Stand-in for PlayerRenderer (Minecraft, with Forge's render events); not the real library.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** A player skin's renderer (wide or slim arms). Each render shows every part again, then posts
 *  RenderPlayerEvent.Pre (a cancel skips the player) and Post around the draw. */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(slim), 0.5f);
        // Minecraft adds more layers, such as armor and cape.
        m_115326_(new ItemInHandLayer(this, context.m_174025_()));
    }

    @Override public ResourceLocation m_5478_(AbstractClientPlayer player) { return player.m_108560_(); }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        PlayerModel<AbstractClientPlayer> m = m_7200_();
        // Minecraft hides parts per skin settings and for spectators.
        for (ModelPart p : new ModelPart[]{m.f_102808_, m.f_102809_, m.f_102810_, m.f_102811_, m.f_102812_, m.f_102813_,
                m.f_102814_, m.f_103374_, m.f_103375_, m.f_103376_, m.f_103377_, m.f_103378_})
            p.f_104207_ = true;
        m.f_102817_ = player.m_6047_();
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, pose))) return;
        super.m_7392_(player, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, pose));
    }
}
