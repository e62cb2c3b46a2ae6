// Stand-in for LivingEntityRenderer (Minecraft); not the real library.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Draws a model turned to the body yaw, then runs each layer in the model's space. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    /**
     * The shadow radius is dropped here, so f_114477_ stays 0; Minecraft stores it as the shadow
     * radius.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    @Override public M m_7200_() { return f_115290_; }

    /** Overlay: u = white flash (0..1 -> 0..15), v = red while dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        // Only dead or dying entities get the red tint here; Minecraft also tints while hurt.
        return OverlayTexture.m_118093_((int) (whiteOverlay * 15), entity.m_21224_() ? 3 : 10);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float body = entity.f_20884_ + Mth.m_14177_(entity.f_20883_ - entity.f_20884_) * partialTick;
        float headYaw = Mth.m_14177_(entity.m_146908_() - body), pitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        // Model space: y down, facing the body yaw, feet at the entity's position.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - body));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_252880_(0f, -1.501f, 0f);
        // The swing amount here is horizontal speed times four, not Minecraft's walk animation.
        float amount = Math.min(1f, (float) entity.m_20184_().m_165924_() * 4f);
        f_115290_.m_6973_(entity, age, amount, age, headYaw, pitch);
        if (!entity.m_20145_())
            f_115290_.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(m_5478_(entity))), light, m_115338_(entity, 0f), 1f, 1f, 1f, 1f);
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_)
                layer.m_6494_(pose, buffers, light, entity, age, amount, partialTick, age, headYaw, pitch);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
