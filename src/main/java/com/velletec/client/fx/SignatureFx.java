package com.velletec.client.fx;

import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Composite effects for the signature moves, built from {@link Fx} emitters.
 */
final class SignatureFx {
    private SignatureFx() {}

    private static final RendererSetting.Particle.Mode FLAT = RendererSetting.Particle.Mode.Horizontal;
    private static final RendererSetting.Particle.Mode UPRIGHT = RendererSetting.Particle.Mode.VerticalBillboard;

    static void play(Level level, VfxType type, Vec3 pos, Vec3 vec, int color, float s) {
        // This is computed once here and used by CRESCENT and SPEED_LINES to swap white or glow
        // layers for a look that suits dark colours.
        boolean dark = Fx.isDark(color);
        switch (type) {
            case RIFT -> {
                // An upright slit (vec.x > 0 opens, else closes) with a dark inner slit,
                // plus an outward burst (open) or inward converge (close).
                boolean opening = vec.f_82479_ > 0;
                // sizeOverLife runs from thin to wide when opening and from wide to nearly nothing
                // when closing. The dark inner slit is slightly smaller, so a coloured rim stays
                // visible.
                Fx.of("slit", color).count(1).life(12, 12).size(2.6f * s).mode(UPRIGHT)
                        .sizeOverLife(opening ? 0.1f : 1.0f, 1.1f, opening ? 0.9f : 0.05f).play(level, pos);
                Fx.of("slit", Vfx.VOID_BLACK).count(1).life(12, 12).size(2.1f * s).mode(UPRIGHT)
                        .sizeOverLife(opening ? 0.1f : 1.0f, 1.0f, opening ? 0.8f : 0.05f).play(level, pos);
                Fx.of("spark", color).count(VfxClient.n(30 * s)).life(10, 12).size(0.12f * s)
                        .shape(opening ? VfxClient.sphere(0.1f, 2.0f * s, 6f * s) : converge(1.8f * s, 11)).play(level, pos);
                Fx.of("pixel", Vfx.ENDER_PINK).count(VfxClient.n(10 * s)).life(8, 12).size(0.10f * s)
                        .shape(opening ? VfxClient.sphere(0.2f, 1f, 3f) : converge(1.4f * s, 10)).play(level, pos);
            }
            case QUASAR -> {
                // The jet length has a floor of 3, so a zero or small vec.y still gives visible
                // jets.
                float len = (float) Math.max(3f, vec.f_82480_);
                for (int dir : new int[]{1, -1}) {
                    Vec3 jet = new Vec3(0, dir * len, 0);
                    Fx.beam(level, pos, jet, 0.9f * s, 10, color);
                    Fx.beam(level, pos, jet, 0.3f * s, 10, Vfx.WHITE);   // hot core
                    Fx.of("spark", color).count(VfxClient.n(len * 3)).life(8, 14).size(0.15f * s)
                            .shape(jetShape(dir, len)).play(level, pos);
                }
                Fx.of("ring", color).count(1).life(12, 12).size(len * 0.9f).mode(FLAT)
                        .sizeOverLife(0.2f, 1.2f).play(level, pos);
                Fx.of("flare", Vfx.WHITE).count(1).life(10, 10).size(len * 0.5f).play(level, pos);
            }
            case COMET -> {
                Fx.of("glow", Vfx.VOID_BLACK).count(1).life(3, 3).size(0.45f * s).play(level, pos);     // dark core
                Fx.of("ring", color).count(1).life(3, 3).size(0.65f * s).play(level, pos);
                // A near-zero vec gives a zero vector here. The cone below then falls back to
                // straight up instead of normalising a zero vector.
                Vec3 back = vec.m_82556_() < 1e-4 ? Vec3.f_82478_ : vec.m_82541_().m_82490_(-6);
                Fx.of("spark", color).count(3).life(6, 10).size(0.10f * s)
                        .shape(VfxClient.cone(back.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : back, 12f, 2.0f, 5.0f)).play(level, pos);
            }
            case IMPLODE -> {
                // The radius floor of 0.5 keeps the collapse visible for zero or negative vec.x.
                // converge uses 10 ticks to match the spark life.
                float r = (float) Math.max(0.5, vec.f_82479_);
                Fx.of("spark", color).count(VfxClient.n(40 * s)).life(10, 10).size(0.13f * s).sizeOverLife(0.3f, 1.0f, 0.4f)
                        .shape(converge(r, 10)).play(level, pos);                                    // collapse
                Fx.of("ring", color).count(1).life(10, 10).size(r * 2f).sizeOverLife(1.0f, 0.05f).play(level, pos);
                // The delay of 9 fires the flash right as the 10-tick collapse finishes.
                Fx.of("flare", Vfx.WHITE).count(1).life(6, 6).size(r * 1.2f).grow(1.4f).delay(9).play(level, pos);   // flash
            }
            case WINGS -> {
                // Angel-wing arcs from the shoulders, sweeping up.
                Vec3 face = new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82541_();
                Fx.of("spark", color).count(VfxClient.n(70 * s)).life(12, 18).size(0.14f * s)
                        .shape(wings(face, 1.6f * s)).play(level, pos);
                Fx.of("glow", Vfx.ENDER_PINK).count(VfxClient.n(20 * s)).life(10, 14).size(0.30f * s)
                        .shape(wings(face, 1.4f * s)).play(level, pos);
            }
            case AFTERIMAGE -> {
                // One coloured upright silhouette only, so it reads as a trail rather
                // than a second copy next to the live body.
                Fx.of("ghost", color).count(1).life(14, 14).size(2.1f * s).mode(UPRIGHT)
                        .sizeOverLife(1.0f, 1.05f).play(level, pos.m_82520_(0, 1.0 * s, 0));
                Fx.of("spark", color).count(VfxClient.n(6 * s)).life(8, 14).size(0.08f * s)
                        .shape(VfxClient.column(0.35f, 1.8f, 0.4f)).play(level, pos);
            }
            case CRESCENT -> {
                // Coloured slash with a white inner blade unless the colour is dark,
                // plus sparks along the arc.
                Vec3 dir = new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82541_();
                Fx.of("crescent", color).count(1).life(6, 6).size(3.2f * s).spin(160f)
                        .sizeOverLife(0.6f, 1.1f, 1.2f).play(level, pos);
                // The white inner blade is skipped for dark colours, where it would wash the slash
                // out.
                if (!dark) Fx.of("crescent", Vfx.WHITE).count(1).life(4, 4).size(2.6f * s).spin(160f).play(level, pos);
                Fx.of("spark", VfxClient.darkSpark(color)).count(VfxClient.n(30 * s)).life(5, 9).size(0.13f * s)
                        .shrink().shape(VfxClient.arc(dir, 1.8f * s)).play(level, pos.m_82546_(dir.m_82490_(1.4 * s)));
            }
            case TETHER -> {
                // A line between two points: coloured rings along it plus a glow core.
                float len = (float) vec.m_82553_();
                Fx.of("ring", color).count(VfxClient.n(len * 1.4f)).life(3, 4).size(0.45f * s)
                        .shape(VfxClient.line(vec, 0f)).play(level, pos);
                Fx.of("glow", Vfx.ENDER_PINK).count(VfxClient.n(len * 2.0f)).life(3, 5).size(0.18f * s)  // hot core
                        .shape(VfxClient.line(vec, 0.3f)).play(level, pos);
            }
            case DEBRIS_ORBIT -> {
                // Chunks orbiting the body; the radius comes from vec.x.
                float r = (float) Math.max(0.6, vec.f_82479_);
                // Colours that Vfx.dustless accepts use dark chunks instead of the earthy grey.
                Fx.of("pixel", Vfx.dustless(color) ? Vfx.VOID_BLACK : Vfx.DUST).count(VfxClient.n(10 * s)).life(8, 10).size(0.18f * s)
                        .spin(300f).shape(orbit(r, r * 5f)).play(level, pos);
                Fx.of("pixel", color).count(VfxClient.n(5 * s)).life(8, 10).size(0.12f * s)
                        .spin(300f).shape(orbit(r * 0.8f, r * 6f)).play(level, pos);            // energised chunks
            }
            case GALAXY -> {
                // A small spiral galaxy around the body; the radius comes from vec.x.
                float r = (float) Math.max(2.0, vec.f_82479_);
                Fx.of("spark", color).count(VfxClient.n(r * 14f)).life(10, 12).size(0.16f * s)
                        .shape(galaxy(r)).play(level, pos);
                Fx.of("glow", Vfx.ENDER_PINK).count(VfxClient.n(r * 4f)).life(10, 12).size(0.45f * s)
                        .shape(galaxy(r)).play(level, pos);
                Fx.of("flare", Vfx.WHITE).count(VfxClient.n(r * 0.6f)).life(8, 12).size(0.25f * s)
                        .shape(galaxy(r * 0.9f)).play(level, pos);
            }
            case BOLT -> {
                // Lightning: a main arc along vec, two short forked arcs and a flash
                // where the strike ends.
                Vec3 to = pos.m_82549_(vec);                      // vec = strike direction × reach
                VfxClient.arc(level, pos, vec, color, s * 1.2f);
                // A fresh random source is used per strike, so the forks differ each time. The
                // branch points sit 30 to 70 percent of the way along the main arc.
                RandomSource r = RandomSource.m_216327_();
                for (int b = 0; b < 2; b++) {                     // short forked arcs
                    Vec3 from = pos.m_82549_(vec.m_82490_(0.3 + r.m_188500_() * 0.4));
                    Vec3 branch = vec.m_82490_(0.25 + r.m_188500_() * 0.2)
                            .m_82520_(r.m_188583_() * 2.0, r.m_188583_() * 1.5, r.m_188583_() * 2.0);
                    VfxClient.arc(level, from, branch, color, s * 0.6f);
                }
                Fx.of("flare", Vfx.WHITE).count(1).life(5, 5).size(2.0f * s).play(level, to);
            }
            case CRATER -> {
                // Impact crater: dark bowl + coloured cracks + flying debris and dust
                float r = (float) Math.max(1.0, vec.f_82479_);
                // The crack layer sits a further 0.02 up, so the two flat decals do not fight for
                // depth either.
                Vec3 ground = pos.m_82520_(0, 0.06, 0);               // a hair above the decal (no z-fight)
                Fx.of("scorch", Vfx.SMOKE).count(1).life(90, 90).size(r * 2.2f).mode(FLAT)
                        .sizeOverLife(0.8f, 1.0f).play(level, ground);           // dark bowl interior
                Fx.of("crack", color).count(1).life(70, 70).size(r * 2.4f).mode(FLAT)
                        .sizeOverLife(0.6f, 1.0f, 1.0f).play(level, ground.m_82520_(0, 0.02, 0));  // branching cracks
                // Colours that Vfx.dustless accepts skip debris and dust entirely.
                if (!Vfx.dustless(color)) {
                    Fx.of("pixel", Vfx.DUST).count(VfxClient.n(r * 10)).life(18, 30).size(0.22f * s)
                            .spin(400f).gravity(1.0f).shape(upward(r * 0.5f, 3.0f, 7.0f)).play(level, pos);
                    Fx.of("smoke", Vfx.DUST).count(VfxClient.n(r * 6)).life(20, 30).size(1.0f * s).grow(2.0f)
                            .shape(VfxClient.ring(r * 0.4f, r * 1.2f)).drift(0, 0.4f, 0).play(level, pos);
                }
            }
            case SPEED_LINES -> {
                // Motion streaks along vec, drifting backwards, plus a tinted trail
                // line. Density scales with the length of vec.
                float len = (float) vec.m_82553_();
                // Vectors shorter than 0.05 are skipped before normalising, which avoids a
                // near-zero normalise and empty streaks.
                if (len < 0.05) break;
                Vec3 dir = vec.m_82541_();
                Fx.of("spark", color).count(VfxClient.n(len * 6 * s)).life(4, 7).size(0.08f * s)
                        .shape(lineBundle(vec, 0.7f * s, dir.m_82490_(-3.0))).play(level, pos);
                Fx.of(dark ? "smoke" : "glow", color).count(VfxClient.n(len * 2)).life(5, 8).size(0.25f * s)
                        .shrink().shape(VfxClient.line(vec, 0.1f)).play(level, pos);
            }
            case SONIC_BOOM -> {
                // Expanding shockwave ring perpendicular to vec (up when vec is zero):
                // coloured sparks, a white glow ring and a flare.
                Vec3 axis = vec.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : vec.m_82541_();
                Fx.of("spark", color).count(VfxClient.n(50 * s)).life(6, 9).size(0.16f * s)
                        .shape(ringAround(axis, 0.4f * s, 9.0f * s)).play(level, pos);
                Fx.of("glow", Vfx.WHITE).count(VfxClient.n(24 * s)).life(5, 7).size(0.35f * s)
                        .shape(ringAround(axis, 0.3f * s, 6.0f * s)).play(level, pos);
                Fx.of("flare", color).count(1).life(4, 4).size(1.4f * s).play(level, pos);
            }
            case FIRE_WALL -> {
                // Firewall: a wall of flame rising along the span vec. Count scales
                // with the span length.
                float len = (float) Math.max(1.0, vec.m_82553_());
                Fx.of("flame", color).count(VfxClient.n(len * 7 * s)).life(10, 20).size(0.55f * s).grow(1.8f)
                        .shape(lineRising(vec, 0.4f * s, 2.2f * s)).play(level, pos);    // coloured tendrils
                Fx.of("flame", Vfx.FLAME_GOLD).count(VfxClient.n(len * 3 * s)).life(6, 10).size(0.35f * s)
                        .shape(lineRising(vec, 0.3f * s, 1.6f * s)).play(level, pos);    // bright core tongues
                Fx.of("smoke", Vfx.SMOKE).count(VfxClient.n(len * 2)).life(20, 30).size(0.8f * s).grow(2.0f)
                        .shape(lineRising(vec, 0.4f, 1.2f)).delay(4).play(level, pos.m_82520_(0, 1.6 * s, 0));
            }
            case SCORCH -> {
                Vec3 ground = pos.m_82520_(0, 0.05, 0);
                Fx.of("scorch", Vfx.SMOKE).count(1).life(100, 100).size(2.6f * s).mode(FLAT)
                        .sizeOverLife(0.7f, 1.0f).play(level, ground);                    // dark baked-in ring
                Fx.of("spark", color).count(VfxClient.n(10 * s)).life(20, 40).size(0.07f * s)
                        .shape(VfxClient.column(1.0f * s, 0.05f, 0.3f)).play(level, ground);
            }
            case FLAME_RING -> {
                // Flame ring: one expanding ring outward from the feet at the radius
                // vec.x, with hot inner flames and a smoke edge. Count scales with radius.
                float r = (float) Math.max(1.0, vec.f_82479_);
                // speed is blocks per second. For example, radius 3 gives 5, so the 0.5 start
                // reaches 3 in about half a second.
                float speed = r / 0.6f;         // crosses the radius in about 0.6 s
                Fx.of("flame", color).count(VfxClient.n(r * 16)).life(10, 13).size(0.7f * s).grow(1.6f)
                        .shape(VfxClient.ring(0.5f, speed)).drift(0, 1.2f, 0).play(level, pos);
                Fx.of("flame", Vfx.FLAME_GOLD).count(VfxClient.n(r * 8)).life(8, 11).size(0.4f * s)
                        .shape(VfxClient.ring(0.4f, speed * 1.05f)).play(level, pos);
                Fx.of("smoke", Vfx.SMOKE).count(VfxClient.n(r * 5)).life(16, 24).size(1.1f * s).grow(2.0f)
                        .shape(VfxClient.ring(0.5f, speed * 0.85f)).drift(0, 1.0f, 0).play(level, pos);
            }
            case ENGULF -> {
                // Engulf: flames, ash and sparks around a burning body.
                Fx.of("flame", color).count(VfxClient.n(22 * s)).life(8, 14).size(0.45f * s).grow(1.5f)
                        .shape(VfxClient.column(0.45f * s, 1.9f * s, 1.8f)).play(level, pos);
                Fx.of("ash", Vfx.SMOKE).count(VfxClient.n(8 * s)).life(25, 40).size(0.12f * s).spin(200f)
                        .shape(VfxClient.column(0.6f * s, 2.0f * s, 0.6f)).drift(0, 0.3f, 0).play(level, pos);
                Fx.of("spark", Vfx.FLAME_GOLD).count(VfxClient.n(6 * s)).life(10, 18).size(0.07f * s)
                        .shape(VfxClient.column(0.5f * s, 1.8f * s, 2.5f)).play(level, pos);
            }
            case SUNFLARE -> {
                // Star burst: the bright flares and heat glow fade quickly while the
                // sparks persist.
                Fx.of("flare", color).count(1).life(10, 10).size(4.0f * s).spin(40f)
                        .sizeOverLife(0.3f, 1.2f, 0.9f).play(level, pos);              // star, dies fast
                Fx.of("flare", Vfx.WHITE).count(1).life(8, 8).size(2.5f * s).spin(60f)
                        .play(level, pos);                                             // hot core
                Fx.of("glow", color).count(1).life(12, 12).size(4.5f * s).grow(1.3f)
                        .play(level, pos);                                             // heat haze
                Fx.of("spark", Vfx.FLAME_GOLD).count(VfxClient.n(24 * s)).life(8, 14).size(0.12f * s)
                        .shape(VfxClient.sphere(0.2f, 5.0f * s, 10f * s)).play(level, pos);
            }
            case FIREBALL -> {
                // Fireball trail: bright glowing core + burning tail + billowing smoke
                // + embers, emitted at the flying ball.
                Fx.of("glow", Vfx.FLAME_GOLD).count(1).life(3, 3).size(0.55f * s).play(level, pos);   // hot core
                Fx.of("flame", color).count(VfxClient.n(4 * s)).life(4, 7).size(0.40f * s).grow(1.5f)
                        .shape(VfxClient.sphere(0.2f * s, 0.3f, 1.2f)).play(level, pos);            // burning tail
                Fx.of("smoke", dark(color)).count(2).life(10, 18).size(0.45f * s).grow(2.4f)
                        .shape(VfxClient.sphere(0.15f, 0.1f, 0.4f)).drift(0, 0.6f, 0).play(level, pos);
                Fx.of("spark", Vfx.EMBER).count(1).life(10, 16).size(0.07f * s).gravity(0.4f)
                        .shape(VfxClient.sphere(0.1f, 0.5f, 1.5f)).play(level, pos);                // embers
            }
            case WISP -> {
                // Firefly wisp: two flame strands winding around vec plus a small
                // bright core.
                Vec3 v = vec.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : vec.m_82541_();
                Fx.of("flame", color).count(4).life(6, 9).size(0.30f * s).shrink()
                        .shape(helix(v, 0.45f * s)).play(level, pos);
                Fx.of("glow", Vfx.FLAME_GOLD).count(1).life(3, 3).size(0.4f * s).play(level, pos);
            }
            case VIRUS_ORB -> {
                // Virus ball trail: dark core, red halo and falling motes, emitted at
                // the flying ball.
                Fx.of("glow", Vfx.DARK).count(2).life(3, 3).size(0.6f * s).play(level, pos);    // dark core
                Fx.of("ring", Vfx.DL_RED).count(1).life(3, 3).size(0.7f * s).play(level, pos);    // accent halo
                Fx.of("pixel", Vfx.DL_RED).count(VfxClient.n(4 * s)).life(6, 12).size(0.10f * s).gravity(0.2f)
                        .shape(VfxClient.box(0.35f * s, 0.6f)).play(level, pos);                    // decay motes
            }
            case SPLASH -> {
                // Splash at the feet: droplets launched up and falling back, a burst
                // and sparks.
                Fx.of("glow", color).count(VfxClient.n(18 * s)).life(16, 26).size(0.22f * s).shrink()
                        .gravity(1.0f).shape(upward(0.3f, 3.0f * s, 7.0f * s)).play(level, pos);     // up-bursting droplets + fall
                Fx.of("flame", color).count(VfxClient.n(10 * s)).life(8, 12).size(0.5f * s).grow(1.6f)
                        .shape(VfxClient.sphere(0.3f, 1.0f, 3.0f)).play(level, pos);                // burst
                Fx.of("spark", Vfx.FLAME_GOLD).count(VfxClient.n(14 * s)).life(10, 18).size(0.08f * s).gravity(0.8f)
                        .shape(upward(0.2f, 4.0f * s, 9.0f * s)).play(level, pos);                  // runoff sparks
            }
            case NOVA -> {
                // Nova: expanding fire shell + flash + heat glow + rising flames.
                // vec.x is the radius; vec.y > 0 adds a smoke column and cap.
                float r = (float) Math.max(2.0, vec.f_82479_);
                Fx.of("flame", color).count(VfxClient.n(r * 22)).life(12, 14).size(0.9f * s).grow(1.8f)
                        .shape(shell(0.3f, r / 0.65f)).play(level, pos);                            // expanding fire shell
                Fx.of("flare", Vfx.WHITE).count(1).life(10, 10).size(r * 1.4f).sizeOverLife(0.3f, 1.3f, 1.0f)
                        .play(level, pos);                                                          // blinding star burst
                Fx.of("glow", color).count(1).life(14, 14).size(r * 2.6f).grow(1.2f).play(level, pos); // heat haze dome
                Fx.of("flame", Vfx.FLAME_GOLD).count(VfxClient.n(r * 6)).life(16, 26).size(0.8f * s).grow(2.0f)
                        .shape(VfxClient.column(r * 0.15f, 0.2f, r * 1.6f)).play(level, pos);
                // The smoke column and cap appear only for a positive vec.y. The cap is offset
                // 1.4r up and delayed 12 ticks, so it forms after the column rises.
                if (vec.f_82480_ > 0) {
                    Fx.of("smoke", Vfx.DARK).count(VfxClient.n(r * 8)).life(30, 45).size(1.4f * s).grow(2.2f)
                            .shape(VfxClient.column(r * 0.2f, 0.3f, r * 1.2f)).delay(4).play(level, pos);   // dark column
                    Fx.of("smoke", Vfx.DARK).count(VfxClient.n(r * 10)).life(30, 50).size(1.8f * s).grow(2.0f)
                            .shape(VfxClient.ring(r * 0.2f, r * 0.7f)).drift(0, 0.4f, 0).delay(12)
                            .play(level, pos.m_82520_(0, r * 1.4, 0));                                   // mushroom cap
                }
            }
            case SNOWSTORM -> {
                // Blizzard: ground frost + snowflakes drifting down + a ground swirl.
                // vec.x is the radius.
                float r = (float) Math.max(2.0, vec.f_82479_);
                Fx.of("frost", Vfx.ICE).count(1).life(120, 120).size(r * 2.2f).mode(FLAT)
                        .sizeOverLife(0.2f, 1.0f, 1.0f, 1.0f).play(level, pos.m_82520_(0, 0.05, 0)); // frozen ground
                int flakes = VfxClient.n(r * 10);
                // The flakes spawn 2.5 blocks up with a downward drift, so they settle onto the
                // frost patch.
                Fx.of("snowflake", Vfx.WHITE).count(flakes).life(30, 50).size(0.30f * s).spin(180f)
                        .shape(orbit(r * 0.7f, r * 0.8f)).drift(0, -0.3f, 0)
                        .play(level, pos.m_82520_(0, 2.5, 0));                                       // drifting crystals
                Fx.of("smoke", Vfx.ICE).count(VfxClient.n(r * 3)).life(30, 40).size(1.4f * s).grow(2.0f)
                        .shape(VfxClient.ring(r * 0.3f, r * 0.6f)).play(level, pos.m_82520_(0, 0.3, 0));   // ground swirl
            }
            case ICE_SPIKE -> {
                // Ice Spikes: a few spear slabs + frost patch + a snowflake burst.
                Fx.of("shard", Vfx.ICE).count(3).life(14, 20).size(1.5f * s).mode(UPRIGHT)
                        .sizeOverLife(0.2f, 1.2f, 1.0f, 0.8f).shape(VfxClient.spike(0.35f * s, 0.7f * s)).play(level, pos);
                Fx.of("frost", Vfx.ICE).count(1).life(60, 60).size(2.2f * s).mode(FLAT)
                        .play(level, pos.m_82520_(0, 0.06, 0));
                Fx.of("snowflake", Vfx.WHITE).count(VfxClient.n(4 * s)).life(16, 26).size(0.18f * s).spin(200f)
                        .shape(upward(0.3f, 1.0f, 2.5f)).gravity(0.15f).play(level, pos);
            }
            case ENERGY_RINGS -> {
                // Energy Rings: a chain of rotating rings along the strike line;
                // vec = direction × distance.
                float len = (float) vec.m_82553_();
                // Lines under 0.5 blocks are skipped, because ringsAlong would then hold only a
                // single ring at a near-zero offset.
                if (len < 0.5) break;
                Fx.of("spark", color).count(VfxClient.n(len * 10)).life(6, 9).size(0.14f * s)
                        .shape(ringsAlong(vec, 1.4f * s, 3.0f, 3.0f)).play(level, pos);
                Fx.of("glow", Vfx.WHITE).count(VfxClient.n(len * 3)).life(5, 7).size(0.30f * s)
                        .shape(ringsAlong(vec, 1.1f * s, 3.0f, 2.0f)).play(level, pos);
            }
            case CLEANSE -> {
                // Cleansing: coloured plus signs and white flares rising in a column.
                // vec.x is the radius.
                float r = (float) Math.max(1.0, vec.f_82479_);
                Fx.of("plus", color).count(VfxClient.n(r * 6 * s)).life(20, 32).size(0.35f * s)
                        .shape(VfxClient.column(r, 0.2f, 2.2f)).play(level, pos);
                Fx.of("flare", Vfx.WHITE).count(VfxClient.n(r * 1.5f)).life(10, 18).size(0.25f * s)
                        .shape(VfxClient.column(r, 1.0f, 1.5f)).play(level, pos);
            }
            case EYE_GLINT -> {
                // A small glint: a spinning flare over a soft glow.
                Fx.of("flare", color).count(1).life(5, 5).size(0.80f * s).spin(90f).play(level, pos);
                Fx.of("glow", color).count(1).life(6, 6).size(0.60f * s).play(level, pos);
            }
            case VIRABOT -> {
                Fx.of("virabot", Vfx.DARK).count(1).life(2, 2).size(0.90f * s).play(level, pos);
                Fx.of("virabot", Vfx.DL_RED).count(1).life(2, 2).size(0.95f * s)
                        .sizeOverLife(1.0f, 1.0f).play(level, pos.m_82520_(0, 0.01, 0));
                Fx.of("glow", Vfx.DL_RED).count(1).life(2, 2).size(0.25f * s).play(level, pos.m_82520_(0, -0.02, 0));
                Fx.of("pixel", Vfx.DL_RED).count(1).life(6, 10).size(0.08f * s).gravity(0.3f)
                        .shape(VfxClient.sphere(0.10f, 0.2f, 0.6f)).play(level, pos);
            }
            case CORRODE -> {
                // Corrosion: red and dark chips breaking off and falling, plus a little
                // rising vapour.
                Fx.of("pixel", Vfx.DL_RED).count(VfxClient.n(14 * s)).life(10, 22).size(0.13f * s).shrink()
                        .gravity(0.30f).shape(VfxClient.box(0.5f * s, 0.6f)).play(level, pos);
                Fx.of("pixel", Vfx.DARK).count(VfxClient.n(10 * s)).life(10, 22).size(0.16f * s).shrink()
                        .gravity(0.30f).shape(VfxClient.box(0.5f * s, 0.5f)).play(level, pos);
                Fx.of("smoke", Vfx.DARK).count(VfxClient.n(3 * s)).life(14, 22).size(0.50f * s).grow(1.8f)
                        .shape(VfxClient.sphere(0.2f, 0.2f, 0.6f)).drift(0, 0.5f, 0).play(level, pos);
            }
            case LENSING -> {
                // The lensing radius uses the same 1.0 floor as the rings, scaled by 0.8.
                Lensing.add(pos, (float) Math.max(1.0, vec.f_82479_) * 0.8f);
                float r = (float) Math.max(1.0, vec.f_82479_);
                // Three rings: a pale inner one, then two coloured ones further out.
                for (float k : new float[]{1.6f, 2.3f, 3.2f})
                    Fx.of("ring", k == 1.6f ? Vfx.ENDER_PINK : color).count(1).life(6, 6)
                            .size(r * k).sizeOverLife(1.05f, 0.95f).play(level, pos);
                Fx.of("streak", Vfx.WHITE).count(VfxClient.n(r * 6)).life(6, 9).size(0.5f * s)
                        .shape(orbit(r * 1.5f, r * 3.0f)).play(level, pos);       // bent-light streaks
                Fx.of("flare", Vfx.WHITE).count(VfxClient.n(r * 2)).life(6, 9).size(0.18f * s)
                        .shape(orbit(r * 2.2f, r * 2.2f)).play(level, pos);       // caustic points
            }
            case FIRE_CHAIN -> {
                // A hot core line of rings plus coloured flames rising along each beam.
                float len = (float) vec.m_82553_();
                Fx.of("ring", Vfx.FLAME_GOLD).count(VfxClient.n(len * 2.2f)).life(3, 4).size(0.32f * s)
                        .shape(VfxClient.line(vec, 0f)).play(level, pos);                   // hot core line
                Fx.of("flame", color).count(VfxClient.n(len * 2.5f)).life(4, 7).size(0.28f * s).grow(1.4f)
                        .shape(VfxClient.line(vec, 0.3f)).drift(0, 1.0f, 0).play(level, pos);   // coloured fringe, rising
            }
            case GEYSER -> {
                // Geyser: an upward cone of droplets, a flame column, a smoke roll and
                // a scorch mark.
                float h = (float) (vec.f_82480_ > 0 ? vec.f_82480_ : 5.0);   // vec encodes height
                Fx.of("glow", color).count(VfxClient.n(h * 10 * s)).life(16, 24).size(0.35f * s).gravity(1.0f)
                        .shape(VfxClient.cone(new Vec3(0, 1, 0), 10f, h * 2.2f, h * 3.0f)).play(level, pos);
                Fx.of("flame", color).count(VfxClient.n(h * 5 * s)).life(8, 14).size(0.6f * s).grow(1.8f)
                        .shape(VfxClient.column(0.5f * s, 0.2f, h * 2.0f)).play(level, pos);
                Fx.of("smoke", Vfx.SMOKE).count(VfxClient.n(h * 2)).life(20, 30).size(1.0f * s).grow(2.0f)
                        .shape(VfxClient.column(0.6f, 0.5f, h * 1.2f)).delay(4)
                        .play(level, pos.m_82520_(0, h * 0.6, 0));                               // hot mist roll
                Fx.of("scorch", Vfx.SMOKE).count(1).life(80, 80).size(2.4f * s).mode(FLAT)
                        .play(level, pos.m_82520_(0, 0.05, 0));                                  // ground ring
            }
            case PHOENIX_WINGS -> {
                // A bigger, fiercer version of WINGS: flame wings, hot inner wings and
                // an ember shower.
                Vec3 face = new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : new Vec3(vec.f_82479_, 0, vec.f_82481_).m_82541_();
                Fx.of("flame", color).count(VfxClient.n(60 * s)).life(10, 16).size(0.45f * s).grow(1.5f)
                        .shape(wings(face, 2.2f * s)).play(level, pos);        // fire wings
                Fx.of("flame", Vfx.FLAME_GOLD).count(VfxClient.n(25 * s)).life(8, 12).size(0.30f * s)
                        .shape(wings(face, 1.8f * s)).play(level, pos);        // hot wing tips
                Fx.of("spark", Vfx.EMBER).count(VfxClient.n(20 * s)).life(12, 20).size(0.08f * s)
                        .gravity(0.30f).shape(wings(face, 2.4f * s)).play(level, pos);   // ember shower
            }
            case STREAK -> {
                // A streak from pos along vec in the colour's three tones: a wide fading outer
                // line, a hot middle and sparks scattered off it.
                int[] tone = streakPalette(color);
                float len = (float) vec.m_82553_();
                Fx.of("streak", tone[0]).count(VfxClient.n(len * 3 * s)).life(6, 10).size(0.35f * s).shrink()
                        .shape(VfxClient.line(vec, 0.15f)).play(level, pos);
                Fx.of("glow", tone[1]).count(VfxClient.n(len * 2 * s)).life(4, 8).size(0.20f * s).shrink()
                        .shape(VfxClient.line(vec, 0.05f)).play(level, pos);
                Fx.of("spark", tone[2]).count(VfxClient.n(len * s)).life(6, 12).size(0.08f * s)
                        .shape(VfxClient.line(vec, 0.3f)).play(level, pos);
            }
            case STREAM -> {
                // A current flowing along vec (matter pulled into a hole or up to the sky), with
                // dark smoke carried along.
                Fx.of("spark", color).count(VfxClient.n(12 * s)).life(6, 10).size(0.10f * s)
                        .shape(flowAlong(vec, 0.3f * s)).play(level, pos);
                Fx.of("smoke", dark(color)).count(VfxClient.n(4 * s)).life(8, 12).size(0.30f * s).grow(1.6f)
                        .shape(flowAlong(vec, 0.5f * s)).play(level, pos);
            }
            case CHARACTER_AURA -> aura(level, pos, color, s);
            default -> {}
        }
    }

