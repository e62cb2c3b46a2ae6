// Stand-in for ItemRenderer (Minecraft with Forge's custom item renderers); not the real library.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws item stacks: an item with a custom renderer (IClientItemExtensions) draws itself, any other
 *  is the flat sprite model on the block atlas. */
public class ItemRenderer {
    private static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/blocks.png");
    private final BakedModel flat = BakedModel.flatItem();
    private final Map<Item, Optional<BlockEntityWithoutLevelRenderer>> custom = new HashMap<>();

    /**
     * Every stack, level, entity and seed gets the same flat sprite model here; Minecraft looks up
     * the item's own baked model and applies its overrides.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { return flat; }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        BakedModel model = m_174264_(stack, level, null, seed)
                .applyTransform(context, pose, context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND);
        pose.m_252880_(-0.5f, -0.5f, -0.5f);
        BlockEntityWithoutLevelRenderer renderer = custom.computeIfAbsent(stack.m_41720_(), item -> {
            BlockEntityWithoutLevelRenderer[] found = {null};
            item.initializeClient(ext -> found[0] = ext.getCustomRenderer());
            return Optional.ofNullable(found[0]);
        }).orElse(null);
        if (renderer != null) renderer.m_108829_(stack, context, pose, buffers, light, overlay);
        else model.draw(pose, buffers.m_6299_(RenderType.m_110473_(ATLAS)), light, overlay);
        pose.m_85849_();
    }
}
