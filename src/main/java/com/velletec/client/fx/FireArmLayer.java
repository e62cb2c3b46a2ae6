package com.velletec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.velletec.client.ShaderCompat;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.item.FireHandItem;
import com.velletec.item.ViraBladeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Emits flame particles along arms holding the fire hand item and short arcs
 * along arms holding the blade.
 */
public class FireArmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	// {height down the arm in model pixels (1/16 block), particle scale}.
	private static final float[][] POINTS = { { 11f, 1.15f }, { 8f, .95f }, { 5f, .7f } };
	// Offsets around the arm (x, z) in model pixels.
	private static final float[][] FACES = { { 0, -2.25f }, { 0, 2.25f },
			{ 2.25f, 0 }, { -2.25f, 0 } };
	// One emit per player per tick (entity layers run every frame).
	private static final Map<Integer, Integer> LAST_TICK = new HashMap<>();
	private static Matrix4f inverseView = new Matrix4f();
	private static Vec3 camera = Vec3.f_82478_;

	/**
	 * Rebuild the view->world transform from the camera pose.
	 */
	private static void viewFromCamera() {
		var cam = Minecraft.m_91087_().f_91063_.m_109153_();
		// The camera pose is rebuilt per call, since inverseView and camera are shared statics
		// that captureView may also overwrite. Pitch and yaw arrive in degrees; 0.017453292 is
		// pi/180, and the +180 on yaw matches the flipped facing of the view.
		inverseView = new Matrix4f()
				.rotationX(cam.m_90589_() * 0.017453292F)
				.rotateY((cam.m_90590_() + 180f) * 0.017453292F)
				.invert();
		camera = cam.m_90583_();
	}

	/** Sets the view->world transform from an existing view matrix. */
	public static void captureView(Matrix4f view, Vec3 cameraPos) {
		inverseView = new Matrix4f(view).invert();
		camera = cameraPos;
	}

	public FireArmLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light,
			AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
			float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		// Skipped in the shadow pass so one frame cannot emit twice and no particles come from
		// shadow-only geometry.
		if (ShaderCompat.isShadowPass())
			return;
		// Must run before DashFx.capture and every world() call, which all read the freshly built
		// inverseView and camera.
		viewFromCamera();
		// Dash capture runs before the invisible/spectator check, so it also sees players that get
		// no arm effects.
		DashFx.capture(player, m_117386_(), poseStack.m_85850_().m_252922_(), inverseView, camera);
		if (player.m_20145_() || player.m_5833_()) {
			return;
		}
		AxeTrails.capture(player, m_117386_(), poseStack, partialTick);
		var arms = fireArms(player);
		var bladeArms = bladeArms(player);
		if (arms.isEmpty() && bladeArms.isEmpty())
			return;
		// Keyed by entity id; put stores the tick whether or not we emit, so a second frame in the
		// same tick returns here.
		Integer last = LAST_TICK.put(player.m_19879_(), player.f_19797_);
		if (last != null && last == player.f_19797_)
			return;
		// The map is cleared wholesale past 64 entries, so a cleared player may emit once more in
		// the same tick.
		if (LAST_TICK.size() > 64)
			LAST_TICK.clear();

		for (HumanoidArm arm : arms) {
			poseStack.m_85836_();
			m_117386_().m_6002_(arm, poseStack);
			var m = poseStack.m_85850_().m_252922_();
			// Model-space x mirrors the arm so the offset is placed on that arm's side.
			float x = arm == HumanoidArm.RIGHT ? -1f : 1f;
			Vec3 fist = world(m, x, 11f, 0f);
			Vec3 shoulder = world(m, x, -1f, 0f);
			Vec3 dir = shoulder.m_82546_(fist);
			// Same direction as dir, length scaled by 1/.4; e.g. an arm 0.75 blocks long gives a
			// speed of 1.875.
			Vec3 flow = dir.m_82541_().m_82490_(dir.m_82553_() / .4); // flow from the fist toward the shoulder
			for (int p = 0; p < POINTS.length; p++) {
				float y = POINTS[p][0];
				float scale = POINTS[p][1];
				for (int a = 0; a < FACES.length; a++) {
					// Rings past the first emit on alternating faces each tick.
					if (p > 0 && (a + player.f_19797_) % 2 != 0)
						continue;
					// FACES offsets are in model pixels; world() divides all three coordinates by
					// 16.
					Vec3 pos = world(m, x + FACES[a][0], y, FACES[a][1]);
					VfxClient.local(VfxType.ARM_FLAME, pos, flow, Vfx.FIRE, scale);
				}
			}
			poseStack.m_85849_();
		}

		// Blades: two short arcs off the arm every other tick.
		for (HumanoidArm arm : bladeArms) {
			// Odd ticks skip every blade arm at once, which is why this is a break and not a
			// continue.
			if (player.f_19797_ % 2 != 0)
				break;
			poseStack.m_85836_();
			m_117386_().m_6002_(arm, poseStack);
			var m = poseStack.m_85850_().m_252922_();
			float x = arm == HumanoidArm.RIGHT ? -1f : 1f;
			var rng = new Random();
			for (int b = 0; b < 2; b++) {
				// y lies in 12..26 pixels; at y=26 spread is 4.5*(1-14/18) = 1.0, so arcs never
				// flip side.
				float y = 12f + rng.nextFloat() * 14f;
				float side = rng.nextBoolean() ? 1f : -1f;
				float spread = 4.5f * (1f - (y - 12f) / 18f); // narrower further down the blade
				Vec3 bottom = world(m, x, y, side * spread * .6f);
				Vec3 tip = world(m, x + (rng.nextFloat() - .5f) * 3f, y + (rng.nextFloat() - .5f) * 6f,
						side * (spread + 2f + rng.nextFloat() * 3f));
				// The velocity argument carries the arc's span from bottom to tip rather than a
				// speed.
				VfxClient.local(VfxType.ARC, bottom, tip.m_82546_(bottom), Vfx.DL_RED, .3f);
			}
			poseStack.m_85849_();
		}
	}

	/**
	 * Model-space point -> world space using the captured view transform; see
	 * {@link #captureView}.
	 */
	static Vec3 toWorld(Matrix4f modelView, float ax, float ay, float az) {
		// Unlike world(), coordinates are used as given with no /16 scaling.
		var v = modelView.transform(new Vector4f(ax, ay, az, 1f));
		inverseView.transform(v);
		return camera.m_82520_(v.x(), v.y(), v.z());
	}

	private static Vec3 world(Matrix4f pose, float x, float y, float z) {
		// Model pixels become blocks here (16 per block) before the pose transform.
		var v = pose.transform(new Vector4f(x / 16f, y / 16f, z / 16f, 1f));
		inverseView.transform(v);
		return camera.m_82520_(v.x(), v.y(), v.z());
	}

	public static List<HumanoidArm> bladeArms(AbstractClientPlayer player) {
		var out = new ArrayList<HumanoidArm>(2);
		// Main hand maps to the main arm, off hand to the opposite arm; both may be added.
		if (player.m_21205_().m_41720_() instanceof ViraBladeItem)
			out.add(player.m_5737_());
		if (player.m_21206_().m_41720_() instanceof ViraBladeItem)
			out.add(player.m_5737_().m_20828_());
		return out;
	}

	/** The arm holding the blade (main hand wins), or null. */
	public static HumanoidArm bladeArm(AbstractClientPlayer player) {
		if (player.m_21205_().m_41720_() instanceof ViraBladeItem)
			return player.m_5737_();
		if (player.m_21206_().m_41720_() instanceof ViraBladeItem)
			return player.m_5737_().m_20828_();
		return null;
	}

	/** Every hand armed with our flame item, off hand included; none while flying in survival. */
	public static List<HumanoidArm> fireArms(AbstractClientPlayer player) {
		var out = new ArrayList<HumanoidArm>(2);
		if (flyingInSurvival(player))
			return out;
		if (player.m_21205_().m_41720_() instanceof FireHandItem)
			out.add(player.m_5737_());
		if (player.m_21206_().m_41720_() instanceof FireHandItem)
			out.add(player.m_5737_().m_20828_());
		return out;
	}

	private static boolean flyingInSurvival(AbstractClientPlayer player) {
		if (player.m_7500_() || player.m_5833_())
			return false; // creative/spectator: fire stays on
		// Abilities flying applies to any player, local or remote.
		if (player.m_150110_().f_35935_)
			return true;
		// Other players count as flying when airborne, not dropping fast and
		// with little fall distance.
		return player != Minecraft.m_91087_().f_91074_
				&& !player.m_20096_() && player.m_20186_() - player.f_19855_ > -.25
				&& player.f_19789_ < 1f;
	}

	/** First-person view: flames near the hands holding the flame item. */
	public static void firstPerson() {
		var mc = Minecraft.m_91087_();
		// Only when the camera is first person, and on even ticks to match the third-person
		// throttle.
		if (mc.f_91074_ == null || !mc.f_91066_.m_92176_().m_90612_() || mc.f_91074_.f_19797_ % 2 != 0)
			return;
		Vec3 look = mc.f_91074_.m_20154_();
		for (HumanoidArm arm : fireArms(mc.f_91074_)) {
			// approximate hand position in front of and beside the eyes
			Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_()
					.m_82490_(arm == HumanoidArm.RIGHT ? .35 : -.35);
			Vec3 anchor = mc.f_91074_.m_146892_().m_82549_(look.m_82490_(.6)).m_82549_(right).m_82520_(0, -.35, 0);
			// The velocity points back along the look toward the player and outward to the hand's
			// side.
			VfxClient.local(VfxType.ARM_FLAME, anchor, look.m_82490_(-1.2).m_82549_(right.m_82490_(.6)), Vfx.FIRE,
					.7f);
		}
	}
}
