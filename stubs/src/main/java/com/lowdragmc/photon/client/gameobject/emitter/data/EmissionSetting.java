// Stand-in for EmissionSetting (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;

/** How many particles an emitter spawns: a steady rate per tick plus timed bursts. */
public class EmissionSetting {
    private NumberFunction emissionRate = new Constant(1);
    private List<Burst> bursts = new ArrayList<>();

    public void setEmissionRate(NumberFunction rate) {
        emissionRate = rate;
    }

    public void setBursts(List<Burst> bursts) {
        this.bursts = bursts;
    }

    /** Particles to spawn at emitter age {@code age} ticks (t = 0..1 through its duration); may be fractional. */
    public float getEmissionCount(int age, float t, RandomSource random) {
        float n = emissionRate.get(random, t);
        for (Burst b : bursts) {
            float since = age - b.time;
            if (since < 0 || since % Math.max(1, b.interval) != 0 || since / Math.max(1, b.interval) >= b.cycles) continue;
            if (random.m_188501_() < b.probability) n += b.count.get(random, t);
        }
        return n;
    }

    public static class Burst {
        public float time, interval = 1, probability = 1;
        public int cycles = 1;
        private NumberFunction count = new Constant(30);

        public void setCount(NumberFunction count) {
            this.count = count;
        }
    }
}
