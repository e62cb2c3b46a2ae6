package com.velletec.fx;

/**
 * Server→client effect kinds. They are sent by ordinal, so the order matters.
 */
public enum VfxType {

    /**
     * Ordinals start at 0 with BURST. Inserting or reordering an entry shifts every later ordinal
     * and makes the client draw the wrong effect, so new kinds belong at the end.
     */
    BURST,          // detonation flash
    RING,           // expanding ring
    BEAM,           // linear particle beam
    PILLAR,         // column rising from pos
    ORB,            // particle cluster implying a sphere
    BLADE,          // orbiting weapon
    VORTEX,         // whirlwind rising from pos
    AURA,           // standing aura
    GLITCH,         // jittering noise flash
    FLAME_CONE,     // cone of fire
    FROST,          // freeze wave
    ARC,            // lightning arc
    SLASH,          // melee arc sweep
    SPIKE,          // spike uprush at pos
    TORNADO,        // spinning tornado at pos
    FLASH,          // brief light burst
    TRAIL,          // particle trail
    HAND_FLAME,     // sphere of fire held in front of pos
    BLACK_HOLE,     // singularity at pos
    ARM_FLAME,      // fire wreathing one arm
    SHOCKWAVE,      // expanding wave at ground pos
    /**
     * Vfx.spawn exempts this kind from caster scaling of both scale and vec.
     */
    IMPACT_FRAME,   // impact flash, never resized
    GRAVITY_WELL,   // gravity well at pos
    RIFT,           // reality-tear line
    QUASAR,         // fireworks-like burst
    COMET,          // fireball flying along vec
    IMPLODE,        // particles spiraling into pos
    WINGS,          // wings held behind pos
    AFTERIMAGE,     // ghost bloom
    CRESCENT,       // crescent slash; vec = direction
    TETHER,         // tether beam
    DEBRIS_ORBIT,   // orbit rings of debris at pos
    GALAXY,         // drifting aura cloud
    BOLT,           // skyward bolt at pos
    CRATER,         // impact crater at ground pos
    SPEED_LINES,    // focus lines converging on pos
    SONIC_BOOM,     // forward wind burst
    FIRE_WALL,      // wall of fire
    SCORCH,         // scorched ground
    FLAME_RING,     // expanding ring of fire
    ENGULF,         // arm-flame boil
    SUNFLARE,       // star nucleus with flare rays
    FIREBALL,       // compact flying fire orb
    WISP,           // floating ember at pos
    VIRUS_ORB,      // spore orb at pos
    SPLASH,         // splash expanding from pos
    NOVA,           // star burst at pos
    SNOWSTORM,      // snow tornado around pos
    ICE_SPIKE,      // ice spike erupting at pos
    ENERGY_RINGS,   // ripple rings centered on pos
    CLEANSE,        // particles converging to pos
    EYE_GLINT,      // glint at a player's eyes
    CORRODE,        // spreading corrosion patch at pos
    VIRABOT,        // orbiting drones around pos
    STREAK,         // streak
    STREAM,         // particle stream
    LENSING,        // lensing distortion
    FIRE_CHAIN,     // chain of fire
    GEYSER,         // ground wall rising at pos
    PHOENIX_WINGS,  // fiery wings unfurling at pos
    CHARACTER_AURA, // elemental aura around a body
    /**
     * The only kind that is scaled per axis: Vfx.spawn multiplies just vec.x by the caster scale.
     */
    SKY_PILLAR,     // pillar from ground to sky at pos; vec.x grows with the caster
    AXE_EMBERS,     // embers around pos
    BEAM_CLASH,     // two clashing beams
    /**
     * Last entry, ordinal 64 of 65 kinds. It is in Vfx's SIZED set, so its vec grows with the
     * caster.
     */
    NM_ZAP          // electric streak
}