    /**
     * Character aura: a compact upright column of particles whose look is chosen
     * by the character's colour.
     */
    private static void aura(Level level, Vec3 feet, int color, float body) {
        // Tall/short bodies should contain the same silhouette rather than become
        // enormous haloes. sqrt keeps the visual response gentle and readable.
        float s = (float) Math.sqrt(body) * (body > 1.5f ? 0.80f : 1.0f);
        // Only these exact ARGB values get a dedicated look. Any other colour falls through to the
        // plain spark column.
        if (color == Vfx.ENDER) {
            Fx.of("smoke", Vfx.VOID_BLACK).count(VfxClient.n((body > 1.5f ? 1.2f : 3.0f) * s)).life(16, 24).size(0.35f * s).grow(1.6f)
                    .shape(VfxClient.column(0.42f * body, 1.7f * body, 0.45f * body)).play(level, feet);
            Fx.of("spark", Vfx.ENDER).count(VfxClient.n(4 * s)).life(12, 20).size(0.09f * s)
                    .shape(VfxClient.column(0.48f * body, 1.9f * body, 0.70f * body)).play(level, feet);
            Fx.of("glow", Vfx.ENDER_PINK).count(1).life(10, 14).size(0.18f * s)
                    .shape(VfxClient.column(0.40f * body, 1.8f * body, 0.50f * body)).play(level, feet);
        } else if (color == Vfx.FLAME) {
            Fx.of("flame", Vfx.FLAME).count(VfxClient.n(3 * s)).life(8, 14).size(0.22f * s).grow(1.4f)
                    .shape(VfxClient.column(0.42f * body, 1.4f * body, 0.90f * body)).play(level, feet);
            Fx.of("spark", Vfx.FLAME_GOLD).count(VfxClient.n(3 * s)).life(14, 22).size(0.06f * s)
                    .shape(VfxClient.column(0.50f * body, 1.9f * body, 1.10f * body)).play(level, feet);
        } else if (color == Vfx.GOLD) {
            Fx.of("spark", Vfx.GOLD).count(VfxClient.n(5 * s)).life(10, 16).size(0.10f * s)
                    .shape(VfxClient.column(0.45f * body, 0.3f * body, 2.2f * body)).play(level, feet);
            Fx.of("glow", Vfx.WHITE).count(1).life(8, 12).size(0.15f * s)
                    .shape(VfxClient.column(0.45f * body, 1.5f * body, 1.2f * body)).play(level, feet);
            Fx.of("glow", Vfx.FIRE).count(1).life(12, 16).size(0.30f * s)
                    .shape(VfxClient.column(0.40f * body, 0.4f * body, 1.6f * body)).play(level, feet);
        } else if (color == Vfx.DL_RED) {
            Fx.of("smoke", Vfx.DARK).count(VfxClient.n(3 * s)).life(16, 24).size(0.35f * s).grow(1.6f)
                    .shape(VfxClient.column(0.42f * body, 1.6f * body, 0.40f * body)).play(level, feet);
            Fx.of("pixel", Vfx.DL_RED).count(VfxClient.n(3 * s)).life(10, 18).size(0.09f * s)
                    .shape(VfxClient.column(0.48f * body, 1.9f * body, 0.50f * body)).play(level, feet);
        } else if (color == Vfx.NM_RED) {
            Fx.of("smoke", 0xFF2A0008).count(VfxClient.n(2 * s)).life(16, 24).size(0.32f * s).grow(1.5f)
                    .shape(VfxClient.column(0.42f * body, 1.5f * body, 0.50f * body)).play(level, feet);
            Fx.of("glow", Vfx.NM_GLOW).count(VfxClient.n(2 * s)).life(10, 16).size(0.10f * s)
                    .shape(VfxClient.column(0.46f * body, 1.8f * body, 0.70f * body)).play(level, feet);
        } else {
            Fx.of("spark", color).count(VfxClient.n(3 * s)).life(12, 18).size(0.08f * s)
                    .shape(VfxClient.column(0.45f * body, 1.8f * body, 0.60f * body)).play(level, feet);
        }
    }

