/*
 * Builds two separate Forge config specs, one for gameplay and progression and one for the
 * client's move bar, effects and lock-on, and exposes each spec next to the holder object whose
 * fields read from it. The static block runs both builders once, when the class is first used;
 * each holder's constructor defines its values in named sections, and the spec comes out of the
 * same build. The specs only hold file values after they are registered and loaded, so callers
 * read values through the get overloads, which return the defined default until then.
 */
package com.velletec;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * All tunables in one file. COMMON settings affect gameplay; CLIENT settings
 * cover the HUD, visual effects and lock-on.
 */
public final class VPConfig {

    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        // configure calls Client's constructor with the builder, then builds the spec from
        // everything that constructor defined, so the holder and its spec come back as one pair
        // and the holder's values are bound to exactly that spec.
        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
        Pair<Common, ForgeConfigSpec> common = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();
    }

    private VPConfig() {}

    /** Where the move bar sits on screen. */
    public enum HudLayout {
        ABOVE_HOTBAR("Above hotbar"),
        LEFT_SIDE("Left side"),
        RIGHT_SIDE("Right side"),
        TOP("Top of screen"),
        CUSTOM("Custom position");

        /**
         * The config file stores and parses the constant's name, as listed in the layout comment,
         * so label is display text only and renaming a constant changes what existing files must
         * contain.
         */
        public final String label;

        HudLayout(String label) { this.label = label; }
    }

    public static final class Common {
        public final ForgeConfigSpec.DoubleValue cooldownMultiplier;
        public final ForgeConfigSpec.DoubleValue damageMultiplier;
        public final ForgeConfigSpec.BooleanValue breakBlocks;
        public final ForgeConfigSpec.BooleanValue dashEnabled;
        public final ForgeConfigSpec.DoubleValue impactFrameDamage;
        public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> unlockCosts;

        /**
         * Each push opens a section that the following keys nest under, such as
         * gameplay.cooldownMultiplier, and must be closed by its pop before the next section or
         * before the spec is built.
         */
        Common(ForgeConfigSpec.Builder b) {
            b.push("gameplay");
            // The range check makes any value above 5.0 or below 0.0 invalid, and 0.0 multiplies
            // every cooldown down to zero.
            cooldownMultiplier = b.comment("Multiplies every move's cooldown (0 = no cooldowns)")
                    .defineInRange("cooldownMultiplier", 1.0, 0.0, 5.0);
            damageMultiplier = b.comment("Multiplies all damage from powers")
                    .defineInRange("damageMultiplier", 1.0, 0.0, 10.0);
            breakBlocks = b.comment("Powers can break terrain (also needs the mobGriefing game rule)")
                    .define("breakBlocks", true);
            dashEnabled = b.comment("The Alt dash").define("dash", true);
            impactFrameDamage = b.comment("A single hit this strong triggers an impact frame")
                    .defineInRange("impactFrameDamage", 8.0, 1.0, 100.0);
            b.pop();
            b.push("progression");
            // The validator accepts only non-negative Integer elements, so an entry of -1 or 2.5
            // fails it; the default's five entries line up with the five characters in the order
            // the comment gives, 5 for Nightmare up to 30 for Herobrine.
            unlockCosts = b.comment(
                            "XP levels it costs to unlock each character, in order: Nightmare, The Chosen One,",
                            "Entity 303, The Dark Lord, Herobrine. Survival only; operators can turn progression off with /progression false")
                    .defineList("unlockCosts", List.of(5, 10, 15, 20, 30),
                            o -> o instanceof Integer i && i >= 0);
            b.pop();
        }
    }

    public static final class Client {
        public final ForgeConfigSpec.EnumValue<HudLayout> hudLayout;
        public final ForgeConfigSpec.BooleanValue hudVertical;
        public final ForgeConfigSpec.DoubleValue hudX;
        public final ForgeConfigSpec.DoubleValue hudY;
        public final ForgeConfigSpec.DoubleValue hudScale;
        public final ForgeConfigSpec.BooleanValue fullNames;
        public final ForgeConfigSpec.BooleanValue keyHints;
        public final ForgeConfigSpec.BooleanValue impactFrames;
        public final ForgeConfigSpec.DoubleValue impactStrength;
        public final ForgeConfigSpec.BooleanValue cameraShake;
        public final ForgeConfigSpec.DoubleValue shakeStrength;
        public final ForgeConfigSpec.BooleanValue lightDistortion;
        public final ForgeConfigSpec.BooleanValue dashAfterimages;
        public final ForgeConfigSpec.BooleanValue dashTrail;
        public final ForgeConfigSpec.DoubleValue particleDensity;
        public final ForgeConfigSpec.DoubleValue beamVolume;
        public final ForgeConfigSpec.DoubleValue lockOnPull;
        public final ForgeConfigSpec.BooleanValue lockOnReticle;

        /**
         * The client values fall into three sections, move_bar, effects and lock_on, each opened
         * with push and closed with pop before the next.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.push("move_bar");
            hudLayout = b.comment("Where the move bar sits: ABOVE_HOTBAR, LEFT_SIDE, RIGHT_SIDE, TOP or CUSTOM")
                    .defineEnum("layout", HudLayout.ABOVE_HOTBAR);
            hudVertical = b.comment("CUSTOM layout only: stack the moves vertically instead of in a row")
                    .define("customVertical", true);
            // customX and customY are percentages of the screen, so the default 2.0 and 50.0 put a
            // CUSTOM bar near the left edge, halfway down.
            hudX = b.comment("CUSTOM layout only: horizontal position, 0 = left edge, 100 = right edge")
                    .defineInRange("customX", 2.0, 0.0, 100.0);
            hudY = b.comment("CUSTOM layout only: vertical position, 0 = top edge, 100 = bottom edge")
                    .defineInRange("customY", 50.0, 0.0, 100.0);
            hudScale = b.comment("Size of the move bar").defineInRange("scale", 1.0, 0.5, 2.0);
            fullNames = b.comment("Show each move's full name (off = short labels)").define("fullNames", true);
            keyHints = b.comment("Show the use/switch key hints").define("keyHints", true);
            b.pop();

            b.push("effects");
            impactFrames = b.comment("Anime impact frames on big hits").define("impactFrames", true);
            // The upper bound of 1.0 is also the default, so impact frames can only be weakened
            // from their default strength, never made stronger.
            impactStrength = b.comment("How strong impact frames are").defineInRange("impactStrength", 1.0, 0.1, 1.0);
            cameraShake = b.comment("Shake the camera on big hits").define("cameraShake", true);
            shakeStrength = b.comment("How hard the camera shakes").defineInRange("shakeStrength", 1.0, 0.0, 2.0);
            lightDistortion = b.comment("Black holes and shockwaves bend the light behind them")
                    .define("lightDistortion", true);
            dashAfterimages = b.comment("The dash leaves 3D after-images").define("dashAfterimages", true);
            dashTrail = b.comment("The dash leaves an energy trail").define("dashTrail", true);
            // The default of 0.6 sits below the 1.0 that the comment calls default, so a fresh
            // config spawns fewer particles than 1.0 would.
            particleDensity = b.comment("How many particles effects spawn (1.0 = default)")
                    .defineInRange("particleDensity", 0.6, 0.1, 1.5);
            beamVolume = b.comment("Volume of a held beam's hum").defineInRange("beamVolume", 1.0, 0.0, 1.0);
            b.pop();

            b.push("lock_on");
            lockOnPull = b.comment("How strongly the camera tracks a locked target (0 = not at all)")
                    .defineInRange("cameraPull", 1.0, 0.0, 2.0);
            lockOnReticle = b.comment("Draw the lock-on reticle").define("reticle", true);
            b.pop();
        }
    }

    /* ---- safe accessors (fall back to the default while the config isn't loaded) ---- */

    public static double get(ForgeConfigSpec.DoubleValue v) {
        // Reading a value before its spec is loaded throws IllegalStateException; catching it
        // returns the default given at define time, so reading cooldownMultiplier that early
        // yields 1.0 instead of crashing.
        try { return v.get(); } catch (IllegalStateException e) { return v.getDefault(); }
    }

    public static boolean get(ForgeConfigSpec.BooleanValue v) {
        try { return v.get(); } catch (IllegalStateException e) { return v.getDefault(); }
    }

    /**
     * The generic overload serves values with no dedicated overload, such as unlockCosts, where it
     * returns the default list of 5, 10, 15, 20 and 30 until the config loads.
     */
    public static <T> T get(ForgeConfigSpec.ConfigValue<T> v) {
        try { return v.get(); } catch (IllegalStateException e) { return v.getDefault(); }
    }

    public static <T extends Enum<T>> T get(ForgeConfigSpec.EnumValue<T> v) {
        try { return v.get(); } catch (IllegalStateException e) { return v.getDefault(); }
    }
}
