package com.velletec.client.fx;

import com.lowdragmc.lowdraglib.utils.GradientColor;
import com.lowdragmc.photon.client.fx.IEffect;
import com.lowdragmc.photon.client.gameobject.emitter.beam.BeamConfig;
import com.lowdragmc.photon.client.gameobject.emitter.beam.BeamEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.RandomConstant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Color;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.curve.Curve;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.curve.ECBCurves;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.mojang.blaze3d.platform.GlStateManager;
import com.velletec.VPConfig;
import com.velletec.client.ShaderCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Fluent builder over Photon particle emitters, configured in code.
 */
final class Fx {
	/** Photon's bundled laser texture. */
	private static final ResourceLocation LASER = new ResourceLocation("photon", "textures/particle/laser.png");

	final ParticleEmitter emitter = new ParticleEmitter();
	private final ParticleConfig c = emitter.config;

	// Textures that may use bloom.
	private static final Set<String> BLOOMING = Set.of("flare");
	// Textures drawn with additive blending.
	private static final Set<String> ADDITIVE = Set.of("glow", "star", "flare");
	/** Upper bound on the burst size of one emitter. */
	private static final int MAX_PER_EMITTER = 90;

	/**
	 * @param texture asset name under velletec/textures/vfx/, or "laser" for photon's beam strip
	 */
	private Fx(String texture, boolean additive) {
		c.setLooping(false);
		// Defaults for a one-shot: no looping, a 4-tick run, 20-tick particles, and no continuous
		// rate, so only bursts spawn.
		c.setDuration(4);
		c.setMaxParticles(600);
		c.setSimulationSpace(ParticleConfig.Space.World);
		c.setStartSpeed(new Constant(1));
		c.setStartLifetime(new Constant(20));
		c.emission.setEmissionRate(new Constant(0));
		// Material goes before renderer setup; the additive flag chosen in of() decides its blend
		// factors.
		material(c.material, texture, additive);
		c.renderer.setLayer(RendererSetting.Layer.Translucent);
		// bloom only for additive blooming textures, and only when allowed (see bloomAllowed)
		c.renderer.setBloomEffect(additive && BLOOMING.contains(texture) && bloomAllowed());

		// full-bright lighting
		c.lights.setEnable(true);
		// Light levels 15/15 are the maximum, so particles ignore world lighting.
		c.lights.setBlockLight(new Constant(15));
		c.lights.setSkyLight(new Constant(15));

		fade(); // fade out instead of popping away
	}

	static Fx of(String texture, int color) {
		// Dark colors keep normal blending: additive would draw next to nothing.
		Fx fx = new Fx(texture, !isDark(color) && (ADDITIVE.contains(texture) || texture.startsWith("zap_")));
		return fx.color(color);
	}

	/** Bloom is disabled while shaders are on. */
	static boolean bloomAllowed() {
		return !ShaderCompat.shadersOn();
	}

	/** Naturally dark particle colors keep the normal blend mode: additive
	 *  zeroes them out, so the thing would render nowhere. */
	static boolean isDark(int argb) {
		int r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
		// Integer weights 0.299/0.587/0.114 in thousandths; pure red 255 gives 76, not dark, while
		// 0x202020 gives 32, dark.
		return (r * 299 + g * 587 + b * 114) / 1000 < 60; // perceived brightness
	}

	/** Boosts saturation and slightly brightens the color; grays and
	 *  near-gray tints pass through untouched. */
	static int saturate(int argb) {
		float r = (argb >> 16 & 0xFF) / 255f, g = (argb >> 8 & 0xFF) / 255f, b = (argb & 0xFF) / 255f;
		float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		// max <= 0 covers black and keeps the division by max from hitting zero.
		float sat = max <= 0 ? 0 : (max - min) / max;
		if (sat < .12f)
			return argb; // near gray: pass through
		float d = max - min, h;
		if (max == r)
			h = (g - b) / d % 6;
		else if (max == g)
			h = (b - r) / d + 2;
		else
			h = (r - g) / d + 4;
		h = ((h / 6) + 1) % 1;
		// Saturation rises by 30% plus .08 and value by 6%, both capped at 1; e.g. sat .5, max .8
		// gives .73 and .848. Alpha is kept.
		int rgb = Mth.m_14169_(h, Math.min(1f, sat * 1.3f + .08f), Math.min(1f, max * 1.06f));
		return (argb & 0xFF000000) | (rgb & 0xFFFFFF);
	}

