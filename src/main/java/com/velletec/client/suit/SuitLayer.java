package com.velletec.client.suit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.velletec.client.fx.WeaponTrails;
import com.velletec.item.WeaponItem;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix3f;

/**
 * Renders the suit as a rigid jointed mesh. Each mesh part is placed on its
 * vanilla model part's origin and follows that part's pose, so the mesh
 * tracks vanilla animation; elbows and knees articulate from the vanilla
 * pitches.
 */
public class SuitLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Order matches the vanilla part array and the piece indices used in SuitEvents; index 3 and 4
     * are the arms.
     */
    private static final String[] BONES = {
            "right_leg", "left_leg", "body", "right_arm", "left_arm", "head"};
    private static final int FULL_BRIGHT = 15728880;

    public SuitLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        SuitState.Suit suit = SuitState.suitOf(player);
        // A suit with no mesh, or an invisible player, draws nothing.
        if (suit == null || player.m_20145_()) return;
        float p = SuitState.progress(player, partialTick);
        if (p <= 0F) return;
        SuitMesh mesh = SuitMesh.of(suit);
        if (mesh == null) return;

        PlayerModel<AbstractClientPlayer> model = m_117386_();
        ModelPart[] vanilla = {model.f_102813_, model.f_102814_, model.f_102810_,
                model.f_102811_, model.f_102812_, model.f_102808_};
        boolean fp = FirstPersonMode.isFirstPersonPass();
        int overlay = LivingEntityRenderer.m_115338_(player, 0F);
        // Joints, heldWeapon, hideWeapon and offWeapon are static per-frame state read by drawTree
        // and animate; they are reset at the end of this method.
        joints = Joints.of(player, model, mesh, partialTick);
        // The held weapon shows only when it belongs to this suit, and never
        // in first person. An offhand Reaper of this suit is mirrored onto the
        // left arm in third person.
        heldWeapon = player.m_21205_().m_41720_() instanceof WeaponItem w
                && SuitState.suitFor(w.kind.owner) == suit ? w.kind : null;
        hideWeapon = fp || heldWeapon == null;
        // Only an offhand Reaper of the same suit is mirrored, and never in the first-person pass.
        offWeapon = !fp && player.m_21206_().m_41720_()
                instanceof WeaponItem ow
                && ow.kind == WeaponItem.Kind.REAPER
                && SuitState.suitFor(ow.kind.owner) == suit
                ? mesh.bone("weapon") : null;
        // Keyed by entity id so trails of different players stay separate.
        trailKey = "suit:" + player.m_19879_();
        // Per-bone growth → drawn vertex scale.
        for (int layer = 0; layer < 3; layer++) {
            VertexConsumer out = buffers.m_6299_(renderType(suit, layer));
            for (int i = 0; i < vanilla.length; i++) {
                // First person draws only the arms.
                if (fp && i != 3 && i != 4) continue;
                float s = SuitState.pieceScale(SuitState.piece(i, p));
                SuitMesh.Part bone = mesh.bone(BONES[i]);
                // A near-zero scale or a bone the mesh lacks is skipped rather than drawn
                // collapsed.
                if (s <= 0.001F || bone == null) continue;
                ps.m_85836_();
                // Lower the body by the knee-bend drop (third person only).
                if (!fp) ps.m_252880_(0.0F, joints.drop / 16F, 0.0F);
                jointOffset(ps, bone, i);
                // Order matters: pivot offset, then the vanilla part pose, then the arm roll, then
                // scale, so scaling happens about the posed pivot.
                vanilla[i].m_104299_(ps);
                lowerArm(ps, i);
                ps.m_85841_(s, s, s);
                drawTree(bone, layer, ps, out, light, overlay, player, ageInTicks);
                ps.m_85849_();
            }
        }
        // Ghost and arm renders called later read these statics, so they must not keep this
        // frame's pose or weapon state.
        joints = Joints.REST; // attachment/ghost renders stay neutral
        hideWeapon = false;
        offWeapon = null;
    }

    // ---- jointed pose -------------------------------------------------------

    /** Smoothed elbow/knee articulation derived from the vanilla pitches. */
    static final class Joints {
        static final Joints REST = new Joints(0.32f, 0.32f, 0.22f, 0.22f, 0f);
        /**
         * Keyed by entity id and never pruned; holds the last smoothed elbow and knee angles per
         * player.
         */
        private static final Map<Integer, float[]> SMOOTH = new HashMap<>();

        final float rightElbow, leftElbow, rightKnee, leftKnee, drop;

        Joints(float re, float le, float rk, float lk, float drop) {
            rightElbow = re;
            leftElbow = le;
            rightKnee = rk;
            leftKnee = lk;
            this.drop = drop;
        }

        /** Elbow bend from arm pitch. */
        static float elbow(float pitch) {
            // Example: pitch 0 gives 0.32; pitch 1.4 or more adds 0.38 for 0.70. The result is
            // clamped to 0.05..1.35.
            float bend = 0.32f + 0.38f * Mth.m_14036_(pitch, 0f, 1.4f)
                    - 0.20f * Mth.m_14036_(-pitch - 0.6f, 0f, 1.5f)
                    + 0.18f * Mth.m_14036_(-pitch - 2.2f, 0f, 1.0f);
            return Mth.m_14036_(bend, 0.05f, 1.35f);
        }

        /** Knee bend from leg pitch, with crouch, flight and fall cues from
         *  the player state. */
        static float knee(float pitch, boolean grounded, boolean crouching,
                                  boolean flying, float age) {
            float bend = 0.22f;
            bend += 1.05f * Mth.m_14036_(-pitch - 0.05f, 0f, 0.95f);
            bend += 0.55f * Mth.m_14036_(pitch - 0.08f, 0f, 0.90f);
            if (crouching) bend += 0.65f;
            if (flying) {
                // Tucked-flight tremble instead of stiff legs.
                bend = 0.55f + 0.12f * Mth.m_14031_(age * 0.08f)
                        + 0.40f * Mth.m_14036_(-pitch, 0f, 1.0f);
            } else if (!grounded) {
                bend += 0.45f; // tucked fall / knockback
            }
            return Mth.m_14036_(bend, 0.05f, 2.20f);
        }

        static Joints of(AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> m,
                         SuitMesh mesh, float partialTick) {
            // Offsetting the left knee age by 20 puts the two legs' trembles out of phase.
            float age = player.f_19797_ + partialTick;
            boolean grounded = player.m_20096_() || player.m_20159_();
            boolean flying = player.m_150110_().f_35935_;
            float[] target = {
                    elbow(m.f_102811_.f_104203_), elbow(m.f_102812_.f_104203_),
                    knee(m.f_102813_.f_104203_, grounded, player.m_6047_(), flying, age),
                    knee(m.f_102814_.f_104203_, grounded, player.m_6047_(), flying, age + 20)};
            // A new player starts at the target, so the first frame does not ease in from zero.
            float[] cur = SMOOTH.computeIfAbsent(player.m_19879_(), k -> target.clone());
            float[] rest = {REST.rightElbow, REST.leftElbow, REST.rightKnee, REST.leftKnee};
            for (int i = 0; i < 4; i++) {
                // Non-finite angles fall back to the rest pose.
                if (!Float.isFinite(target[i])) target[i] = rest[i];
                cur[i] = Float.isFinite(cur[i])
                        ? Mth.m_14179_(0.30f, cur[i], target[i]) : target[i];
            }
            // Standing on the ground, the body drops by how much the less
            // bent knee shortens the leg. Shin length: right hip -> ground.
            float drop = 0f;
            if (grounded && !flying) {
                SuitMesh.Part leg = mesh.bone("right_leg");
                SuitMesh.Part shin = mesh.bone("right_shin");
                float shinLen = leg != null && shin != null
                        ? Math.max(1f, 24f - (leg.py + shinOffset(leg))) : 6f;
                float brace = Math.min(cur[2], cur[3]);
                // Uses the less bent knee so the body lowers only as far as both legs allow.
                // Example: shinLen 6, brace 0.22 gives about 6 × (1 − 0.976) × 0.9 ≈ 0.13 units.
                drop = shinLen * (1f - Mth.m_14089_(brace)) * 0.9f;
            }
            return new Joints(cur[0], cur[1], cur[2], cur[3], drop);
        }

        private static float shinOffset(SuitMesh.Part leg) {
            for (SuitMesh.Part c : leg.children) {
                if (c.name.endsWith("_shin")) return c.py;
            }
            // With no child whose name ends in _shin the offset falls back to 6.
            return 6f;
        }
    }

    /** The current frame's joint articulation (set at the top of render, read
     *  by animate). */
    private static Joints joints = Joints.REST;
    /** Hides weapon parts (first person, or no matching held weapon). */
    private static boolean hideWeapon;
    /** The player's held weapon kind (null = none/another form's item):
     *  weapon trail source. */
    private static WeaponItem.Kind heldWeapon;
    /** Offhand weapon part mirrored onto the left forearm for an offhand
     *  Reaper in third person (null = no mirror). */
    private static SuitMesh.Part offWeapon;
    private static String trailKey = "";

    /** Vanilla PlayerModel part origins (MC units) per mesh bone. */
    private static final float[][] PLAYER_PIVOT = {
            {-1.9f, 12f, 0f}, {1.9f, 12f, 0f}, {0f, 0f, 0f},
            {-5f, 2f, 0f}, {5f, 2f, 0f}, {0f, 0f, 0f}};

    /** Inward roll of the arms. */
    private static final float ARM_IN = 0.30f; // radians

    /** Offset the part so its pivot sits on the vanilla part's origin. */
    private static void jointOffset(PoseStack ps, SuitMesh.Part bone, int i) {
        float[] pv = PLAYER_PIVOT[i];
        // Shifts the mesh by its pivot minus the vanilla origin so the mesh pivot sits on the
        // vanilla rotation point once the part transform is applied.
        ps.m_252880_((bone.px - pv[0]) / 16f,
                (bone.py - pv[1]) / 16f,
                (bone.pz - pv[2]) / 16f);
    }

    /** Rolls the arms inward, applied after the vanilla part's transform and
     *  before the scale. */
    private static void lowerArm(PoseStack ps, int i) {
        // Right arm rolls by minus ARM_IN and left by plus, so both tilt inward.
        if (i == 3) ps.m_252781_(Axis.f_252403_.m_252961_(-ARM_IN));
        else if (i == 4) ps.m_252781_(Axis.f_252403_.m_252961_(ARM_IN));
    }

    private static RenderType renderType(SuitState.Suit suit, int layer) {
        return switch (layer) {
            case SuitMesh.SKIN -> RenderType.m_110458_(suit.skin);
            case SuitMesh.VEINS -> RenderType.m_110488_(suit.veins);
            default -> RenderType.m_110458_(suit.skin);
        };
    }

    private static void drawTree(SuitMesh.Part part, int layer, PoseStack ps, VertexConsumer out,
                                 int light, int overlay, AbstractClientPlayer player, float age) {
        // Only the skin layer takes world light and overlay; the other
        // layers are drawn full bright.
        boolean lit = layer == SuitMesh.SKIN;
        SuitMesh.draw(part, layer, ps.m_85850_(), out,
                lit ? light : FULL_BRIGHT, lit ? overlay : OverlayTexture.f_118083_);
        // Weapon trail: sample the point the weapon is drawn at.
        if (lit && player != null && heldWeapon != null && part.name.equals("weapon")) {
            WeaponTrails.sample(trailKey, ps.m_85850_().m_252922_(), part, heldWeapon);
        }
        // Offhand Reaper: the weapon part is drawn on the left forearm,
        // mirrored across x. The normal matrix is reset and flipped to match.
        // Sampled under the flip so the trail tracks the mirrored tip.
        if (offWeapon != null && part.name.equals("left_forearm")) {
            SuitMesh.Part off = offWeapon;
            // Cleared while recursing so the mirrored tree, which can hold its own left_forearm,
            // does not mirror again; restored below.
            offWeapon = null; // suppress while drawing the mirrored part
            ps.m_85836_();
            Matrix3f nrm = new Matrix3f(ps.m_85850_().m_252943_());
            ps.m_85841_(-1f, 1f, 1f);
            // The negative x scale flips the normal matrix too; it is reset from the copy taken
            // before scaling, then flipped so lighting matches the mirrored geometry.
            ps.m_85850_().m_252943_().set(nrm).scale(-1f, 1f, 1f);
            drawTree(off, layer, ps, out, light, overlay, null, age);
            if (lit && player != null)
                WeaponTrails.sample(trailKey + ":off", ps.m_85850_().m_252922_(), off,
                        WeaponItem.Kind.REAPER);
            ps.m_85849_();
            offWeapon = off;
        }
        for (SuitMesh.Part child : part.children) {
            // Skipping the weapon child also skips its whole subtree.
            if (hideWeapon && child.name.equals("weapon")) continue;
            ps.m_85836_();
            // Child offsets are in model units relative to the parent pivot.
            ps.m_252880_(child.px / 16F, child.py / 16F, child.pz / 16F);
            animate(child.name, ps, player, age);
            drawTree(child, layer, ps, out, light, overlay, player, age);
            ps.m_85849_();
        }
    }

    /** Per-part motion: elbows and knees from the joint state, wing and tail
     *  movement from the player state. Unknown parts stay rigid with the
     *  parent. */
    private static void animate(String bone, PoseStack ps, AbstractClientPlayer player, float age) {
        switch (bone) {
            // Elbow and knee angles come from the vanilla limb pitches.
            case "right_forearm" -> ps.m_252781_(Axis.f_252529_.m_252961_(-joints.rightElbow));
            case "left_forearm" -> ps.m_252781_(Axis.f_252529_.m_252961_(-joints.leftElbow));
            case "right_shin" -> ps.m_252781_(Axis.f_252529_.m_252961_(joints.rightKnee));
            case "left_shin" -> ps.m_252781_(Axis.f_252529_.m_252961_(joints.leftKnee));
            default -> {
                if (bone.startsWith("wing_")) {
                    // Any wing name other than wing_r mirrors to the left side.
                    float side = bone.equals("wing_r") ? 1f : -1f;
                    // Airborne excludes ground, riding and water; a null player, as in ghost and
                    // arm renders, counts as grounded.
                    boolean airborne = player != null && !player.m_20096_()
                            && !player.m_20159_() && !player.m_20069_();
                    float spread, flap;
                    if (airborne) {
                        // Beating flight: ~1 Hz stroke.
                        float beat = Mth.m_14031_(age * 0.32f);
                        spread = 0.25f - 0.12f * beat;
                        flap = 0.20f + 0.55f * beat;
                    } else {
                        // Held close at the back, with a slow breathing sway.
                        float sway = Mth.m_14031_(age * 0.07f);
                        spread = 0.55f + 0.04f * sway;
                        flap = 0.25f + 0.05f * sway;
                    }
                    ps.m_252781_(Axis.f_252436_.m_252961_(spread * side));
                    ps.m_252781_(Axis.f_252403_.m_252961_(flap * side));
                } else if (bone.startsWith("tail")) {
                    // Names must be tail followed by an integer index; any other suffix makes
                    // parseInt throw.
                    int i = Integer.parseInt(bone.substring(4));
                    // Livelier when moving.
                    float spd = player == null ? 0f
                            : Math.min(1f, (float) player.m_20184_().m_165924_() * 6f);
                    float freq = 0.08f + 0.10f * spd, amp = 0.09f + 0.05f * spd;
                    // Each segment lags the previous by 0.6 radians of phase, so the sway travels
                    // down the tail.
                    float sway = Mth.m_14031_(age * freq - i * 0.6f) * amp;
                    // Segment 0 lifts the tail's root; later segments add a smaller droop that
                    // lessens with speed.
                    float lift = i == 0 ? (-0.15f + 0.20f * spd) : (0.06f - 0.03f * spd);
                    ps.m_252781_(Axis.f_252436_.m_252961_(sway));
                    ps.m_252781_(Axis.f_252529_.m_252961_(lift));
                }
            }
        }
    }

    /** Ghost render of the suit mesh: tinted, full bright, on the vanilla
     *  part poses. */
    public static void drawGhost(SuitState.Suit suit, PlayerModel<AbstractClientPlayer> model,
                                 PoseStack ps, MultiBufferSource buffers,
                                 float r, float g, float b, float alpha, RenderType shellType) {
        SuitMesh mesh = SuitMesh.of(suit);
        if (mesh == null) return;
        ModelPart[] vanilla = {model.f_102813_, model.f_102814_, model.f_102810_,
                model.f_102811_, model.f_102812_, model.f_102808_};
        // The tint is lifted toward white (at least 0.35 per channel) so a
        // dark color still shows.
        float gr = 0.35f + r * 0.65f, gg = 0.35f + g * 0.65f, gb = 0.35f + b * 0.65f;
        VertexConsumer body = buffers.m_6299_(RenderType.m_234338_(suit.skin));
        // The body goes through the skin buffer, the shell a touch larger through shellType.
        ghostPass(mesh, vanilla, ps, body, gr, gg, gb, alpha, 1.0f);
        ghostPass(mesh, vanilla, ps, buffers.m_6299_(shellType), r * alpha, g * alpha, b * alpha, 1f, 1.06f);
    }

    /** Draws the ghost mesh on the vanilla part poses, scaled by {@code grow}
     *  about each part's pivot. */
    private static void ghostPass(SuitMesh mesh, ModelPart[] vanilla, PoseStack ps,
            VertexConsumer out, float r, float g, float b, float alpha, float grow) {
        for (int i = 0; i < vanilla.length; i++) {
            SuitMesh.Part bone = mesh.bone(BONES[i]);
            if (bone == null) continue;
            ps.m_85836_();
            jointOffset(ps, bone, i);
            vanilla[i].m_104299_(ps);
            lowerArm(ps, i);
            ps.m_85841_(grow, grow, grow);
            ghostTree(bone, ps, out, r, g, b, alpha);
            ps.m_85849_();
        }
    }

    private static void ghostTree(SuitMesh.Part part, PoseStack ps, VertexConsumer out,
                                  float r, float g, float b, float a) {
        // Layers 0 and 2 are drawn tinted; the vein layer 1 is not.
        SuitMesh.drawTinted(part, SuitMesh.SKIN, ps.m_85850_(), out, FULL_BRIGHT,
                OverlayTexture.f_118083_, r, g, b, a);
        SuitMesh.drawTinted(part, SuitMesh.SOLID, ps.m_85850_(), out, FULL_BRIGHT,
                OverlayTexture.f_118083_, r, g, b, a);
        for (SuitMesh.Part child : part.children) {
            ps.m_85836_();
            ps.m_252880_(child.px / 16F, child.py / 16F, child.pz / 16F);
            // Null player and age 0 give a still, grounded pose for wings and tail.
            animate(child.name, ps, null, 0F);
            ghostTree(child, ps, out, r, g, b, a);
            ps.m_85849_();
        }
    }

    // ---- first-person arm ---------------------------------------------------

    static void renderArm(AbstractClientPlayer player, HumanoidArm arm, PoseStack ps,
                          MultiBufferSource buffers, int light) {
        SuitState.Suit suit = SuitState.suitOf(player);
        SuitMesh mesh = suit == null ? null : SuitMesh.of(suit);
        SuitMesh.Part arm3d = mesh == null ? null
                : mesh.bone(arm == HumanoidArm.RIGHT ? "right_arm" : "left_arm");
        // Returns after the event was already cancelled, so neither arm draws until the mesh has
        // the bone.
        if (arm3d == null) return; // no arm yet -> stay hidden rather than pop a clean arm
        // First person: the held weapon stays hidden.
        hideWeapon = true;
        // Draw the arm tree offset by the arm bone's own pivot.
        for (int layer = 0; layer < 3; layer++) {
            VertexConsumer out = buffers.m_6299_(renderType(suit, layer));
            ps.m_85836_();
            // Only the arm bone's own offset is applied; the vanilla arm pose is already in the
            // stack from the arm event.
            ps.m_252880_(arm3d.px / 16F, arm3d.py / 16F, arm3d.pz / 16F);
            drawTree(arm3d, layer, ps, out, light, OverlayTexture.f_118083_, null, 0F);
            ps.m_85849_();
        }
        hideWeapon = false;
    }
}