    /** Particles spread along most of {@code vec}, all moving in its direction. */
    private static CustomShape.Sampler flowAlong(Vec3 vec, float spread) {
        Vector3f dir = new Vector3f((float) vec.f_82479_, (float) vec.f_82480_, (float) vec.f_82481_);
        // The length is taken before normalising, because the velocity below scales with the
        // original magnitude.
        float len = dir.length();
        dir.normalize();
        return (r, offset, v) -> {
            // The 0.85 cap keeps spawns off the last 15 percent of the vector.
            float t = r.m_188501_() * 0.85f;
            offset.set((float) vec.f_82479_ * t + VfxClient.lerp(r, -spread, spread),
                    (float) vec.f_82480_ * t + VfxClient.lerp(r, -spread, spread),
                    (float) vec.f_82481_ * t + VfxClient.lerp(r, -spread, spread));
            // A directed current, not an explosion.
            v.set(dir).mul(len * VfxClient.lerp(r, 2.2f, 3.2f));
        };
    }

    /**
     * The listed colours map to fixed three-tone palettes. Any other colour is put between white.
     */
    private static int[] streakPalette(int color) {
        if (color == Vfx.ENDER) return new int[]{Vfx.ENDER, Vfx.WHITE, Vfx.VOID_BLACK};
        if (color == Vfx.FLAME) return new int[]{Vfx.FLAME_RED, Vfx.FLAME, Vfx.FLAME_GOLD};
        if (color == Vfx.GOLD || color == Vfx.FIRE) return new int[]{Vfx.FIRE, Vfx.GOLD, Vfx.WHITE};
        if (color == Vfx.DL_RED) return new int[]{Vfx.DARK, Vfx.DL_RED, Vfx.DL_ORANGE};
        if (color == Vfx.NM_RED) return new int[]{Vfx.DARK, Vfx.NM_RED, Vfx.NM_GLOW};
        return new int[]{color, Vfx.WHITE, color};
    }

