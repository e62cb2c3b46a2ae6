package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.velletec.client.suit.SuitMesh;
import com.velletec.item.WeaponItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item renderer for {@link WeaponItem}s: draws the "weapon" bone of the kind's weapon mesh,
 * scaled and angled for the display context, and feeds third-person draws to the trail system.
 */
public final class WeaponItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Created lazily on first get(), because the constructor needs the client's renderers already
     * built.
     */
    private static WeaponItemRenderer instance;

    private WeaponItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public static WeaponItemRenderer get() {
        if (instance == null) instance = new WeaponItemRenderer();
        return instance;
    }

    public static ResourceLocation model(WeaponItem.Kind kind) {
        return new ResourceLocation("velletec",
                "models/suit/" + kind.rig + "_weapon.vpm");
    }

    public static ResourceLocation texture(WeaponItem.Kind kind) {
        return new ResourceLocation("velletec",
                "textures/entity/suit/" + kind.rig + "_atlas.png");
    }

    /** Grip point in the bone's coordinate system (pixels). */
    private static float[] grip(WeaponItem.Kind kind) {
        return kind == WeaponItem.Kind.REAPER
                ? new float[]{3, 10, 0}
                : new float[]{0, 3, 0};
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        // Stacks of other items draw nothing.
        if (!(stack.m_41720_() instanceof WeaponItem item)) return;
        SuitMesh mesh = SuitMesh.of(model(item.kind));
        SuitMesh.Part weapon = mesh == null ? null : mesh.bone("weapon");
        // Drawing stops quietly when the mesh or its weapon bone fails to load.
        if (weapon == null) return;

        // Weapon length from the highest child mount.
        float length = 0;
        for (SuitMesh.Part c : weapon.children) {
            // Child py is in pixels; dividing by 16 gives blocks, so length is the highest mount's
            // height, and 0 when there are no children.
            length = Math.max(length, c.py / 16f);
        }

        // In hand: fixed scale; elsewhere scale down long weapons to fit.
        boolean inHand = ctx.m_269069_()
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        float scale;
        if (inHand) {
            scale = ctx.m_269069_() ? 0.7f : 1.0f; // first person vs third person
        } else {
            // Outside the hand, length 1 or less keeps scale 1.3; a 2-block weapon gets 0.65, so
            // long blades fit the slot.
            scale = 1.3f / Math.max(1f, length);
        }

        poseStack.m_85836_();
        poseStack.m_252880_(inHand ? 0.22f : 0.16f, inHand ? 0.22f : 0.16f, 0.5f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-45f)); // classic item angle
        poseStack.m_85841_(scale, scale, scale);
        // Translating by minus the grip after scaling puts the grip at the hand's origin, whatever
        // the scale.
        if (inHand) { // hand → grip at the origin
            float[] g = grip(item.kind);
            poseStack.m_252880_(-g[0] / 16f, -g[1] / 16f, -g[2] / 16f);
        }

        ResourceLocation tex = texture(item.kind);
        // Layer 0 with the given light, layer 2 full-bright.
        SuitMesh.draw(weapon, SuitMesh.SKIN, poseStack.m_85850_(),
                buffers.m_6299_(RenderType.m_110458_(tex)), light, overlay);
        SuitMesh.draw(weapon, SuitMesh.SOLID, poseStack.m_85850_(),
                buffers.m_6299_(RenderType.m_110458_(tex)), 0xF000F0, OverlayTexture.f_118083_);
        // Third-person held items feed the swing trail system.
        if (ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            // The key is the stack's identity and the display context, so each held stack per hand
            // keeps its own trail.
            WeaponTrails.sample("item:" + System.identityHashCode(stack) + ":" + ctx.ordinal(),
                    poseStack.m_85850_().m_252922_(), weapon, item.kind);
        }
        poseStack.m_85849_();
    }
}
