/*
 * Defines the six power forms as enum constants. Each one carries display text, an RGB colour, a
 * flight flag, a passives description and an ordered list of abilities. PowerData saves a player's
 * form as its ordinal and reads it back through byId. That makes the declaration order the stored
 * format: reordering or inserting constants changes which form existing players load as. Adding a
 * constant also requires a new case in the exhaustive auraColor switch in PowerEvents.
 */
package com.velletec.power;

import java.util.List;

/**
 * Every power form, with its abilities.
 */
public enum PowerForm {

    /**
     * Declared first, so its ordinal is 0. byId also falls back to this form for any id it cannot
     * map.
     */
    NONE("Mortal", "No powers, just skill", 0xAAAAAA, false, "None", List.of(
            new Ability(0, "Power Strike", "A wound-up punch that sends a foe flying", 60, "mo_strike"),
            new Ability(1, "Sweep Kick", "A spinning low kick that trips everything close", 100, "mo_sweep"),
            new Ability(2, "Combat Roll", "Roll forward; you can't be hit mid-roll", 30, "mo_roll"),
            new Ability(3, "Second Wind", "Catch your breath: 3 hearts back, then regeneration", 600, "mo_breathe"),
            new Ability(4, "Battle Cry", "Strength and Speed for you; Weakness for those around", 500, "mo_cry"),
            new Ability(5, "Rock Throw", "Hurl a rock", 40, "mo_throw"))),

    /**
     * Slots follow list position, not the first Ability argument. Here ability(0) returns Void
     * Beam even though its first argument is 3, and ability(4) returns Event Horizon.
     */
    HEROBRINE("Herobrine", "LJEK Animation - Royalty", 0xB34DFF, true,
            "Flight, Speed II, Night Vision, Strength", List.of(
            new Ability(3, "Void Beam", "(Hold) A beam of pure void: black core, white rim, purple glow", 160, "hb_beam"),
            new Ability(2, "Singularity Bolts", "A volley of void bolts that implode on impact", 40, "hb_fire_barrage"),
            new Ability(4, "Phantom Rush", "Blink between up to five foes, striking each", 100, "hb_rush"),
            new Ability(5, "Gravity Grip", "Hold a creature in a gravity well, then sling it", 120, "hb_telekinesis"),
            new Ability(1, "Event Horizon", "A 20-block black hole devours mobs and ground, then collapses", 160, "hb_smite"),
            new Ability(6, "Accretion Storm", "A colossal black hole where you look rains void lightning", 400, "hb_storm_call"))),

    ENTITY_303("Entity 303", "LJEK Animation - Royalty", 0xFF5A14, false,
            "Speed II, Resistance, Jump Boost II, Fire Resistance", List.of(
            new Ability(1, "Inferno Laser", "(Hold) Pour a red-orange beam wherever you aim", 160, "e_laser"),
            new Ability(2, "Blast Wave", "Waves of flame roll out and hurl everything away", 120, "e_shockwave"),
            new Ability(3, "Hellfire Chains", "Burning chains drag up to eight foes in, then they explode", 220, "e_chains"),
            new Ability(4, "Phoenix Dive", "Rise on wings of flame, then dive and explode", 160, "e_phoenix"),
            new Ability(5, "Magma Eruption", "The ground splits into towering lava geysers", 200, "e_eruption"),
            new Ability(9, "Supernova", "Charge, then detonate like a dying sun", 600, "e_collapse"))),

    CHOSEN_ONE("The Chosen One", "Alan Becker - Animator vs. Animation", 0xFFAA22, true,
            "Flight, Speed II, Strength II, Resistance II, Fire Resistance", List.of(
            new Ability(0, "Laser Vision", "(Hold) Red beams from your eyes", 140, "co_laser_eyes"),
            new Ability(1, "Fireball", "Hurl fireballs", 30, "co_fireball"),
            new Ability(7, "Energy Punch", "An implosive charged punch", 100, "co_energy_punch"),
            new Ability(3, "Iceberg", "Rings of towering ice freeze everything around", 300, "co_freeze"),
            new Ability(5, "Tornado", "Summon a towering, travelling tornado", 300, "co_tornado"),
            new Ability(9, "Energy Beam", "(Hold) Charge, then fire a terrain-carving beam", 700, "co_energy_beam"))),