    /**
     * A dark colour is kept as it is. Any other colour is replaced by the fixed dark smoke tone,
     * so smoke never renders in a bright tint.
     */
    private static int dark(int color) {
        return Fx.isDark(color) ? color : Vfx.SMOKE;
    }

    /** Converge-to-centre sampler (the implode collapsing inward): particles start
     *  near a sphere of {@code radius} and move straight inward. */
    private static CustomShape.Sampler converge(float radius, int lifeTicks) {
        // Speed is radius divided by lifetime in seconds at 20 ticks per second. For example,
        // radius 1.8 and 11 ticks gives 1.8 / 0.55, about 3.27 blocks per second, so a particle
        // spawned at the full radius reaches the centre about when it dies. Callers pass a tick
        // count that matches the emitter's life so the collapse lines up.
        float speed = radius / (lifeTicks / 20f);     // reach the centre by the particle's death
        return (r, offset, vel) -> {
            Vector3f d = VfxClient.randomUnit(r);
            offset.set(d).mul(radius * VfxClient.lerp(r, 0.85f, 1.0f));
            vel.set(d).mul(-speed);
        };
    }

    /** Expanding spherical shell starting at {@code start} from the centre. */
    private static CustomShape.Sampler shell(float start, float speed) {
        return (r, offset, vel) -> {
            Vector3f d = VfxClient.randomUnit(r);
            offset.set(d).mul(start);
            vel.set(d).mul(speed * VfxClient.lerp(r, 0.9f, 1.05f));
        };
    }

