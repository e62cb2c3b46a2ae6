package com.velletec.client.suit;

import com.velletec.client.ClientPowerState;
import com.velletec.power.PowerForm;
import com.velletec.power.Transform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side progress of each player's body-suit change. The change runs
 * over DURATION ticks in either direction, and the drawn size is eased with
 * a smoothstep.
 */
public final class SuitState {

    /** Length of the change, in ticks. */
    public static final float DURATION = 28f;

    /** The order in which the parts pop in. */
    static final String[] ORDER = {
        "right_leg", "left_leg", "body", "right_arm", "left_arm", "head"
    };

    private SuitState() {}

    /**
     * Share of the overall progress that each part's pop-in spans; the
     * parts' windows are staggered along ORDER.
     */
    private static final float PIECE = 0.42f;

    private record Change(boolean on, double tick) {}

    /**
     * Keyed by entity id, so every entry must be cleared when the level changes, or stale state
     * attaches to new entities that reuse the ids.
     */
    private static final Map<Integer, Change> STATE = new HashMap<>();

    /** Turn the body on or off. Reversing the direction mirrors the phase,
     * so there is no snap however it is toggled mid-way. */
    public static void set(int entityId, boolean on) {
        Change old = STATE.get(entityId);
        double now = now(0);
        if (old == null) {
            // Off with no body present: nothing to store.
            if (on) {
                // Backdated by a whole DURATION so that turning on with no prior state shows the
                // full body at once, without an animation.
                STATE.put(entityId, new Change(true, now - DURATION));
            }
            return;
        }
        if (old.on == on) {
            return;
        }
        float p = progress(old, now);
        STATE.put(
                entityId,
                new Change(on, on ? now - p * DURATION : now - (1f - p) * DURATION));
    }

    public static void clear() {
        STATE.clear();
        Transform.CLIENT_TRANSFORMED.clear();
    }

    /** Makes the player with this id recompute its dimensions. */
    public static void resize(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91073_.m_6815_(entityId) instanceof Player p) {
            p.m_6210_();
        }
    }

    /** How much bigger than normal the player is drawn: 1 at rest, up to 5
     * when fully changed. */
    public static float drawScale(Player player, float partialTick) {
        float p = progress(player, partialTick);
        float eased = p * p * (3f - 2f * p); // smoothstep
        // Smoothstep of p, so for example p = 0.5 gives 0.5, which is drawn at 3×.
        return 1f + 4.0f * eased;
    }

    /** 0 = normal, 1 = fully changed. */
    public static float progress(Player player, float partialTick) {
        Change c = STATE.get(player.m_19879_());
        if (c == null) {
            return 0f;
        }
        float p = progress(c, now(partialTick));
        // Once fully off, the entry is dropped so the map does not grow; later calls return 0 from
        // the null branch.
        if (!c.on && p <= 0f) {
            STATE.remove(player.m_19879_());
        }
        return p;
    }

    private static float progress(Change c, double now) {
        float t = (float) Math.max(0, Math.min(1, (now - c.tick) / DURATION));
        return c.on ? t : 1f - t;
    }

    /** One part's reveal for overall progress p. */
    static float piece(int index, float p) {
        // Windows are spread evenly so the last part ends exactly at p = 1. For example, with 6
        // parts each start is index * 0.116; head (5) starts at 0.58 and ends at 1.0.
        float start = index * (1f - PIECE) / (ORDER.length - 1);
        return Math.max(0f, Math.min(1f, (p - start) / PIECE));
    }

    /**
     * A part's scale for its own pop-in progress t, 0 before it starts.
     *
     * Ease-out-back: accelerate, overshoot the target, settle at 1.
     */
    static float pieceScale(float t) {
        if (t <= 0) {
            return 0f;
        }
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        // With t = 1 both terms vanish, giving exactly 1. Midway values rise above 1, which is the
        // overshoot.
        return 1f + c3 * (float) Math.pow(t - 1, 3) + c1 * (float) Math.pow(t - 1, 2);
    }

    private static double now(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns 0 with no level loaded, so timings made then are relative to tick 0.
        return mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() + (double) partialTick;
    }

    /** The suit a form wears, or null if it has none. */
    public static Suit suitFor(PowerForm form) {
        return switch (form) {
            case ENTITY_303 -> Suit.ENTITY_303;
            case HEROBRINE -> Suit.HEROBRINE;
            default -> null;
        };
    }

    /** The suit the player's current form wears. */
    public static Suit suitOf(Player player) {
        return suitFor(ClientPowerState.formOf(player.m_19879_()));
    }

    /** Each suit's asset paths. */
    public enum Suit {
        ENTITY_303("entity303"),
        HEROBRINE("herobrine");

        public final ResourceLocation mesh, skin, veins;

        Suit(String name) {
            mesh = new ResourceLocation("velletec", "models/suit/" + name + ".vpm");
            // One atlas carries both layers.
            skin =
                    new ResourceLocation(
                            "velletec", "textures/entity/suit/" + name + "_atlas.png");
            veins = skin;
        }
    }
}