    DARK_LORD("The Dark Lord", "Alan Becker - Animator vs. Animation", 0xFF1010, true,
            "Flight, Strength II, Resistance, Fire Resistance, Speed", List.of(
            new Ability(0, "Explosive Fireball", "An orb that explodes on impact", 40, "dl_fireball"),
            new Ability(3, "Blade Split", "Throw a fan of Vira-Blades", 70, "dl_blade_throw"),
            new Ability(5, "Dark Orbs", "Three homing corrosive orbs", 90, "dl_dark_orbs"),
            new Ability(6, "Spike Field", "Rings of giant Vira-Spikes ripple out around you", 200, "dl_spikes"),
            new Ability(7, "Unstable Laser", "(Hold) A wild black-and-red laser", 200, "dl_laser"),
            new Ability(9, "Explosive Blast", "A massive blast that craters the land", 400, "dl_blast"))),

    /**
     * The passives string is display text only; nothing in this enum turns it into effects.
     */
    NIGHTMARE("Nightmare", "EthanAnimatez - Sleepwalking", 0xC4102A, false,
            "Strength, Speed  (Enraged: Strength III, Speed II, Resistance III)", List.of(
            new Ability(0, "Heart Beam", "(Hold) The cursed heart pours a crimson beam", 160, "nm_beam"),
            new Ability(1, "Reaper's Reel", "Hurl an axe up to 30 blocks; whatever it hits is dragged back to you", 120, "nm_axe_throw"),
            new Ability(2, "Energy Particles", "A stream of homing crimson energy", 50, "nm_particles"),
            new Ability(3, "Revenge Rush", "Hunt down four foes in a row with both axes", 120, "nm_rush"),
            new Ability(4, "Knockout Orb", "An orb that bursts and knocks out everything around", 300, "nm_orb"),
            new Ability(9, "Pillar of Light", "A spinning red-white pillar falls from the sky and erases all life within 10 blocks", 600, "nm_pillar")));

    /** A form always carries exactly six abilities. */
    public static final int SLOTS = 6;
    /**
     * In the lists above, every first Ability argument lies between 0 and 9, below this count.
     */
    public static final int POWERS = 10;

    public final String displayName;
    public final String origin;
    /**
     * Plain RGB with no alpha byte. PowerEvents ORs in 0xFF000000 to build the opaque impact-flash
     * tint, and that tint is separate from the aura colour picked in PowerEvents.
     */
    public final int color;
    public final boolean flies;
    public final String passives;
    /**
     * List order defines slots 0 to 5, matching the per-player cooldown array of SLOTS entries
     * that PowerData allocates. List.of makes the list unmodifiable and rejects null entries.
     */
    public final List<Ability> abilities;

    PowerForm(String displayName, String origin, int color, boolean flies, String passives, List<Ability> abilities) {
        this.displayName = displayName;
        this.origin = origin;
        this.color = color;
        this.flies = flies;
        this.passives = passives;
        this.abilities = abilities;
    }

    /**
     * The bounds check against the list size means out-of-range slots such as -1 or 6 return null
     * instead of throwing, so callers must handle null.
     */
    public Ability ability(int slot) {
        return slot >= 0 && slot < abilities.size() ? abilities.get(slot) : null;
    }

    /**
     * Inverse of ordinal(): 2 maps to ENTITY_303, while -1 or 6 both give NONE. Corrupt or stale
     * saved ids therefore load as the mortal form instead of failing.
     */
    public static PowerForm byId(int id) {
        // values() builds a new array on every call, so this lookup allocates each time it runs.
        PowerForm[] values = values();
        return id >= 0 && id < values.length ? values[id] : NONE;
    }
}