    /** Upward-biased burst from a small disc at the emitter origin. */
    private static CustomShape.Sampler upward(float radius, float minSpeed, float maxSpeed) {
        return (r, offset, vel) -> {
            Vector3f d = VfxClient.randomUnit(r);
            // Folding y to a positive value and adding 0.4 keeps every direction above the
            // horizontal. After normalising, the lowest elevation is about 22 degrees, so nothing
            // launches sideways or down.
            d.y = Math.abs(d.y) + 0.4f;
            d.normalize();
            // The spawn sits on a disc 0.1 above the origin. The radius is scaled by a fresh
            // random value per axis, so the points are not spread evenly over the disc.
            offset.set(d.x * radius * r.m_188501_(), 0.1f, d.z * radius * r.m_188501_());
            vel.set(d).mul(VfxClient.lerp(r, minSpeed, maxSpeed));
        };
    }

    /** Orbital spawn: tangential velocity around the emitter's +Y axis. */
    private static CustomShape.Sampler orbit(float radius, float speed) {
        return (r, offset, vel) -> {
            float a = r.m_188501_() * 6.2831855F;
            float rr = radius * VfxClient.lerp(r, 0.7f, 1.1f);
            // The height jitter is plus or minus 0.2 times the radius, so the band stays flat
            // compared with its width.
            offset.set(Mth.m_14089_(a) * rr, VfxClient.lerp(r, -0.5f, 0.5f) * radius * 0.4f, Mth.m_14031_(a) * rr);
            // (-sin, cos) is the tangent to the spawn circle, so particles circle the +Y axis. The
            // vertical wobble is independent of speed.
            vel.set(-Mth.m_14031_(a) * speed, VfxClient.lerp(r, -0.3f, 0.3f), Mth.m_14089_(a) * speed);
        };
    }