	private static void material(MaterialSetting m, String texture, boolean additive) {
		ResourceLocation tex = texture.equals("laser") ? LASER
				: new ResourceLocation("velletec", "textures/vfx/" + texture + ".png");
		m.setMaterial(new TextureMaterial(tex));
		m.getBlendMode().setEnableBlend(true);
		m.getBlendMode().setSrcColorFactor(GlStateManager.SourceFactor.SRC_ALPHA);
		m.getBlendMode().setDstColorFactor(additive ? GlStateManager.DestFactor.ONE
				: GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
		// Depth writes off so overlapping translucent particles do not hide one another.
		m.setDepthMask(false);
		m.setCull(false);
	}

	Fx count(int n) {
		EmissionSetting.Burst burst = new EmissionSetting.Burst();
		burst.time = 0;
		burst.cycles = 1;
		burst.interval = 1;
		burst.probability = 1f;
		// Density scales the count, then it is clamped to 1..90; e.g. 200 at density 1 gives 90,
		// and 0 still gives 1.
		int count = Math.round(n * (float) VPConfig.get(VPConfig.CLIENT.particleDensity));
		burst.setCount(new Constant(Math.max(1, Math.min(MAX_PER_EMITTER, count))));
		List<EmissionSetting.Burst> bursts = new ArrayList<>();
		bursts.add(burst);
		// Replaces any earlier bursts, so the last count() call wins.
		c.emission.setBursts(bursts);
		return this;
	}

	Fx life(int min, int max) {
		c.setStartLifetime(min == max ? new Constant(min) : new RandomConstant(min, max, false));

		// The emitter runs as long as the longest lifetime, at least four ticks
		c.setDuration(Math.max(4, max));

		return this;
	}

	Fx size(float size) {
		c.setStartSize(new NumberFunction3(size, size, size));
		return this;
	}

	Fx color(int argb) {
		// saturate the color up front (grays pass through untouched)
		c.setStartColor(new Color(saturate(argb)));
		return this;
	}

	Fx shape(CustomShape.Sampler sampler) {
		c.shape.setShape(new CustomShape(sampler));
		return this;
	}

	/** Alpha eases down until 60% of the particle's life, then fades out. */
	Fx fade() {
		Gradient g = new Gradient();
		GradientColor colors = g.getGradientColor();
		colors.getAP().clear();
		colors.addAlpha(0f, 1f);
		// Alpha is 1 at birth, .85 at 60% of life, 0 at death.
		colors.addAlpha(0.6f, 0.85f);
		colors.addAlpha(1f, 0f);

		c.colorOverLifetime.setEnable(true);
		c.colorOverLifetime.setColor(g);
		return this;
	}

	/** Piecewise-linear size curve across lifetime — e.g. sizeOverLife(1, .6f, 0) shrinks. */
	Fx sizeOverLife(float... points) {
		// The curve's range runs 0..4, so points are divided by 4 to fit; sizes above 4 exceed
		// that range.
		Curve curve = new Curve(0, 4, 0, 4, 1, "life", "size");
		// Each linear segment is stored as a cubic with control points at 1/3 and 2/3, eight
		// floats per segment; fewer than two points yields no segments.
		float[] seg = new float[(points.length - 1) * 8];

		for (int i = 0; i < points.length - 1; i++) {
			float x0 = i / (float) (points.length - 1), x1 = (i + 1) / (float) (points.length - 1);
			float y0 = points[i] / 4f, y1 = points[i + 1] / 4f;
			// Placing both controls on the straight line keeps the cubic linear; e.g. 1 to .6 over
			// 0..0.5 gives y .25, .2167, .1833, .15.
			float[] s = { x0, y0, x0 + (x1 - x0) / 3f, y0 + (y1 - y0) / 3f, x0 + 2 * (x1 - x0) / 3f,
					y0 + 2 * (y1 - y0) / 3f, x1, y1 };
			System.arraycopy(s, 0, seg, i * 8, 8);
		}
		curve.setCurves(new ECBCurves(seg));
		c.sizeOverLifetime.setEnable(true);
		c.sizeOverLifetime.setSize(new NumberFunction3(curve, curve, curve));
		return this;
	}

	Fx shrink() {
		return sizeOverLife(1f, .6f, 0f);
	}

	Fx grow(float to) {
		return sizeOverLife(.3f, to);
	}

	Fx gravity(float g) {
		c.physics.setEnable(true);
		// Friction .98 slows particles; collision is off, so they pass through blocks.
		c.physics.setHasCollision(false);
		c.physics.setGravity(new Constant(g));
		c.physics.setFriction(new Constant(.98f));
		return this;
	}

	Fx drift(float x, float y, float z) {
		c.velocityOverLifetime.setEnable(true);
		c.velocityOverLifetime.setLinear(new NumberFunction3(x, y, z));
		return this;
	}

	Fx spin(float degreesPerSecond) {
		c.rotationOverLifetime.setEnable(true);
		// Each particle gets a random roll rate in the range -deg..+deg.
		c.rotationOverLifetime.setRoll(new RandomConstant(-degreesPerSecond, degreesPerSecond, true));
		return this;
	}

	Fx mode(RendererSetting.Particle.Mode mode) {
		c.renderer.setRenderMode(mode);
		return this;
	}

	/** Ticks before the emitter starts. */
	Fx delay(int ticks) {
		emitter.setDelay(ticks);
		return this;
	}

	/** Spawn at world {@code pos} and start emitting. */
	void play(Level level, Vec3 pos) {
		// The effect only supplies the level; emission is at the given position with identity
		// rotation and unit scale.
		IEffect effect = () -> level;
		emitter.emmit(effect, new Vector3f((float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_),
				new Quaternionf(), new Vector3f(1, 1, 1));
	}

	/** Fire-and-forget beam; see {@link #beamEmitter}. */
	static void beam(Level level, Vec3 pos, Vec3 vec, float width, int life, int argb) {
		beamEmitter(level, pos, vec, width, life, argb);
	}

	/** Beam at world {@code pos} with end {@code vec}; a negative {@code life} keeps it
	 *  alive practically forever. The emitter is returned so callers can adjust it. */
	static BeamEmitter beamEmitter(Level level, Vec3 pos, Vec3 vec, float width, int life, int argb) {
		BeamConfig config = new BeamConfig();
		// A negative life maps to a million ticks, roughly fourteen hours at 20 ticks per second.
		config.setDuration(life < 0 ? 1_000_000 : life);
		config.setLooping(false);
		config.getEnd().set((float) vec.f_82479_, (float) vec.f_82480_, (float) vec.f_82481_);
		config.setWidth(new Constant(width));
		config.setColor(new Color(saturate(argb)));
		material(config.material, "laser", !isDark(argb));
		config.renderer.setLayer(RendererSetting.Layer.Translucent);
		// bloom only for bright, thick beams
		config.renderer.setBloomEffect(!isDark(argb) && width >= .8f && bloomAllowed());
		config.lights.setEnable(true);
		config.lights.setBlockLight(new Constant(15));
		config.lights.setSkyLight(new Constant(15));

		BeamEmitter beam = new BeamEmitter(config);
		IEffect effect = () -> level;
		beam.emmit(effect, new Vector3f((float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_),
				new Quaternionf(), new Vector3f(1, 1, 1));
		return beam;
	}
}
