/*
 * Runs a form-specific dash for a server player. use() picks a direction, plays a directional
 * animation, sends a trail packet and optionally a start sound, then schedules a per-tick task
 * that drives velocity and calls strike() to damage anything along the path. Three UUID-keyed maps
 * are shared between calls: LAST (chain timing), ACTIVE (run counter, so a newer dash cancels an
 * older task) and DODGE_UNTIL (dodge window). forget() clears all three for a player.
 */
package com.velletec.power;

import com.velletec.ModSounds;
import com.velletec.VPConfig;
import com.velletec.anim.Anims;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.network.DashFxPacket;
import com.velletec.network.ModNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

/** Dash identity per form: per-form animation, speed, trail color, slash strike. */
public final class Dash {
    private Dash() {}

    /**
     * Maps each form to a display label, with "Dash" for any form not listed.
     */
    public static String name(PowerForm f) {
        return switch (f) {
            case HEROBRINE -> "Void Step";
            case ENTITY_303 -> "Flame Burst";
            case DARK_LORD -> "Glitch Dash";
            case CHOSEN_ONE -> "Ignition Dash";
            case NIGHTMARE -> "Rage Step";
            case NONE -> "Sidestep";
            default -> "Dash";
        };
    }

    // last dash tick per player, used for chain detection
    private static final Map<UUID, Integer> LAST = new HashMap<>();

    /**
     * Does nothing if p.m_5833_() or p.m_20159_() is true, or if dashing is disabled in config. A
     * near-zero input vector (squared length under 1e-4) falls back to p.m_20154_().
     */
    public static void use(ServerPlayer p, double dx, double dy, double dz) {
        PowerForm f = PowerData.getForm(p);
        if (p.m_5833_() || p.m_20159_()) return;

        if (!VPConfig.get(VPConfig.COMMON.dashEnabled)) return;

        Vec3 dir = new Vec3(dx, dy, dz);
        dir = dir.m_82556_() < 1e-4 ? p.m_20154_() : dir.m_82541_();

        // grounded + pushing down, or mortal → flatten the dash to the horizontal plane
        if ((p.m_20096_() && dir.f_82480_ < 0) || f == PowerForm.NONE) {
            // If the flattened vector is also near zero, Kit.flat(p.m_20154_()) is used instead,
            // so the direction is never left at zero length.
            Vec3 flat = new Vec3(dir.f_82479_, 0, dir.f_82481_);
            dir = flat.m_82556_() < 1e-4 ? Kit.flat(p.m_20154_()) : flat.m_82541_();
        }

        // directional roll animation chosen by direction relative to facing
        String rel = relative(p, dir);
        Anims.play(p, "dash_" + prefix(f) + "_" + rel);
        // dur is the number of driven steps: 6 for HEROBRINE, 4 for NONE and 5 otherwise. The same
        // value sets the packet's length (dur + 1) and the dodge window.
        int dur = f == PowerForm.HEROBRINE ? 6 : f == PowerForm.NONE ? 4 : 5;
        double speed = switch (f) {
            case HEROBRINE -> 1.4; case ENTITY_303 -> 1.2; case CHOSEN_ONE -> 1.25;
            case NIGHTMARE -> 1.3; case NONE -> 0.95; default -> 1.15;
        };

        final int trailColor = switch (f) {
            case HEROBRINE -> Vfx.ENDER;
            case ENTITY_303 -> Vfx.FLAME;
            case CHOSEN_ONE -> Vfx.GOLD;
            case NIGHTMARE -> Vfx.NM_RED;
            case NONE -> 0xFFD8D8E0;
            default -> Vfx.DL_RED;
        };
        // The trail packet goes to the dasher and every client tracking them, and carries the
        // final direction as floats.
        ModNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new DashFxPacket(p.m_19879_(), trailColor, dur + 1,
                        (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_));

        // chain detection: a repeat dash within 8 ticks skips the start sound
        Integer last = LAST.put(p.m_20148_(), p.f_8924_.m_129921_());
        // LAST.put returns the previous tick and records the current one, even on a chained dash.
        // With a previous dash at 100, a dash at 108 counts as chained and gets no sound; one at
        // 109 plays it.
        boolean chained = last != null && p.f_8924_.m_129921_() - last <= 8;
        if (!chained) Dash.start(p, f, dir);

        // Each dash bumps the player's counter and keeps its own value in run. An older scheduled
        // task sees a mismatch and stops, so only the newest dash moves the player.
        int run = ACTIVE.merge(p.m_20148_(), 1, Integer::sum);
        // Dodging lasts 4 ticks past the dash. For HEROBRINE at tick 200, the end is 210 and
        // dodging() is true through 210.
        DODGE_UNTIL.put(p.m_20148_(), p.f_8924_.m_129921_() + dur + 4);
        final Vec3 heading = dir;
        final Vec3 move = dir.m_82490_(speed * Caster.scale());
        Set<UUID> hit = new HashSet<>();
        Vec3[] lastPos = { p.m_20182_() };
        // The task returns false if the player is not alive or a newer dash replaced this run.
        // After dur steps it applies a quarter of move, strikes once more and ends. Before that it
        // applies full move, strikes and returns true.
        Scheduler.run(age -> {
            if (!Kit.alive(p) || ACTIVE.getOrDefault(p.m_20148_(), 0) != run) return false;
            if (age >= dur) {
                Kit.setVelocity(p, move.m_82490_(0.25));
                Dash.strike(p, f, heading, lastPos, hit);
                return false;
            }
            Kit.setVelocity(p, move);
            Dash.strike(p, f, heading, lastPos, hit);
            return true;
        });
    }

