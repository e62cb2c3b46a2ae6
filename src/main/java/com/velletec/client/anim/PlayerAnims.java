package com.velletec.client.anim;

import com.velletec.VelleTec;
import com.velletec.client.fx.WeaponTrails;
import com.velletec.client.suit.SuitState;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/** Client side of animated-player powers (player_animator).
 *
 *  Each player gets three animation layers: abilities on top, held poses
 *  below them and the locomotion loop at the bottom.
 */
public final class PlayerAnims {
    private PlayerAnims() {
    }

    /** {@link #play} layer ids: ability animations and held poses. */
    public static final int ABILITY = 0, POSE = 1;

    private static final ResourceLocation ABILITY_LAYER = new ResourceLocation("velletec", "powers");
    private static final ResourceLocation POSE_LAYER = new ResourceLocation("velletec", "poses");

    /**
     * The numbers are layer priorities; a higher priority draws over a lower one, so an ability
     * overrides a pose, which overrides locomotion.
     */
    public static void init() {
        // priorities: abilities over poses over locomotion
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(ABILITY_LAYER,
                1000, player -> new ModifierLayer<>());
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(POSE_LAYER,
                900, player -> new ModifierLayer<>());
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LOCO_LAYER,
                800, player -> new ModifierLayer<>());
    }

    /** Start (or, for the empty name, stop) a client animation on that player. */
    public static void play(int entityId, String name, int layerId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        // Ids that are not players, or are not loaded, are ignored.
        if (entity instanceof AbstractClientPlayer player) {
            ModifierLayer<IAnimation> layer = layer(player,
                    layerId == POSE ? POSE_LAYER : ABILITY_LAYER);
            if (layer == null) return;
            // An empty name fades the layer out over 5 ticks instead of looking up an animation.
            if (name.isEmpty()) {
                layer.replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE), null);
                return;
            }
            // The giant variant is picked before lookup and tagging, so a repeated pose compares
            // against the "g_" name actually playing.
            name = giant(player, name);
            KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(new ResourceLocation("velletec", name));
            if (anim == null) {
                VelleTec.LOGGER.debug("Missing animation {}", name);
                return;
            }
            // The check needs both the layer's current player to be active and its tag to match; a
            // finished pose with the same name restarts.
            if (layerId == POSE && layer.getAnimation() instanceof KeyframeAnimationPlayer current
                    && current.isActive() && name.equals(current.getData().extraData.get("velletec_id")))
                return;  // the same pose is already running: don't restart it
            // The "g_" prefix is stripped so giant variants are classed like their normal
            // counterparts.
            String base = name.startsWith("g_") ? name.substring(2) : name;
            boolean attack = base.contains("_atk_") || base.startsWith("vb_") || base.startsWith("vbd_")
                    || base.startsWith("fh_") || base.startsWith("gs_") || base.startsWith("vr_")
                    || base.startsWith("vrd_") || base.endsWith("_rush") || base.startsWith("air_")
                    || base.equals("chase");
            // non-attack abilities drop their leg keys while the player walks,
            // so the legs keep the gait; attacks and poses own the whole body
            if (layerId == ABILITY && !attack && isMoving(player))
                anim = withoutLegs(anim);
            // tag the animation so a repeated pose request can be recognised
            anim.extraData.put("velletec_id", name);
            // a fresh animation replaces whatever modifiers are on this layer
            while (layer.size() > 0) layer.removeModifier(0);
            // play faster under the Speed effect
            layer.addModifierLast(new SpeedModifier(speedFor(player)));
            // head, arms and torso follow the look direction
            layer.addModifierLast(aimFollow(player, anim));
            // mirror for left-handed players
            if (player.m_5737_() == HumanoidArm.LEFT)
                layer.addModifierLast(new MirrorModifier(true));
            // weapon swings leave a trail while they play
            if (base.startsWith("gs_") || base.startsWith("vr_") || base.startsWith("vrd_"))
                WeaponTrails.swinging(player, anim.endTick);
            // THIRD_PERSON_MODEL with all parts enabled shows the animated body in first person
            // too.
            KeyframeAnimationPlayer playerAnim = new KeyframeAnimationPlayer(anim)
                    .setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL)
                    .setFirstPersonConfiguration(new FirstPersonConfiguration(true, true, true, true));
            // poses fade in a little slower than abilities
            layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(
                    layerId == POSE ? 6 : 3, Ease.INOUTSINE), playerAnim);
        }
    }

    /** On the ground, not flying, and moving horizontally. */
    private static boolean isMoving(AbstractClientPlayer player) {
        // 0.0025 is the squared horizontal speed, so the player must move faster than 0.05 blocks
        // per tick.
        return player.m_20096_() && !player.m_150110_().f_35935_
                && player.m_20184_().m_165925_() > 0.0025;
    }

    /**
     * Works on a mutable copy, so the registered animation keeps its legs for later plays.
     */
    private static KeyframeAnimation withoutLegs(KeyframeAnimation anim) {
        KeyframeAnimation.AnimationBuilder b = anim.mutableCopy();
        b.rightLeg.setEnabled(false);
        b.leftLeg.setEnabled(false);
        return b.build();
    }

    /** While the suit is at least half grown, prefers the "g_" variant of an
     *  animation when one is registered. */
    private static String giant(AbstractClientPlayer player, String name) {
        // The negated comparison means progress of exactly 0.5 already counts as grown.
        if (SuitState.suitOf(player) != null && !(SuitState.progress(player, 0f) < 0.5f)) {
            String g = "g_" + name;
            if (PlayerAnimationRegistry.getAnimation(new ResourceLocation("velletec", g)) != null)
                return g;
        }
        return name;
    }

    /** The locomotion layer: the form's idle/walk/run/sneak/fly loop — or, with
     *  null, off. Variants of the same loop swap in quickly; a new state blends
     *  in slower. */
    private static final ResourceLocation LOCO_LAYER =
            new ResourceLocation("velletec", "locomotion");

    private static final String LOCO_KEY = "velletec_loco";

    /**
     * A null name turns the loop off; freeLegs and freeMainArm disable those parts so vanilla or
     * other layers move them.
     */
    public static void loco(AbstractClientPlayer player, String name,
            boolean freeLegs, boolean freeMainArm) {
        ModifierLayer<IAnimation> layer = layer(player, LOCO_LAYER);
        if (layer == null) return;
        // variants with different limbs freed are different animations:
        // the swing variant must swap in over the ground loop and back
        String variant = name == null ? null : name
                + (freeLegs ? "|legs" : "") + (freeMainArm ? "|arm" : "");
        // the loop currently playing, if any
        Object current = layer.getAnimation() instanceof KeyframeAnimationPlayer playing
                && playing.isActive() ? playing.getData().extraData.get(LOCO_KEY) : null;
        // The same variant already running is left alone, so calling this every tick does not
        // restart the loop.
        if (Objects.equals(variant, current)) return;
        if (variant == null) {
            // Fades out only when something is playing, avoiding a needless fade on an empty
            // layer.
            if (current != null)
                layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE), null);
            return;
        }
        KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(
                new ResourceLocation("velletec", giant(player, name)));
        if (anim == null) return;
        KeyframeAnimation.AnimationBuilder builder = anim.mutableCopy();
        if (freeLegs) {
            builder.rightLeg.setEnabled(false);
            builder.leftLeg.setEnabled(false);
        }
        // Only the right arm is freed; the mirror modifier below maps it onto the main arm for
        // left-handed players.
        if (freeMainArm) builder.rightArm.setEnabled(false);
        KeyframeAnimation built = builder.build();
        built.extraData.put(LOCO_KEY, variant);
        while (layer.size() > 0) layer.removeModifier(0);
        // head follows the look, with a little idle life on top
        layer.addModifierLast(headLook(player));
        if (player.m_5737_() == HumanoidArm.LEFT)
            layer.addModifierLast(new MirrorModifier(true));
        KeyframeAnimationPlayer playerAnim = new KeyframeAnimationPlayer(built)
                .setFirstPersonMode(FirstPersonMode.NONE);
        // a variant of the same loop swaps in quickly, a new state blends slower
        boolean sameGait = current != null && String.valueOf(current)
                .startsWith(name + "|") || name.equals(current);
        layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(
                sameGait ? 2 : 5, Ease.INOUTSINE), playerAnim);
    }

    /**
     * Returns null when the player has no layer of that id or it is not a ModifierLayer, and every
     * caller then gives up.
     */
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player, ResourceLocation id) {
        IAnimation data = PlayerAnimationAccess.getPlayerAssociatedData(player).get(id);
        return data instanceof ModifierLayer<?> layer ? (ModifierLayer<IAnimation>) layer : null;
    }

    /** Locomotion adjustments: the head follows the look with a slow gaze
     *  drift, the torso and arms breathe, and the body banks into turns. */
    private static AdjustmentModifier headLook(AbstractClientPlayer player) {
        // per-player phase so players don't sway in sync
        float seed = (player.m_19879_() * 0.6180339f) % 1.0f * 6.2831855f;
        return new AdjustmentModifier(part -> {
            float pt = Minecraft.m_91087_().m_91296_();
            float t = (player.f_19797_ + pt) / 20f;
            // One breath cycle lasts 3.4 seconds of game time, with partial ticks for smooth
            // motion.
            float breath = Mth.m_14031_(t * 6.2831855f / 3.4f + seed);
            // head pitch and yaw relative to the smoothed body rotation
            float lookPitch = player.m_5686_(pt) * 0.017453292f;
            float lagYaw = Mth.m_14177_(player.m_5675_(pt)
                    - Mth.m_14189_(pt, player.f_20884_, player.f_20883_)) * 0.017453292f;
            // the gaze drifts on its own — two off-beat sines keep it
            // looking around instead of staring at one spot
            float wanderYaw = (Mth.m_14031_(t * 0.7f + seed)
                    + 0.5f * Mth.m_14031_(t * 1.9f + seed * 2f)) * 0.025f;
            float wanderPitch = (Mth.m_14031_(t * 0.9f + seed * 3f)
                    + 0.4f * Mth.m_14031_(t * 2.3f)) * 0.018f - breath * 0.012f;
            return switch (part) {
                // breathing rides the torso; the arms sway a touch and
                // spread with it
                case "torso" -> Optional.of(new AdjustmentModifier.PartModifier(
                        new Vec3f(-breath * 0.02f, 0f, 0f), Vec3f.ZERO));
                case "rightArm", "leftArm" -> {
                    float side = part.equals("rightArm") ? 1f : -1f;
                    float sway = Mth.m_14031_(t * 1.1f + seed + side) * 0.012f;
                    yield Optional.of(new AdjustmentModifier.PartModifier(
                            new Vec3f(sway, 0f,
                                    side * (0.012f + breath * 0.014f)),
                            Vec3f.ZERO));
                }
                // the body banks slightly into turns
                case "body" -> {
                    // The per-tick body turn, in degrees, scaled by 0.01 and capped at ±0.14
                    // radians; a 20-degree turn gives 0.2, capped to 0.14.
                    float turn = Mth.m_14177_(player.f_20883_ - player.f_20884_);
                    float bank = Mth.m_14036_(turn * 0.01f, -0.14f, 0.14f);
                    yield Optional.of(new AdjustmentModifier.PartModifier(
                            new Vec3f(0f, 0f, bank), Vec3f.ZERO));
                }
                case "head" -> Optional.of(new AdjustmentModifier.PartModifier(
                        new Vec3f(lookPitch + wanderPitch, lagYaw + wanderYaw, 0f),
                        Vec3f.ZERO));
                default -> Optional.empty();
            };
        });
    }

    private static AdjustmentModifier aimFollow(
            AbstractClientPlayer player, KeyframeAnimation anim) {
        return new AdjustmentModifier(part -> {
            // Weights set how much of the look each part follows; legs and other parts get none.
            float weight = switch (part) {
                case "head" -> 1f;
                case "rightArm", "leftArm" -> 0.75f;
                // the torso only leans a little toward the aim
                case "torso" -> 0.25f;
                default -> 0f;
            };
            // Parts the animation disables are not adjusted, so freed legs or arms stay under
            // vanilla control.
            if (weight == 0f || !anim.getPartOptional(part)
                    .map(KeyframeAnimation.StateCollection::isEnabled).orElse(false))
                return Optional.empty();
            float pt = Minecraft.m_91087_().m_91296_();
            float pitch = player.m_5686_(pt) * 0.017453292f * weight;
            // The head takes the full yaw offset; arms take 0.75 * 0.8 = 0.6 of it, and the torso
            // 0.25 * 0.8 = 0.2.
            float yaw = Mth.m_14177_(player.m_5675_(pt)
                    - Mth.m_14189_(pt, player.f_20884_, player.f_20883_)) * 0.017453292f
                    * (part.equals("head") ? 1f : weight * 0.8f);
            return Optional.of(new AdjustmentModifier.PartModifier(
                    new Vec3f(pitch, yaw, 0f), Vec3f.ZERO));
        });
    }

    /** Playback speed: +8% per Speed effect level, capped at 1.6x. */
    private static float speedFor(AbstractClientPlayer player) {
        MobEffectInstance speed = player.m_21124_(MobEffects.f_19596_);
        // Amplifier 0 is Speed I: Speed II gives 1 + 0.16 = 1.16x; the 1.6x cap is reached at
        // Speed VIII.
        float boost = speed == null ? 0f : 0.08f * (speed.m_19564_() + 1);
        return Mth.m_14036_(1f + boost, 1f, 1.6f);
    }
}
