/*
 * Checks the mod's client settings screen and the move bar it controls, for a Nightmare player
 * whose HUD settings are reset before each test: above the hotbar, vertical, at scale 1, with full
 * names and key hints. One test changes settings by clicking through the screen, reached both from
 * the select screen and through the mods list factory, and reads back the config values, what was
 * saved and the labels drawn. The other sets each layout directly and checks where the pills land.
 */
package com.velletec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velletec.PlayTest;
import com.velletec.VPConfig;
import com.velletec.power.Abilities;
import com.velletec.power.PowerForm;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest extends PlayTest {

    private static final VPConfig.Client C = VPConfig.CLIENT;

    @BeforeEach
    void nightmareWithDefaultHud() {
        host.mc.m_91152_(null);
        Abilities.setForm(host.player, PowerForm.NIGHTMARE);
        C.hudLayout.set(VPConfig.HudLayout.ABOVE_HOTBAR);
        C.hudVertical.set(true);
        C.hudX.set(2.0);
        C.hudY.set(50.0);
        C.hudScale.set(1.0);
        C.fullNames.set(true);
        C.keyHints.set(true);
        // The tick lets the HUD redraw with the reset values before a test reads host.hud.
        play("tick");
    }

    /** The move bar's pill labels as drawn this frame (first letters of each move in short mode). */
    private static List<GuiGraphics.Text> pills() {
        // Takes as many leading texts as Nightmare has abilities, so the pills must be the first
        // texts the HUD draws each frame.
        return host.hud.texts.subList(0, PowerForm.NIGHTMARE.abilities.size());
    }

    @Test
    void settingsFromTheSelectScreenAndTheModsListChangeTheMoveBar() {
        String out = play("press select_character", "tick", "click Settings", "tick", "screen", "frame");
        assertTrue(out.contains("screen VPConfigScreen \"Void Powers Settings\""), out);
        assertTrue(out.contains("widget [Move bar: Above hotbar]") && out.contains("widget [Size: 1.00x]"), out);
        assertTrue(out.contains("powers_hud (0 fills, 0 texts)"), out);   // a screen hides the bar

        // Each click moves one setting a step: the layout from above the hotbar to the left side,
        // full names off, and size from 1.00x to 1.25x; Done then goes back to the screen that
        // opened this one.
        out = play("click Move bar: Above hotbar", "click Full move names: ON", "click Size: 1.00x", "screen",
                "click Done", "tick");
        assertTrue(out.contains("widget [Move bar: Left side]") && out.contains("widget [Size: 1.25x]"), out);
        assertEquals(VPConfig.HudLayout.LEFT_SIDE, VPConfig.get(C.hudLayout));
        assertEquals(1.25, VPConfig.get(C.hudScale), 1e-9);
        assertFalse(VPConfig.get(C.fullNames));
        assertInstanceOf(CharacterSelectScreen.class, host.mc.f_91080_);
        // The enum name must appear in what CLIENT_SPEC.saved() returns, showing the change was
        // written out as well as held.
        assertTrue(VPConfig.CLIENT_SPEC.saved().contains("LEFT_SIDE"), VPConfig.CLIENT_SPEC.saved());

        play("press select_character", "tick");
        List<GuiGraphics.Text> pills = pills();
        assertEquals("HB", pills.get(0).text());                       // Heart Beam, short
        for (int i = 0; i < pills.size(); i++) {
            assertEquals(15, pills.get(i).x());                        // (6 + 6) * 1.25, at the left side
            // In the left-side column each pill sits lower than the one before it.
            if (i > 0) assertTrue(pills.get(i).y() > pills.get(i - 1).y());
        }

        // The mods list opens the same screen through the factory the mod registered; Done goes back.
        var factory = ModList.get().getModContainerById("velletec")
                .flatMap(m -> m.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)).orElseThrow();
        // The factory gets a null parent screen, so Done leaves no screen open, which the last
        // assertion checks.
        host.mc.m_91152_(factory.screenFunction().apply(host.mc, null));
        out = play("tick", "screen", "click Done", "tick");
        assertTrue(out.contains("widget [Move bar: Left side]"), out);
        assertNull(host.mc.f_91080_);
    }

    /** The pills drawn in one row (true) or one column (false). */
    private static boolean row() {
        List<GuiGraphics.Text> pills = pills();
        // Compares the first pill with the sixth, so Nightmare must have at least six abilities
        // for this index to exist.
        return pills.get(0).y() == pills.get(5).y();
    }

    @Test
    void eachLayoutPlacesTheBarWhereItSays() {
        int w = host.hud.m_280182_(), h = host.hud.m_280206_();
        assertTrue(row() && pills().get(0).y() > h / 2, pills().toString());    // above the hotbar: a centred row
        // With key hints on, a hint text ending in the scroll prompt is drawn alongside the pills.
        assertTrue(host.hud.texts.stream().anyMatch(t -> t.text().endsWith("+ scroll to choose")));

        C.hudLayout.set(VPConfig.HudLayout.TOP);
        C.keyHints.set(false);
        play("tick");
        assertTrue(row() && pills().get(0).y() < 20, pills().toString());
        assertFalse(host.hud.texts.stream().anyMatch(t -> t.text().contains("scroll to choose")));

        C.hudLayout.set(VPConfig.HudLayout.RIGHT_SIDE);
        play("tick");
        // A column on the right half: the sixth pill shares the first pill's x.
        assertTrue(!row() && pills().get(0).x() > w / 2 && pills().get(0).x() == pills().get(5).x(), pills().toString());

        // CUSTOM: a row (vertical off) at the bottom right corner.
        C.hudLayout.set(VPConfig.HudLayout.CUSTOM);
        C.hudVertical.set(false);
        // Both offsets at 100 push the row into the bottom right corner: the pills sit within 20
        // of the bottom and the rightmost fill edge equals the screen width w.
        C.hudX.set(100.0);
        C.hudY.set(100.0);
        play("tick");
        assertTrue(row() && pills().get(0).y() > h - 20, pills().toString());
        assertEquals(w, host.hud.fills.stream().mapToInt(f -> f.x2()).max().orElseThrow());
    }
}