    /** Three-arm spiral galaxy around the emitter's +Y axis. Tangential velocity
     *  with a slight inward pull lets it visibly turn. */
    private static CustomShape.Sampler galaxy(float radius) {
        return (r, origin, velocity) -> {
            int arm = r.m_188503_(3);
            // Taking the square root of a uniform value spreads particles evenly over the disc's
            // area instead of bunching them at the centre.
            float t = (float) Math.sqrt(r.m_188501_());
            // The angle grows by 4.2 radians from centre to rim, which bends each arm into a
            // spiral. The three arms start 120 degrees apart.
            float phase = (arm * 6.2831855F / 3f) + t * 4.2f;   // increasing angle per radius = arm
            phase += VfxClient.lerp(r, -0.15f, 0.15f);
            float rr = radius * t;
            float cx = Mth.m_14089_(phase), sz = Mth.m_14031_(phase);
            origin.set(cx * rr,
                    VfxClient.lerp(r, -0.15f, 0.15f), sz * rr);
            // Outer particles move faster in a straight line, so the rim keeps up with the inner
            // part visually.
            float spin = 3.0f + rr * 1.2f;
            // The first term is the tangent (-sin, cos) times spin. The second is the radial
            // direction times -1.2, which gives the slight inward pull.
            velocity.set(-sz * spin - cx * 1.2f,
                    0f,
                    cx * spin - sz * 1.2f);
        };
    }

