// Stand-in for ModelPart (Minecraft); not the real library.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A posed group of boxes in model pixels (16 per block) on a 64x64 texture. */
public final class ModelPart {
    /** A box from (x, y, z) of size (dx, dy, dz), grown by g on every side, textured from (u, v). */
    public record Cube(float x, float y, float z, int dx, int dy, int dz, float g, int u, int v) {}

    // Faces: normal, then the four corners (bit 0 = max x, bit 1 = max y, bit 2 = max z).
    private static final int[][] FACES = {
            {-1, 0, 0, 4, 0, 2, 6}, {1, 0, 0, 1, 5, 7, 3}, {0, -1, 0, 4, 5, 1, 0},
            {0, 1, 0, 2, 3, 7, 6}, {0, 0, -1, 0, 1, 3, 2}, {0, 0, 1, 5, 4, 6, 7}};

    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;

    public ModelPart(List<Cube> cubes, PartPose pose) {
        this.cubes = cubes;
        m_171322_(pose);
    }

    public PartPose m_171308_() { return new PartPose(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_); }

    public void m_171322_(PartPose p) {
        f_104200_ = p.x(); f_104201_ = p.y(); f_104202_ = p.z();
        f_104203_ = p.xRot(); f_104204_ = p.yRot(); f_104205_ = p.zRot();
    }

    public void m_104315_(ModelPart other) { m_171322_(other.m_171308_()); }

    /** Moves to the pivot and applies the rotation (z, then y, then x). */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    /** Writes every face of every box (a quad each) when visible. */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        // A part has no children here. Minecraft's parts also draw their child parts under this
        // same pose.
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        for (Cube c : cubes) {
            float[] lo = {c.x - c.g, c.y - c.g, c.z - c.g}, hi = {c.x + c.dx + c.g, c.y + c.dy + c.g, c.z + c.dz + c.g};
            // Texture layout: top and bottom in the first row, the four sides below them.
            float[][] uv = {
                    {c.u, c.v + c.dz, c.dz, c.dy}, {c.u + c.dz + c.dx, c.v + c.dz, c.dz, c.dy},
                    {c.u + c.dz, c.v, c.dx, c.dz}, {c.u + c.dz + c.dx, c.v, c.dx, c.dz},
                    {c.u + c.dz, c.v + c.dz, c.dx, c.dy}, {c.u + 2 * c.dz + c.dx, c.v + c.dz, c.dx, c.dy}};
            for (int f = 0; f < 6; f++) {
                int[] face = FACES[f];
                // Both axes are divided by a fixed 64 here. Minecraft takes the texture size from
                // each layer definition, which need not be 64x64.
                float u0 = uv[f][0] / 64f, v0 = uv[f][1] / 64f, u1 = u0 + uv[f][2] / 64f, v1 = v0 + uv[f][3] / 64f;
                float[][] corner = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
                for (int k = 0; k < 4; k++) {
                    int i = face[3 + k];
                    out.m_252986_(m, ((i & 1) == 0 ? lo[0] : hi[0]) / 16f, ((i & 2) == 0 ? lo[1] : hi[1]) / 16f,
                                    ((i & 4) == 0 ? lo[2] : hi[2]) / 16f)
                            .m_85950_(r, g, b, a).m_7421_(corner[k][0], corner[k][1]).m_86008_(overlay).m_85969_(light)
                            .m_252939_(n, face[0], face[1], face[2]).m_5752_();
                }
            }
        }
        pose.m_85849_();
    }
}
