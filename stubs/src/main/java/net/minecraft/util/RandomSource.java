// Stand-in for RandomSource (Minecraft); not the real library.
package net.minecraft.util;

import java.util.Random;

/** A seeded pseudo-random source; the seeds come from one fixed sequence, so a run replays the same. */
public class RandomSource {
    private static final Random SEEDS = new Random(20);
    private final Random random;

    private RandomSource(Random random) { this.random = random; }

    /**
     * The real create() seeds from the clock, so runs do not repeat.
     */
    public static RandomSource m_216327_() { return new RandomSource(new Random(SEEDS.nextLong())); }

    public boolean m_188499_() { return random.nextBoolean(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public long m_188505_() { return random.nextLong(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
    public double m_188583_() { return random.nextGaussian(); }
}
