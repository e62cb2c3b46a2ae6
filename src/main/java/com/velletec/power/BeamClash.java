package com.velletec.power;

import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a registry of the beams fired in recent ticks and, for each pair of
 * beams from different players, finds where their rays come closest. Opposed
 * beams that both reach their shared midpoint lock into a clash and are cut
 * short there; other meetings only get a crossing flash.
 */
public final class BeamClash {

    /** Two rays closest within this many blocks are treated as meeting. */
    private static final double TOUCH = 1.2D;
    /** Below this cosine they are opposed — a collision rather than a crossing. */
    private static final double HEAD_ON = -0.55D;

    /**
     * tick is the server tick when the beam was last fired; entries older than two ticks are
     * ignored when pairing.
     */
    private record Beam(UUID owner, ResourceKey<Level> dimension, Vec3 start, Vec3 naturalEnd,
                        int color, int tick) {}

    /** Where a beam was stopped, so a follow-up clip is consistent. */
    private record Stop(Vec3 start, Vec3 at, int tick) {}

    /**
     * All four maps are keyed by strings: ACTIVE and STOPPED by "uuid:slot", FX and CLASHING by
     * the two beam keys sorted and joined with "|".
     */
    private static final Map<String, Beam> ACTIVE = new HashMap<>();
    private static final Map<String, Stop> STOPPED = new HashMap<>();
    private static final Map<String, Integer> FX = new HashMap<>();
    private static final Map<String, Integer> CLASHING = new HashMap<>();

    private BeamClash() {}

    /**
     * Record a beam and resolve it against every other recent beam. Returns
     * the point the beam should actually end at — {@code to} when no head-on
     * clash stopped it, or the nearest clash point otherwise.
     */
    public static Vec3 resolve(ServerPlayer player, int slot, Vec3 from, Vec3 to, int color) {
        int now = player.f_8924_.m_129921_();
        // One entry per player and slot, so refiring a slot overwrites its previous beam rather
        // than adding another.
        String key = player.m_20148_() + ":" + slot;
        ResourceKey<Level> dim = player.m_9236_().m_46472_();

        ACTIVE.put(key, new Beam(player.m_20148_(), dim, from, to, color, now));
        // Pruning runs only on ticks divisible by 100, so stale entries can linger up to that long
        // between sweeps.
        if (now % 100 == 0) cleanup(now);

        Vec3 dA = to.m_82546_(from);
        double lenA = dA.m_82553_();
        // Beams shorter than half a block are registered but never tested, which also avoids
        // dividing by a near-zero length.
        if (lenA < 0.5D) return to;
        dA = dA.m_82490_(1D / lenA);

        Vec3 end = to;
        double best = lenA;
        boolean struck = false;

        for (var e : ACTIVE.entrySet()) {
            Beam b = e.getValue();
            // Dimension keys are compared by identity, relying on each dimension having a single
            // ResourceKey instance.
            if (b.owner().equals(player.m_20148_()) || b.dimension() != dim) continue;
            if (now - b.tick() > 2) continue;

            Vec3 dB = b.naturalEnd().m_82546_(b.start());
            double lenB = dB.m_82553_();
            if (lenB < 0.5D) continue;
            dB = dB.m_82490_(1D / lenB);

            double[] t = closest(from, dA, lenA, b.start(), dB, lenB);
            Vec3 pA = from.m_82549_(dA.m_82490_(t[0]));
            Vec3 pB = b.start().m_82549_(dB.m_82490_(t[1]));
            if (pA.m_82554_(pB) > TOUCH) continue;

            // Sorting the two keys gives both players the same pair id, so effects throttled by FX
            // fire once per pair, not once per side.
            String pair = key.compareTo(e.getKey()) < 0 ? key + "|" + e.getKey() : e.getKey() + "|" + key;
            // Both directions are unit vectors, so the dot product is the cosine of the angle;
            // below -0.55 is more than about 123 degrees apart.
            boolean headOn = dA.m_82526_(dB) < HEAD_ON;

            if (headOn) {
                // A stalemate needs both beams to reach the midpoint between
                // their origins; otherwise opposed beams only cross.
                Vec3 contact = from.m_82549_(b.start()).m_82490_(0.5D);
                // Distance along this beam to the midpoint of the two origins; e.g. origins 20
                // blocks apart facing each other give 10 for both.
                double reachA = contact.m_82546_(from).m_82526_(dA);
                double reachB = contact.m_82546_(b.start()).m_82526_(dB);
                // Each beam must point toward the midpoint by over half a block and reach it
                // within one block of slack past its natural length.
                if (reachA > 0.5D && reachA <= lenA + 1D && reachB > 0.5D && reachB <= lenB + 1D) {
                    // With several clashes, the beam ends at the nearest one.
                    if (reachA < best) {
                        best = reachA;
                        end = from.m_82549_(dA.m_82490_(reachA));
                    }
                    struck = true;
                    // Effects are placed at the current shortest end, which may not be this pair's
                    // own contact point.
                    clashFx(player.m_284548_(), pair, end, dA, color, b.color(), now);
                    continue;
                }
            }
            crossFx(player.m_284548_(), pair, pA.m_82549_(pB).m_82490_(0.5D), dA, color, b.color(), now);
        }

        if (struck) {
            // The stop is recorded for clip; a tick with no clash clears it so later segments are
            // not cut.
            STOPPED.put(key, new Stop(from, end, now));
        } else {
            STOPPED.remove(key);
        }
        return end;
    }

