package com.velletec.fx;

import com.velletec.network.ModNetwork;
import com.velletec.network.VfxPacket;
import com.velletec.power.Caster;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** Thin server-side entry point: send a VFX packet to everyone near the origin. */
public final class Vfx {

    /**
     * Colours are packed ARGB ints with full alpha in the top byte and are sent unchanged in the
     * packet.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int SOUL = 0xFFC8F4FF;
    public static final int LIGHTNING = 0xFFB0D4FF;
    public static final int GOLD = 0xFFFFC83D;
    public static final int FIRE = 0xFFFF6A10;
    public static final int EMBER = 0xFFFFB347;
    public static final int VOID = 0xFFFF1F3D;
    public static final int VOID_DEEP = 0xFF8A1CFF;
    public static final int ICE = 0xFF9FE8FF;
    public static final int WIND = 0xFFDCE8EE;
    public static final int LASER_RED = 0xFFFF2A2A;
    public static final int DL_RED = 0xFFFF0000;
    public static final int NM_RED = 0xFFC4102A;
    public static final int NM_GLOW = 0xFFFF2A44;
    public static final int DL_ORANGE = 0xFFFF8C1A;
    public static final int DARK = 0xFF140006;
    public static final int DUST = 0xFF6E6152;        // ash grey for dust puffs
    public static final int ENDER = 0xFFB34DFF;       // ender purple
    public static final int ENDER_DEEP = 0xFF6B1FD1;  // ender dark purple
    public static final int ENDER_PINK = 0xFFE58CFF;  // ender pink glow
    public static final int VOID_BLACK = 0xFF12001E;  // near-black
    public static final int FLAME = 0xFFFF5A14;       // hot orange fire
    public static final int FLAME_RED = 0xFFFF2A0A;   // deep red fire
    public static final int FLAME_GOLD = 0xFFFFA62B;  // amber flame core
    public static final int SMOKE = 0xFF22160F;       // dark smoke cloud
    /**
     * Radius, in blocks, of the NEAR distributor: only players within 128 of pos in the same
     * dimension receive the packet.
     */
    private static final double RANGE = 128.0;

    /** Whether the colour (alpha ignored) is one of the ender or void-black tones. */
    public static boolean dustless(int color) {
        // Forcing full alpha lets a translucent variant match the opaque constants, e.g.
        // 0x80B34DFF becomes 0xFFB34DFF, which equals ENDER.
        int c = color | 0xFF000000;
        return c == ENDER || c == ENDER_DEEP || c == ENDER_PINK || c == VOID_BLACK;
    }

    /**
     * Static entry point only; no instances.
     */
    private Vfx() {}

    /** Spawns the effect with a zero vector. */
    public static void spawn(ServerLevel level, VfxType type, Vec3 pos, int color, float scale) {
        spawn(level, type, pos, Vec3.f_82478_, color, scale);
    }

    // Types whose vec carries a size, so it grows along with a resized caster.
    private static final Set<VfxType> SIZED = EnumSet.of(
        VfxType.RING, VfxType.PILLAR, VfxType.VORTEX, VfxType.TORNADO, VfxType.BLACK_HOLE,
        VfxType.SHOCKWAVE, VfxType.GRAVITY_WELL, VfxType.QUASAR, VfxType.IMPLODE,
        VfxType.DEBRIS_ORBIT, VfxType.GALAXY, VfxType.CRATER, VfxType.FLAME_RING,
        VfxType.NOVA, VfxType.SNOWSTORM, VfxType.CLEANSE, VfxType.LENSING, VfxType.GEYSER,
        VfxType.NM_ZAP);

    public static void spawn(ServerLevel level, VfxType type, Vec3 pos, Vec3 vec, int color, float scale) {
        // scale a resized caster's FX up; SKY_PILLAR only widens along vec.x.
        // IMPACT_FRAME is exempted and always keeps its size.
        float k = Caster.scale();
        // At k == 1 both scale and vec pass through unchanged. IMPACT_FRAME is skipped here, so it
        // keeps both its scale and its vec.
        if (k != 1f && type != VfxType.IMPACT_FRAME) {
            scale *= k;
            // With k = 2, RING vec (3,0,0) becomes (6,0,0) and scale 1.3 becomes 2.6. Types that
            // are neither SIZED nor SKY_PILLAR only get the larger scale.
            if (SIZED.contains(type)) vec = vec.m_82490_(k);
            else if (type == VfxType.SKY_PILLAR) vec = new Vec3(vec.f_82479_ * k, vec.f_82480_, vec.f_82481_);
        }
        // The type goes out as its ordinal and vec is narrowed to float, so the client must hold
        // the same VfxType order.
        ModNetwork.CHANNEL.send(
            PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, RANGE, level.m_46472_())),
            new VfxPacket(type.ordinal(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                (float) vec.f_82479_, (float) vec.f_82480_, (float) vec.f_82481_, color, scale));
    }
}