    /** Particles along the Y axis on the {@code dir} side, shooting outward along it: one jet. */
    private static CustomShape.Sampler jetShape(int dir, float len) {
        return (r, offset, v) -> {
            offset.set(VfxClient.lerp(r, -0.2f, 0.2f),
                    dir * r.m_188501_() * len * 0.6f,
                    VfxClient.lerp(r, -0.2f, 0.2f));
            v.set(VfxClient.lerp(r, -0.3f, 0.3f), dir * VfxClient.lerp(r, len * 0.8f, len * 1.6f),
                    VfxClient.lerp(r, -0.3f, 0.3f));
        };
    }

    /** Two mirrored arcs fanning from the shoulders up and back: angel wings. */
    private static CustomShape.Sampler wings(Vec3 face, float span) {
        // This rotates the horizontal facing 90 degrees about Y. face is always a horizontal unit
        // vector from the callers, so right is one too.
        Vec3 right = new Vec3(-face.f_82481_, 0, face.f_82479_);
        return (r, offset, v) -> {
            int side = r.m_188499_() ? 1 : -1;
            float t = r.m_188501_();                    // 0 = shoulder, 1 = wing tip
            float sweep = VfxClient.lerp(r, -0.4f, 0.6f);
            // Points move outward from the shoulder line at height 1.4, rise with t, and lean back
            // against the facing, so the tips sit higher and further behind.
            Vec3 p = right.m_82490_(side * (0.3 + t * span))
                    .m_82520_(0, 1.4 + t * 0.5 + sweep * t, 0)
                    .m_82546_(face.m_82490_(0.3 + t * 0.4));
            offset.set((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_);
            // Every particle on one side shares a single drift: outward, slightly up and
            // backwards.
            Vec3 vel = right.m_82490_(side * 0.8).m_82520_(0, 0.4, 0).m_82546_(face.m_82490_(0.8));
            v.set((float) vel.f_82479_, (float) vel.f_82480_, (float) vel.f_82481_);
        };
    }

    /** Bundle of parallel rays along {@code vec} (speed-lines): all rays share one
     *  velocity and a small origin jitter, so a fast move reads as directed streaks. */
    private static CustomShape.Sampler lineBundle(Vec3 vec, float radius, Vec3 velocity) {
        return (r, offset, v) -> {
            float t = r.m_188501_();
            // t spreads rays along the whole vector. The 0.9 lifts them to about torso height, and
            // the vertical jitter is flattened to 80 percent.
            offset.set((float) vec.f_82479_ * t + VfxClient.lerp(r, -radius, radius),
                    (float) vec.f_82480_ * t + VfxClient.lerp(r, -radius, radius) * 0.8f + 0.9f,
                    (float) vec.f_82481_ * t + VfxClient.lerp(r, -radius, radius));
            // All particles share one velocity, which is what keeps the rays parallel.
            v.set((float) velocity.f_82479_, (float) velocity.f_82480_, (float) velocity.f_82481_);
        };
    }

    /** Rising flame tongues along a horizontal line with strong up-velocity. */
    private static CustomShape.Sampler lineRising(Vec3 vec, float spread, float rise) {
        return (r, offset, v) -> {
            // Only the x and z of vec are used, so the wall always lies flat on the ground even if
            // the span is sloped.
            float t = r.m_188501_();                       // spread along the wall's length
            offset.set((float) vec.f_82479_ * t + VfxClient.lerp(r, -spread, spread),
                    VfxClient.lerp(r, 0f, 0.4f),
                    (float) vec.f_82481_ * t + VfxClient.lerp(r, -spread, spread));
            // The vertical speed is 60 to 120 percent of rise. The small sideways jitter keeps the
            // tongues from forming a rigid sheet.
            v.set(VfxClient.lerp(r, -0.2f, 0.2f), rise * VfxClient.lerp(r, 0.6f, 1.2f), VfxClient.lerp(r, -0.2f, 0.2f));
        };
    }

    /** Expanding ring perpendicular to {@code axis} (sonic boom): a sparse ring
     *  sweeping outward. */
    private static CustomShape.Sampler ringAround(Vec3 axis, float radius, float speed) {
        Vector3f a = new Vector3f((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_).normalize();
        // The helper axis is chosen away from the direction, so the cross product never collapses
        // to zero. World up is used unless the direction is within about 25 degrees of vertical,
        // and then world X is used.
        Vector3f u = Math.abs(a.y) < 0.9f ? new Vector3f(a).cross(0, 1, 0).normalize()
                : new Vector3f(a).cross(1, 0, 0).normalize();
        // The axis, u and w form an orthonormal frame. The ring is drawn in the plane of u and w,
        // which is perpendicular to the axis.
        Vector3f w = new Vector3f(a).cross(u).normalize();
        return (r, offset, v) -> {
            float ang = r.m_188501_() * 6.2831855F;
            Vector3f d = new Vector3f(u).mul(Mth.m_14089_(ang)).add(new Vector3f(w).mul(Mth.m_14031_(ang)));
            offset.set(d).mul(radius);
            v.set(d).mul(speed * VfxClient.lerp(r, 0.9f, 1.1f));
        };
    }

    /** Stack of rings along {@code vec}, {@code spacing} apart, each particle
     *  spinning around the axis while drifting outward. */
    private static CustomShape.Sampler ringsAlong(Vec3 vec, float radius, float spacing, float spin) {
        Vector3f a = new Vector3f((float) vec.f_82479_, (float) vec.f_82480_, (float) vec.f_82481_);
        float len = a.length();
        a.normalize();
        // This uses the same frame construction as ringAround: world up unless the strike line is
        // nearly vertical, where world X is used so the cross product never becomes zero.
        Vector3f u = Math.abs(a.y) < 0.9f ? new Vector3f(a).cross(0, 1, 0).normalize()
                : new Vector3f(a).cross(1, 0, 0).normalize();
        Vector3f w = new Vector3f(a).cross(u).normalize();
        // Ring count is the length divided by spacing, rounded down, and never below 1. A length
        // of 7 with spacing 3 gives 2 rings, centred at 1.5 and 4.5 along the axis, so the last
        // partial gap stays empty.
        int rings = Math.max(1, (int) (len / spacing));
        return (r, offset, v) -> {
            // Adding 0.5 puts each ring in the middle of its slot rather than at the origin, so
            // the first ring never sits on the emitter.
            float along = (r.m_188503_(rings) + 0.5f) * spacing;
            float ang = r.m_188501_() * 6.2831855F;
            Vector3f d = new Vector3f(u).mul(Mth.m_14089_(ang)).add(new Vector3f(w).mul(Mth.m_14031_(ang)));
            // The tangent is the axis crossed with the radial direction, which is perpendicular to
            // both. This is what makes each particle circle the strike line.
            Vector3f tangent = new Vector3f(a).cross(d);
            offset.set(a).mul(along).add(new Vector3f(d).mul(radius));
            // The velocity is the tangential spin, scaled by radius so larger rings keep the same
            // angular look, plus a small outward push of 0.6 so the rings widen.
            v.set(tangent).mul(spin * radius * 2.0f).add(new Vector3f(d).mul(0.6f));
        };
    }

    /** Two helix strands winding around {@code dir} (firefly wisp). */
    private static CustomShape.Sampler helix(Vec3 dir, float radius) {
        Vector3f a = new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_).normalize();
        // The perpendicular basis uses the same guard against a near-vertical direction as
        // ringAround.
        Vector3f u = Math.abs(a.y) < 0.9f ? new Vector3f(a).cross(0, 1, 0).normalize()
                : new Vector3f(a).cross(1, 0, 0).normalize();
        Vector3f w = new Vector3f(a).cross(u).normalize();
        return (r, offset, v) -> {
            // The phase comes from wall-clock time, three full turns per second, so each call
            // picks up the helix where the previous trail puff left it. The random half-turn
            // offset chooses one of the two opposite strands.
            float ang = (System.currentTimeMillis() % 1000) / 1000f * 6.2831855F * 3f
                    + (r.m_188499_() ? 0f : 3.1415927F);
            Vector3f d = new Vector3f(u).mul(Mth.m_14089_(ang)).add(new Vector3f(w).mul(Mth.m_14031_(ang)));
            offset.set(d).mul(radius);
            v.set(new Vector3f(a).cross(d)).mul(3.0f);        // helical drift
        };
    }
}