    /**
     * If one of this player's beams was stopped by a clash within the last tick
     * from roughly the same origin, cut this segment at that stop point too.
     * Otherwise the segment passes through unchanged.
     */
    public static Vec3 clip(ServerPlayer player, Vec3 from, Vec3 to) {
        int now = player.f_8924_.m_129921_();
        String prefix = player.m_20148_() + ":";
        for (var e : STOPPED.entrySet()) {
            Stop s = e.getValue();
            if (!e.getKey().startsWith(prefix) || now - s.tick() > 1) continue;
            // Clip only when the new segment starts within 1.5 blocks of the stopped beam's origin
            // and would otherwise run past the stop point.
            if (s.start().m_82557_(from) < 1.5D * 1.5D && s.at().m_82557_(from) < to.m_82557_(from)) {
                return s.at();
            }
        }
        return to;
    }

    /** Parameters of the closest approach of two segments with unit directions. */
    private static double[] closest(Vec3 o1, Vec3 d1, double l1, Vec3 o2, Vec3 d2, double l2) {
        Vec3 w0 = o1.m_82546_(o2);
        double b = d1.m_82526_(d2);
        double d = d1.m_82526_(w0), e = d2.m_82526_(w0);
        double denom = 1 - b * b;
        // Near-parallel directions make denom vanish, so s starts at 0 instead of dividing by it.
        double s = denom > 1e-6 ? clamp((b * e - d) / denom, 0, l1) : 0;
        // Clamping t and then recomputing s from it keeps both parameters on their segments after
        // the clamp.
        double t = clamp(b * s + e, 0, l2);
        s = clamp(b * t - d, 0, l1);
        return new double[]{s, t};
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static void clashFx(ServerLevel level, String pair, Vec3 at, Vec3 d, int c1, int c2, int now) {
        Integer last = FX.get(pair);
        // Both beams of a clash call this in the same tick; the second call is dropped.
        if (last != null && last == now) return;
        FX.put(pair, now);

        Integer started = CLASHING.get(pair);
        // A gap of more than three ticks since the pair last clashed counts as a new clash and
        // replays the impact.
        boolean freshClash = started == null || now - started > 3;
        CLASHING.put(pair, now);

        if (freshClash) {
            // The first tick of a clash gets an impact.
            Vfx.spawn(level, VfxType.IMPACT_FRAME, at, c1, 0.7f);
            Vfx.spawn(level, VfxType.SHOCKWAVE, at, new Vec3(5, 0, 0), c1, 1.0f);
            Kit.sound(level, at, SoundEvents.f_11913_, 1.6f, 1.3f);
            Kit.sound(level, at, SoundEvents.f_11668_, 1.0f, 0.6f);
        }

        // both beams pushing against each other, from opposite directions
        if (now % 2 == 0) {
            Vfx.spawn(level, VfxType.BEAM_CLASH, at, d, c1, 1.2f);
            Vfx.spawn(level, VfxType.BEAM_CLASH, at, d.m_82548_(), c2, 1.2f);
        }
        if (now % 12 == 0) {
            // Every 12 ticks a pulse alternates colour: ticks divisible by 24 use c1, the others
            // c2.
            Vfx.spawn(level, VfxType.SHOCKWAVE, at, new Vec3(3, 0, 0), now % 24 == 0 ? c1 : c2, 0.6f);
        }
        if (now % 5 == 0) {
            Kit.sound(level, at, SoundEvents.f_12089_, 1.2f, 1.4f + (now % 3) * 0.1f);
        }
    }

    private static void crossFx(ServerLevel level, String pair, Vec3 at, Vec3 d, int c1, int c2, int now) {
        Integer last = FX.get(pair);
        // Crossing effects for a pair repeat at most every three ticks.
        if (last != null && now - last < 3) return;
        FX.put(pair, now);
        Vfx.spawn(level, VfxType.BEAM_CLASH, at, d, c1, 0.6f);
        Vfx.spawn(level, VfxType.BEAM_CLASH, at, d.m_82548_(), c2, 0.6f);
        if (now % 9 < 3) Kit.sound(level, at, SoundEvents.f_11874_, 0.6f, 1.8f);
    }

    private static void cleanup(int now) {
        Iterator<Beam> beams = ACTIVE.values().iterator();
        while (beams.hasNext()) {
            if (now - beams.next().tick() > 20) {
                beams.remove();
            }
        }
        Iterator<Stop> stops = STOPPED.values().iterator();
        while (stops.hasNext()) {
            if (now - stops.next().tick() > 20) {
                stops.remove();
            }
        }
        // Effect timestamps are kept for 40 ticks, longer than the three-tick windows that read
        // them.
        FX.values().removeIf(t -> now - t > 40);
        CLASHING.values().removeIf(t -> now - t > 40);
    }
}
