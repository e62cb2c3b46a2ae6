package com.velletec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.client.ClientPowerState;
import com.velletec.power.Abilities;
import com.velletec.power.PowerForm;

import example.Example;
import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;

/** Boots the host with the mod once per test class and plays example lines, returning what they printed. */
public abstract class PlayTest {

    /**
     * One buffer for all output. play resets it first, so each result holds only that call's
     * lines.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    protected static Host host;
    /** What booting printed. */
    protected static String boot;
    private static int area;

    @BeforeAll
    static void boot() throws IOException {
        // System.out is replaced for the whole run. Autoflush sends each print into the buffer at
        // once.
        System.setOut(new PrintStream(OUT, true));
        host = new Host();
        // One tick lets start-up and the login sync finish before boot is read.
        host.tick();
        boot = OUT.toString();
    }

    protected static String play(String... lines) {
        OUT.reset();
        for (String line : lines) Example.run(host, line);
        return OUT.toString();
    }

    /** No screen open, a survival Mortal again. */
    protected static void mortal() {
        host.mc.m_91152_(null);
        host.player.m_143403_(Player.GameMode.SURVIVAL);
        Abilities.setForm(host.player, PowerForm.NONE);
    }

    /** Removes every entity but the players. */
    protected static void clearMobs() {
        // Walks a copy so removals don't touch the collection being walked.
        for (Entity e : List.copyOf(host.level.entities())) if (!(e instanceof Player)) e.m_146870_();
    }

    /** No mobs about, at rest and whole on ground no earlier blast has touched, looking ahead. */
    protected static void freshGround() {
        clearMobs();
        // Each call moves 500.5 blocks further along x (500.5, then 1001.0, ...), so no two tests
        // share ground.
        host.player.m_6034_(500.5 * ++area, Host.SURFACE, 0.5);
        host.player.m_20256_(Vec3.f_82478_);
        host.player.m_21153_(20);
        play("look 0 0", "tick");
    }

    /** Progression off, Y opens the select screen and the card is clicked. */
    protected static String become(String card) {
        // The tick between press and release lets the key register before the card is clicked.
        return play("/progression false", "press select_character", "tick", "release select_character",
                "click " + card, "tick");
    }

    /** A survival Mortal on fresh ground picks the card and becomes that form. */
    protected static void startAs(String card) {
        mortal();
        freshGround();
        assertTrue(become(card).contains("You are now " + card), card);
    }

    /** A key pressed for a tick, released, then some ticks. */
    protected static String tap(String key, int ticks) {
        return play("press " + key, "tick", "release " + key, "tick " + ticks);
    }

    /** R tapped, then some ticks. */
    protected static String use(int ticks) {
        return tap("use_move", ticks);
    }

    /** R held for some ticks, then released and 12 ticks to die down; returns what the held ticks printed and their last frame. */
    protected static String hold(int ticks) {
        // The frame is taken while the key is still held, so it shows the held state, not the
        // die-down.
        String held = play("press use_move", "tick " + ticks, "frame");
        play("release use_move", "tick 12");
        return held;
    }

    /** H held and the wheel turned until the slot is chosen (down selects the next one). */
    protected static void select(int slot) {
        play("press cycle_move");
        while (ClientPowerState.selected() != slot) play("scroll " + (ClientPowerState.selected() < slot ? -1 : 1));
        play("release cycle_move");
    }

    /** The move bar's line in the frame record. */
    protected static String hud() {
        // Returns an empty string when no such line was printed.
        return play("frame").lines().filter(l -> l.startsWith("hud texts:")).findFirst().orElse("");
    }
}