    // -------- post-dash dodge window --------
    private static final Map<UUID, Integer> DODGE_UNTIL = new HashMap<>();
    /**
     * Overwrites any earlier window, so a shorter grant can cut a longer one short.
     */
    public static void grantDodge(ServerPlayer p, int ticks) {
        DODGE_UNTIL.put(p.m_20148_(), p.f_8924_.m_129921_() + ticks);
    }
    /**
     * The end tick is inclusive, and a player with no entry is never dodging.
     */
    public static boolean dodging(ServerPlayer p) {
        Integer end = DODGE_UNTIL.get(p.m_20148_());
        return end != null && p.f_8924_.m_129921_() <= end;
    }
    public static void forget(ServerPlayer p) { DODGE_UNTIL.remove(p.m_20148_()); ACTIVE.remove(p.m_20148_()); LAST.remove(p.m_20148_()); }

    private static String prefix(PowerForm f) {
        return switch (f) {
            case HEROBRINE -> "hb";
            case ENTITY_303 -> "e";
            case CHOSEN_ONE -> "co";
            case NIGHTMARE -> "nm";
            case NONE -> "mo";
            default -> "dl";
        };
    }

    /**
     * Returns "f", "b", "r" or "l" for the animation name. A purely vertical dir gives "f". The
     * larger of |fwd| and |right| decides the axis, and ties go to forward/back.
     */
    private static String relative(ServerPlayer p, Vec3 dir) {
        Vec3 look = Kit.flat(p.m_20154_());
        Vec3 d = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        if (d.m_82556_() < 1e-4) return "f";
        d = d.m_82541_();
        double fwd = look.m_82526_(d);
        // Worked example: look (0,0,1) and d (1,0,0) give right = 1*-1 + 0*1 = -1, which yields
        // "l" whenever |fwd| is smaller.
        double right = d.f_82479_ * -look.f_82481_ + d.f_82481_ * look.f_82479_;
        if (Math.abs(fwd) >= Math.abs(right)) return fwd >= 0 ? "f" : "b";
        return right > 0 ? "r" : "l";
    }

    /**
     * Per-player dash counter compared by each scheduled task; it only grows until forget()
     * removes it.
     */
    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();

    private static void start(ServerPlayer p, PowerForm f, Vec3 dir) {
        RegistryObject<SoundEvent> s = switch (f) {
            case HEROBRINE -> ModSounds.DASH_HEROBRINE;
            case ENTITY_303 -> ModSounds.DASH_ENTITY_303;
            case CHOSEN_ONE -> ModSounds.DASH_CHOSEN_ONE;
            case NIGHTMARE -> ModSounds.DASH_NIGHTMARE;
            case NONE -> ModSounds.DASH_MORTAL;
            default -> ModSounds.DASH_DARK_LORD;
        };
        // Pitch is randomised from 0.95 up to 1.05 so that repeated dashes vary.
        Kit.sound(p, s.get(), 1f, 0.95f + p.m_217043_().m_188501_() * 0.1f);
    }

