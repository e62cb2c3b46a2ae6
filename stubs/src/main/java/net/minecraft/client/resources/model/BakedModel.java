// Stand-in for BakedModel (Minecraft, with Forge's applyTransform); not the real library.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Finished quads in the unit cube: per quad a normal then four corners of x, y, z, u, v. */
public class BakedModel {
    private final float[][] quads;

    public BakedModel(float[][] quads) { this.quads = quads; }

    /** A generated item: the sprite as a front and a back face, one pixel thick. */
    public static BakedModel flatItem() {
        float f = 7.5f / 16, b = 8.5f / 16;
        return new BakedModel(new float[][]{
                {0, 0, -1, 0, 0, f, 1, 1, 0, 1, f, 0, 1, 1, 1, f, 0, 0, 1, 0, f, 1, 0},
                {0, 0, 1, 0, 0, b, 0, 1, 0, 1, b, 0, 0, 1, 1, b, 1, 0, 1, 0, b, 1, 1}});
    }

    /** Applies the model's display transform for the context; these models declare none, so the pose stays. */
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) { return this; }

    public void draw(PoseStack pose, VertexConsumer out, int light, int overlay) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        for (float[] q : quads)
            for (int i = 3; i < 23; i += 5)
                out.m_252986_(m, q[i], q[i + 1], q[i + 2]).m_85950_(1, 1, 1, 1).m_7421_(q[i + 3], q[i + 4])
                        .m_86008_(overlay).m_85969_(light).m_252939_(n, q[0], q[1], q[2]).m_5752_();
    }
}
