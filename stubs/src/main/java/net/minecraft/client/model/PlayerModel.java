// Stand-in for PlayerModel (Minecraft); not the real library.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** The player body: head, body, arms and legs, each with an outer layer (hat, jacket, sleeves, pants). */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;
    public boolean f_102817_;
    private static final float DEG = (float) (Math.PI / 180);
    private final float armY;

    /**
     * Builds no ear or cloak parts, which Minecraft's PlayerModel also holds for its renderEars
     * and renderCloak methods.
     */
    public PlayerModel(boolean slim) {
        int w = slim ? 3 : 4;
        armY = slim ? 2.5f : 2f;
        f_102808_ = part(0, 0, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0);
        f_102809_ = part(0, 0, 0, -4, -8, -4, 8, 8, 8, .5f, 32, 0);
        f_102810_ = part(0, 0, 0, -4, 0, -2, 8, 12, 4, 0, 16, 16);
        f_103378_ = part(0, 0, 0, -4, 0, -2, 8, 12, 4, .25f, 16, 32);
        f_102811_ = part(-5, armY, 0, -w + 1, -2, -2, w, 12, 4, 0, 40, 16);
        f_103375_ = part(-5, armY, 0, -w + 1, -2, -2, w, 12, 4, .25f, 40, 32);
        f_102812_ = part(5, armY, 0, -1, -2, -2, w, 12, 4, 0, 32, 48);
        f_103374_ = part(5, armY, 0, -1, -2, -2, w, 12, 4, .25f, 48, 48);
        f_102813_ = part(-1.9f, 12, 0, -2, 0, -2, 4, 12, 4, 0, 0, 16);
        f_103377_ = part(-1.9f, 12, 0, -2, 0, -2, 4, 12, 4, .25f, 0, 32);
        f_102814_ = part(1.9f, 12, 0, -2, 0, -2, 4, 12, 4, 0, 16, 48);
        f_103376_ = part(1.9f, 12, 0, -2, 0, -2, 4, 12, 4, .25f, 0, 48);
    }

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, int dx, int dy, int dz,
            float grow, int u, int v) {
        return new ModelPart(List.of(new ModelPart.Cube(x, y, z, dx, dy, dz, grow, u, v)), new PartPose(px, py, pz, 0, 0, 0));
    }

    /** Walk cycle from the limb swing, head turn and pitch in degrees, a forward lean when crouching. */
    @Override
    public void m_6973_(T entity, float limbSwing, float amount, float age, float headYaw, float headPitch) {
        // Only the walk cycle, idle arm bob, head turn and crouch are posed here; unlike
        // Minecraft's HumanoidModel, attack swings, held-item arm poses and riding are not.
        float swing = Mth.m_14089_(limbSwing * 0.6662f) * amount, idle = Mth.m_14089_(age * 0.09f) * 0.05f + 0.05f;
        float drop = f_102817_ ? 3.2f : 0;
        f_102808_.m_171322_(new PartPose(0, drop, 0, headPitch * DEG, headYaw * DEG, 0));
        f_102810_.m_171322_(new PartPose(0, drop, 0, f_102817_ ? 0.5f : 0, 0, 0));
        f_102811_.m_171322_(new PartPose(-5, armY + drop, 0, -swing + (f_102817_ ? 0.4f : 0), 0, idle));
        f_102812_.m_171322_(new PartPose(5, armY + drop, 0, swing + (f_102817_ ? 0.4f : 0), 0, -idle));
        f_102813_.m_171322_(new PartPose(-1.9f, 12, f_102817_ ? 4 : 0, swing * 1.4f, 0, 0));
        f_102814_.m_171322_(new PartPose(1.9f, 12, f_102817_ ? 4 : 0, -swing * 1.4f, 0, 0));
        f_102809_.m_104315_(f_102808_);
        f_103378_.m_104315_(f_102810_);
        f_103375_.m_104315_(f_102811_);
        f_103374_.m_104315_(f_102812_);
        f_103377_.m_104315_(f_102813_);
        f_103376_.m_104315_(f_102814_);
    }

    /** Moves the pose onto the given arm. */
    public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(pose); }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_,
                f_102809_, f_103378_, f_103375_, f_103374_, f_103377_, f_103376_))
            p.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
