/*
 * Plays powers and forms on a host client and checks the render record each frame leaves: render
 * types by name with vertex counts, particle summaries, camera turns and the lensing uniform. Each
 * test starts as a first-person survival Mortal on fresh ground after 14 ticks, then changes form
 * or camera as it needs. The constants name the render types the assertions look for, one of them
 * the additive glow type that VPRenderTypes.glow names. Effects are sent as VfxPacket from the
 * server channel to this player, so the client's dropping of unknown types and far effects can be
 * checked, and reflection reaches the held-beam map and the level's game time.
 */
package com.velletec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lowdragmc.photon.client.fx.EffectManager;
import com.mojang.blaze3d.systems.RenderRecord;
import com.velletec.PlayTest;
import com.velletec.VPConfig;
import com.velletec.client.fx.HeldBeams;
import com.velletec.client.fx.WeaponTrails;
import com.velletec.fx.Vfx;
import com.velletec.fx.VfxType;
import com.velletec.network.ModNetwork;
import com.velletec.network.VfxPacket;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VisualsTest extends PlayTest {
    private static final String BODY = "entity_translucent(minecraft:textures/entity/player/wide/steve.png)";
    private static final String ORB = "entity_translucent(velletec:textures/beam/beam_core.png)";
    private static final String SHEATH = "velletec_glow(velletec:textures/beam/beam_sheath.png)";
    private static final String GEAR = "entity_cutout_no_cull(velletec:textures/entity/suit/herobrine_atlas.png)";

    @BeforeEach
    void mortalInFirstPerson() {
        mortal();
        host.mc.f_91066_.cameraType = CameraType.FIRST_PERSON;
        freshGround();
        play("tick 14");
    }

    /** Ticks until the frame shows {@code what}, returning every frame seen. */
    private static String until(String what, int ticks) {
        // Every frame is kept so that a timeout reports all that was drawn.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < ticks; i++) {
            String f = play("tick", "frame");
            seen.append(f);
            if (f.contains(what)) return seen.toString();
        }
        // fail always throws; its generic return type lets it stand as the String result.
        return fail("no frame showed " + what + ":\n" + seen);
    }

    /** Turns the look 120 degrees past the body, so the body (and what it holds) swings round within a tick. */
    private static String turn() {
        // The new yaw is host.local's f_20883_ plus 120, so the look always lands 120 degrees from
        // that value.
        return play("look " + (host.local.f_20883_ + 120) + " 0", "tick", "frame");
    }

    private static void send(VfxType type, double dx, double dy, double dz) {
        // Sends by ordinal; the int overload below also takes values no VfxType has.
        send(type.ordinal(), dx, dy, dz);
    }

    private static void send(int type, double dx, double dy, double dz) {
        // Each effect is placed relative to the server player, with velocity (1, 0, 0), white and
        // scale 1; PacketDistributor.PLAYER sends it to that player alone.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), new VfxPacket(type,
                host.player.m_20185_() + dx, host.player.m_20186_() + dy, host.player.m_20189_() + dz, 1, 0, 0, Vfx.WHITE, 1f));
    }

    /**
     * Reads a non-public field by name; a missing field fails the test instead of throwing.
     */
    private static Object field(Class<?> type, Object of, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            return fail(e);
        }
    }

    private static void setGameTime(long time) {
        try {
            // Writes the level's gameTime directly, so a world can be made old without ticking it
            // that long.
            Field f = Level.class.getDeclaredField("gameTime");
            f.setAccessible(true);
            f.setLong(host.level, time);
        } catch (ReflectiveOperationException e) {
            fail(e);
        }
    }

    @Test
    void aFireballShowsParticlesItsOrbTheImpactFrameLensingAndShake() {
        // become returns what its own lines printed; the extra frame adds the first draw of the
        // new form.
        String shift = become("The Dark Lord") + play("frame");
        // (?s) lets .* cross line breaks, so the pattern finds a nonzero particle count and a ring
        // entry anywhere in the output.
        assertTrue(shift.contains("You are now The Dark Lord") && shift.matches("(?s).*particles: [1-9]\\d* particles.*ring=.*"), shift);

        // The tap fires; until then waits up to 5 ticks for the orb's render type to appear.
        String flight = play("look 0 20", "press use_move", "tick", "release use_move") + until(ORB, 5);
        assertTrue(flight.contains(ORB + ": 640 vertices") && flight.contains(SHEATH), flight);
        // The frame where the orb is gone: the inverted flash with its rays, the lensing ripple, the shake and the blast.
        String hit = play("tick", "frame");
        // Ticks on, at most 10 more times, until the orb's type leaves the frame; that frame holds
        // the impact.
        for (int i = 0; i < 10 && hit.contains(ORB); i++) hit = play("tick", "frame");
        assertTrue(hit.contains("camera turned by"), hit);
        assertTrue(hit.contains("immediate:position_color") && hit.contains("no depth test"), hit);
        assertTrue(hit.contains("uniform velletec:lensing.Mode = 1.000") && hit.contains("immediate:velletec:lensing: 4 vertices"), hit);
        assertTrue(hit.contains("flame="), hit);
    }

    @Test
    void heldBeamsAndSkyPillarsStandWhileCastThenGo() {
        become("The Dark Lord");
        select(4);
        String beam = play("press use_move", "tick 3", "frame");
        assertTrue(beam.contains("velletec_glow(velletec:textures/beam/beam_flare.png)") && beam.contains("lightning:"), beam);
        // a packet each tick moves the wobbling beam: frames between ticks go from where it was to where it is
        Object held = ((Map<?, ?>) field(HeldBeams.class, null, "BEAMS")).values().iterator().next();
        // BEAMS is static, hence the null instance; its first value stands for the one beam now
        // held.
        assertNotEquals(field(held.getClass(), held, "prevEnd"), field(held.getClass(), held, "end"));
        String after = play("release use_move", "tick 15", "frame");
        // After release and 15 ticks both the flare and its lightning are gone.
        assertFalse(after.contains("beam_flare") || after.contains("lightning:"), after);

        become("Nightmare");
        play("gamemode creative", "look 0 30");
        select(5);
        // use(1) taps R and waits one tick; the velletec_glow count must then pass 1000.
        String pillar = use(1) + play("frame");
        assertTrue(pillar.contains("nm_pillar") && RenderRecord.vertices("velletec_glow") > 1000, pillar);
        // 75 more ticks let the pillar run out, leaving no glow vertices.
        after = play("tick 75", "frame");
        assertEquals(0, RenderRecord.vertices("velletec_glow"), after);
    }

    @Test
    void aDashLeavesRingsATrailAndAfterimages() {
        String dash = play("press dash", "tick", "release dash", "tick 3", "frame");
        assertTrue(dash.contains("lightning:") && dash.contains("energy_swirl(minecraft:textures/entity/creeper/creeper_armor.png)"), dash);
        assertFalse(dash.contains("entity_translucent_emissive"), dash); // no echo of yourself in first person

        host.mc.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        String ghost = play("tick 40", "press dash", "tick", "release dash", "tick", "frame");
        // With the camera behind the player, the dash leaves an emissive copy of the body with all
        // 288 of its vertices.
        assertTrue(ghost.contains("entity_translucent_emissive(minecraft:textures/entity/player/wide/steve.png): 288 vertices"), ghost);
    }

    @Test
    void bodiesCarryFireArmsAxeTrailsAndAnimations() {
        host.mc.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        String chosen = become("The Chosen One") + play("frame");
        assertTrue(chosen.contains("animation: player#" + host.player.m_19879_() + " velletec:locomotion: co_idle"), chosen);
        assertTrue(chosen.contains("velletec:powers: form_shift") && chosen.contains(BODY), chosen);
        assertTrue(play("tick", "frame").contains("flame_sharp="));

        become("Nightmare");
        play("frame");
        // Right after the switch nothing has swung, so no sheath is drawn; turning the body then
        // sweeps the held axes' trail.
        assertEquals(0, RenderRecord.vertices(SHEATH));
        String swept = turn();
        assertTrue(RenderRecord.vertices(SHEATH) > 0, swept);
    }

    @Test
    void theSuitReplacesTheBodyHidesTheGearAndSwingsItsOwnWeapon() {
        // One press of perspective leaves first person, so the body and the suit gear can be seen.
        play("press perspective", "tick", "release perspective");
        become("Herobrine");
        assertTrue(play("frame").contains(GEAR + ": 8 vertices"));
        play("gamemode creative", "attack", "tick");
        turn();
        int heldOnly = RenderRecord.vertices(SHEATH);
        assertTrue(heldOnly > 0);

        // Transform is tapped and given 10 ticks; by then the body, the trail and the gear are all
        // gone from the frame.
        tap("transform", 10);
        String suited = play("frame");
        assertFalse(suited.contains(BODY) || suited.contains(SHEATH) || suited.contains(GEAR), suited);
        play("attack", "tick");
        String swung = turn();        // the gear in hand is hidden: this trail is the suit's own weapon
        assertTrue(RenderRecord.vertices(SHEATH) > 0, swung);

        // Taking the suit off brings the body back piece by piece, the gear once under half formed.
        tap("transform", 10);
        assertFalse(play("frame").contains(GEAR));
        // Read partway through the suit coming off: some, but not all, of the body's 288 vertices
        // are drawn.
        int part = RenderRecord.vertices(BODY);
        // 20 more ticks finish the change: the gear and the whole body are back.
        assertTrue(play("tick 20", "frame").contains(GEAR + ": 8 vertices"));
        assertTrue(part > 0 && part < 288 && RenderRecord.vertices(BODY) == 288, part + " then " + RenderRecord.vertices(BODY));

        // in a world days of play old the partial tick still counts: a swing still trails
        setGameTime(1L << 26);
        play("attack", "tick");
        String old = turn();
        // The same amount is taken back off, so later tests see the time they had before.
        setGameTime(host.level.m_46467_() - (1L << 26));
        WeaponTrails.clear();
        assertTrue(RenderRecord.vertices(SHEATH) > 0, old);
    }

    @Test
    void replicatedEffectsOfUnknownKindsOrTooFarAwayAreDropped() {
        EffectManager.clear();
        // values().length and -1 lie just above and below the valid ordinals, 170 blocks is too
        // far, and an aura on your own body in first person is seen from inside it; none may add
        // particles.
        send(VfxType.values().length, 0, 1, 3);
        send(-1, 0, 1, 3);
        send(VfxType.BURST, 0, 1, 170);
        send(VfxType.CHARACTER_AURA, 0, 0, 0);     // on your own body, seen from inside it
        assertTrue(play("tick", "frame").contains("particles: 0 particles in 0 emitters"));

        send(VfxType.BURST, 0, 1, 3);
        // At 3 blocks the burst is close enough to draw its star entry.
        assertTrue(play("tick", "frame").contains("star="));
        // In third person the same aura on your own body now shows particles.
        host.mc.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        EffectManager.clear();
        send(VfxType.CHARACTER_AURA, 0, 0, 0);
        assertFalse(play("tick", "frame").contains("particles: 0 particles"));
        // streaks and streams, drawn by the signature effects
        for (VfxType drawn : new VfxType[] {VfxType.STREAK, VfxType.STREAM}) {
            EffectManager.clear();
            send(drawn, 0, 1, 6);
            assertFalse(play("tick", "frame").contains("particles: 0 particles"), drawn.name());
        }
    }

    @Test
    void impactFramesSkipFarHitsAndFollowTheirSettings() throws InterruptedException {
        // Let any earlier impact run out: the flash and the shake are timed in real time.
        for (int i = 0; i < 20 && (play("tick", "frame").contains("camera turned")); i++) Thread.sleep(50);
        try {
            // At 70 blocks neither the shake nor the flash shows.
            send(VfxType.IMPACT_FRAME, 0, 1, 70);
            String far = play("tick", "frame");
            assertFalse(far.contains("camera turned") || far.contains("position_color"), far);

            VPConfig.CLIENT.impactFrames.set(false);
            send(VfxType.IMPACT_FRAME, 0, 1, 3);
            String shakeOnly = play("tick", "frame");
            // With impact frames off only the shake remains.
            assertTrue(shakeOnly.contains("camera turned") && !shakeOnly.contains("position_color"), shakeOnly);

            VPConfig.CLIENT.impactFrames.set(true);
            VPConfig.CLIENT.cameraShake.set(false);
            send(VfxType.IMPACT_FRAME, 0, 1, 3);
            String flashOnly = play("tick", "frame");
            assertTrue(flashOnly.contains("position_color") && !flashOnly.contains("camera turned"), flashOnly);
        } finally {
            // Both settings are put back on even when an assertion fails, so later tests start
            // with both enabled.
            VPConfig.CLIENT.impactFrames.set(true);
            VPConfig.CLIENT.cameraShake.set(true);
        }
    }
}
