/*
 * Builds a three-column settings screen whose buttons and sliders edit the client config values as
 * soon as they change. The init method centres the columns and stacks the controls down each one.
 * The render method draws a backdrop and headings, then the widgets. Closing the screen returns to
 * the screen that opened it, and removing it saves the config spec to disk.
 */
package com.velletec.client;

import com.velletec.VPConfig;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.widget.ForgeSlider;
import net.minecraftforge.common.ForgeConfigSpec;

/** A visual settings panel in three columns: the move bar, effects, and
 *  particles, sound & lock-on. Every control writes straight to its config
 *  value, and the spec is saved when the screen is removed. */
public class VPConfigScreen extends Screen {
    /**
     * Width and height of every control and the vertical gap between rows, in GUI pixels.
     */
    private static final int W = 132, H = 18, GAP = 3;

    private final Screen parent;

    public VPConfigScreen(Screen parent) {
        super(Component.m_237113_("Void Powers Settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        VPConfig.Client c = VPConfig.CLIENT;
        // Three columns plus two 8-pixel gutters: 3*132 + 16 = 412 pixels in all; with a width of
        // 480, x0 = 34, x1 = 174 and x2 = 314.
        int total = 3 * W + 2 * 8;
        int x0 = (f_96543_ - total) / 2;
        int x1 = x0 + W + 8;
        int x2 = x1 + W + 8;
        int top = 34;

        // ── Column 1 — the move bar (HUD) ─────────────────────────────────────
        int y = top;
        // The cycle button steps through every HudLayout value, starting from the saved one, and
        // stores each new choice at once.
        m_142416_(CycleButton.<VPConfig.HudLayout>m_168894_(l -> Component.m_237113_(l.label))
                .m_168961_(VPConfig.HudLayout.values())
                .m_168948_(VPConfig.get(c.hudLayout))
                .m_168936_(x0, y, W, H, Component.m_237113_("Move bar"),
                        (b, v) -> c.hudLayout.set(v)));
        y += H + GAP;
        m_142416_(toggle(x0, y, "Custom: vertical", c.hudVertical)); y += H + GAP;
        // Precision 0 with step 1 gives whole-number percent positions.
        m_142416_(slider(x0, y, "Custom X: ", "%", 0, 100, VPConfig.get(c.hudX), 1,
                0, c.hudX::set)); y += H + GAP;
        m_142416_(slider(x0, y, "Custom Y: ", "%", 0, 100, VPConfig.get(c.hudY), 1,
                0, c.hudY::set)); y += H + GAP;
        m_142416_(slider(x0, y, "Size: ", "x", 0.5, 2.0, VPConfig.get(c.hudScale),
                0.05, 2, c.hudScale::set)); y += H + GAP;
        m_142416_(toggle(x0, y, "Full move names", c.fullNames)); y += H + GAP;
        m_142416_(toggle(x0, y, "Key hints", c.keyHints));

        // ── Column 2 — effects ────────────────────────────────────────────────
        y = top;
        m_142416_(toggle(x1, y, "Impact frames", c.impactFrames)); y += H + GAP;
        m_142416_(slider(x1, y, "Impact strength: ", "", 0.1, 1.0,
                VPConfig.get(c.impactStrength), 0.05, 2, c.impactStrength::set)); y += H + GAP;
        m_142416_(toggle(x1, y, "Camera shake", c.cameraShake)); y += H + GAP;
        m_142416_(slider(x1, y, "Shake: ", "x", 0, 2, VPConfig.get(c.shakeStrength),
                0.05, 2, c.shakeStrength::set)); y += H + GAP;
        m_142416_(toggle(x1, y, "Light distortion", c.lightDistortion)); y += H + GAP;
        m_142416_(toggle(x1, y, "Dash after-images", c.dashAfterimages)); y += H + GAP;
        m_142416_(toggle(x1, y, "Dash trail", c.dashTrail));

        // ── Column 3 — particles, sound & lock-on ─────────────────────────────
        y = top;
        m_142416_(slider(x2, y, "Particles: ", "x", 0.1, 1.5, VPConfig.get(c.particleDensity),
                0.05, 2, c.particleDensity::set)); y += H + GAP;
        // Beam volume is stored as a fraction but shown as a percent: a stored 0.35 appears as 35,
        // moves in steps of 5, and 40 is written back as 0.4.
        m_142416_(slider(x2, y, "Beam hum: ", "%", 0, 100,
                VPConfig.get(c.beamVolume) * 100, 5, 0, v -> c.beamVolume.set(v / 100))); y += H + GAP;
        m_142416_(slider(x2, y, "Lock-on pull: ", "x", 0, 2, VPConfig.get(c.lockOnPull),
                0.05, 2, c.lockOnPull::set)); y += H + GAP;
        m_142416_(toggle(x2, y, "Lock-on reticle", c.lockOnReticle));

        // The Done button sits under the longest columns: seven rows end at 34 + 7*21 = 181, so
        // its top is at 189, and it is 150 wide, centred.
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 75, top + 7 * (H + GAP) + 8, 150, 20).m_253136_());
    }

    /**
     * Builds an on/off cycle button that starts from the config value and writes each new state
     * straight back to it.
     */
    private static CycleButton<Boolean> toggle(int x, int y, String label, ForgeConfigSpec.BooleanValue value) {
        return CycleButton.m_168916_(VPConfig.get(value))
                .m_168936_(x, y, W, H, Component.m_237113_(label), (b, v) -> value.set(v));
    }

    /**
     * Builds a slider over the range [min, max], moving in steps of step and showing the value
     * with precision decimal places between prefix and suffix.
     */
    private static ForgeSlider slider(int x, int y, String prefix, String suffix,
            double min, double max, double value, double step, int precision, DoubleConsumer out) {
        return new ForgeSlider(x, y, W, H, Component.m_237113_(prefix), Component.m_237113_(suffix),
                min, max, value, step, precision, true) {
            @Override
            protected void m_5697_() {
                // Runs whenever the slider applies a new value, so the value reaches the config
                // while the user drags, not only on close.
                out.accept(getValue());
            }
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Darkening gradient over the whole screen, more opaque at the top than at the bottom.
        g.m_280024_(0, 0, f_96543_, f_96544_, 0x90000000, 0x60000000);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFFFF);
        g.m_280137_(f_96547_, "Move bar  ·  Effects  ·  Particles, sound & lock-on",
                f_96543_ / 2, 22, 0xFF9A9AA4);
        // The widgets draw last, so they appear over the backdrop and headings.
        super.m_88315_(g, mx, my, pt);
    }

    /** Writes the client config to disk whenever the screen goes away. */
    @Override
    public void m_7861_() {
        // Controls only set values in memory, so this save is the point where they reach disk.
        VPConfig.CLIENT_SPEC.save();
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            // Switches back to the parent screen; the parent may be null.
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