    private static void strike(ServerPlayer p, PowerForm f, Vec3 dir, Vec3[] last, Set<UUID> hit) {
        if (f == PowerForm.NONE) return; // mortal: a pure movement technique
        ServerLevel lvl = p.m_284548_();
        // The segment runs from the previous step's position to the current one, both raised by 1
        // on y. last[0] is then advanced, so each call covers only the distance moved since the
        // last call.
        Vec3 from = last[0].m_82520_(0, 1, 0);
        Vec3 to = p.m_20182_().m_82520_(0, 1, 0);
        last[0] = p.m_20182_();
        // Nightmare carves a visible lightning slash trail between ticks
        if (f == PowerForm.NIGHTMARE && from.m_82557_(to) > 0.04) {
            Vfx.spawn(lvl, VfxType.NM_ZAP, from.m_165921_(to, 0.5), new Vec3(0.7, 0, 0), Vfx.NM_GLOW, 0.8f);
        }
        // Candidates are entities within 1.8 of the current point, plus, for moves longer than 0.1
        // (squared distance over 0.01), those within 1.4 of the segment. The LinkedHashSet keeps
        // that order and drops duplicates.
        Set<LivingEntity> cand = new LinkedHashSet<>(Kit.around(p, to, 1.8));
        if (from.m_82557_(to) > 0.01) cand.addAll(Kit.alongLine(p, from, to, 1.4)); // path CCD
        for (LivingEntity t : cand) {
            // hit is shared across every step of one dash, so each target takes damage at most
            // once per dash.
            if (!hit.add(t.m_20148_())) continue; // one hit per target
            Vec3 center = t.m_20191_().m_82399_();
            // Only the first target of the dash gets the impact frame, since hit holds exactly one
            // UUID right after that first add. The form colour is forced fully opaque.
            if (hit.size() == 1) Vfx.spawn(lvl, VfxType.IMPACT_FRAME, center, 0xFF000000 | f.color, 0.8f);
            switch (f) {
                case HEROBRINE -> { // lateral slash + sideways knockback
                    Kit.hit(p, t, 6.0f);
                    Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
                    // The sideways vector is flipped when it points away from the target's centre
                    // relative to the current point, so the knockback pushes the target outward on
                    // its own side.
                    if (side.m_82526_(center.m_82546_(to)) < 0) side = side.m_82548_();
                    Kit.push(t, side.m_82541_().m_82490_(0.9).m_82520_(0, 0.35, 0));
                    Vfx.spawn(lvl, VfxType.BURST, center, Vfx.ENDER, 0.6f);
                }
                case ENTITY_303 -> { // burn + engulf flash
                    Kit.hit(p, t, 5.0f);
                    t.m_20254_(4);
                    Vfx.spawn(lvl, VfxType.ENGULF, t.m_20182_(), Vfx.FLAME, 0.6f);
                }
                case CHOSEN_ONE -> { // short burn + far knockback + flare
                    Kit.hit(p, t, 5.0f);
                    t.m_20254_(3);
                    Kit.push(t, dir.m_82490_(1.1).m_82520_(0, 0.4, 0));
                    Vfx.spawn(lvl, VfxType.BURST, center, Vfx.FIRE, 0.6f);
                }
                case NIGHTMARE -> { // red impact + small shockwave + lightning-reactive
                    Kit.hit(p, t, 6.0f);
                    Kit.push(t, dir.m_82490_(0.6).m_82520_(0, 0.5, 0));
                    Vfx.spawn(lvl, VfxType.CRESCENT, center, Kit.yaw(dir, 30), Vfx.NM_RED, 0.9f);
                    NightmarePowers.redLightning(lvl, center, 2.0, 2, 0.6f);
                }
                default -> { // timed effect + corrode flash
                    Kit.hit(p, t, 5.0f);
                    Kit.effect(t, MobEffects.f_19615_, 60, 1);
                    Vfx.spawn(lvl, VfxType.CORRODE, center, Vfx.DL_RED, 0.7f);
                }
            }
        }
    }
}
