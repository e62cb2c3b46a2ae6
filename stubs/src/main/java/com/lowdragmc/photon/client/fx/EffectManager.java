// Stand-in for Photon's particle engine (Photon); not the real library.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.emitter.IParticleEmitter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Every emitter alive; the host ticks them once per client tick and reads the counts per frame. */
public final class EffectManager {
    private static final List<IParticleEmitter> EMITTERS = new ArrayList<>();

    private EffectManager() {
    }

    public static void add(IParticleEmitter emitter) {
        if (!EMITTERS.contains(emitter)) EMITTERS.add(emitter);
    }

    /** Host, once per client tick: ticks every emitter (and its particles), drops dead ones. */
    public static void tick() {
        for (IParticleEmitter e : new ArrayList<>(EMITTERS)) e.tick();
        EMITTERS.removeIf(e -> !e.isAlive());
    }

    /** Host, on leaving the level. */
    public static void clear() {
        EMITTERS.clear();
    }

    public static int emittersAlive() {
        return EMITTERS.size();
    }

    public static int particlesAlive() {
        return EMITTERS.stream().mapToInt(IParticleEmitter::getParticleAmount).sum();
    }

    /** Host record, e.g. "42 particles in 3 emitters {glow=12, laser=1, spark=29}". */
    public static String summary() {
        Map<String, Integer> byTexture = new TreeMap<>();
        for (IParticleEmitter e : EMITTERS) byTexture.merge(e.textureName(), e.getParticleAmount(), Integer::sum);
        return particlesAlive() + " particles in " + emittersAlive() + " emitters " + byTexture;
    }
}
