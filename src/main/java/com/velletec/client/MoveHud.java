package com.velletec.client;

import com.velletec.VPConfig;
import com.velletec.power.Ability;
import com.velletec.power.Awakening;
import com.velletec.power.PowerForm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * The moveset HUD: one pill per ability of the current form, in a configurable place and layout. The
 * selected move is bright; a move still cooling down is dimmed by a dark band that shrinks as it recovers.
 *
 * Both the layout and its scale are client options — nothing here is part of gameplay.
 */
public final class MoveHud {

    private MoveHud() {}

    private static final int PILL_H = 15;
    private static final int GAP = 3;
    private static final int PAD = 6;

    public static void render(GuiGraphics g, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        PowerForm form = ClientPowerState.form();
        // A form without abilities, such as having no form, draws nothing.
        if (form.abilities.isEmpty() || hidden(mc)) {
            return;
        }
        draw(g, width, height, form, ClientPowerState.selected(),
                System.currentTimeMillis() - ClientPowerState.selectedAt(), true);
    }

    /** True when the HUD should not draw: no player, GUI hidden, a screen or overlay open, or paused. */
    public static boolean hidden(Minecraft mc) {
        return mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null || mc.m_91104_()
                || mc.m_91265_() != null;
    }

    /**
     * Draw the bar. {@code live} is false for a preview, which uses placeholder cooldowns and ignores the
     * player's key and awakening state.
     */
    public static void draw(GuiGraphics g, int width, int height, PowerForm form, int selected,
                            long sinceSwitch, boolean live) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        int n = form.abilities.size();
        // Guards draw() when called directly, e.g. for a preview.
        if (n == 0) {
            return;
        }
        VPConfig.HudLayout layout = VPConfig.get(VPConfig.CLIENT.hudLayout);
        boolean vertical = switch (layout) {
            case LEFT_SIDE, RIGHT_SIDE -> true;
            case CUSTOM -> VPConfig.get(VPConfig.CLIENT.hudVertical);
            default -> false;
        };
        // Full names while choosing, or always when the config asks for them.
        boolean choosing = live && ClientSetup.CYCLE.m_90857_();
        boolean fullNames = VPConfig.get(VPConfig.CLIENT.fullNames) || choosing;
        // Locked slots stay sealed until the player awakens; creative mode is exempt.
        boolean sealed = live && ClientPowerState.awakens() && !ClientPowerState.awake()
                && Minecraft.m_91087_().f_91074_ != null && !Minecraft.m_91087_().f_91074_.m_7500_();
        float scale = (float) VPConfig.get(VPConfig.CLIENT.hudScale);

        // Pills widen to fit their words — that is what keeps full names readable at any size.
        int[] w = new int[n];
        int widest = 0;
        int rowWidth = 0;
        for (int i = 0; i < n; i++) {
            Ability a = form.abilities.get(i);
            // Width is text plus PAD on both sides plus 16 spare pixels for the cooldown seconds
            // or padlock at the right end.
            w[i] = font.m_92895_(label(a, fullNames)) + PAD * 2 + 16; // text plus padding
            widest = Math.max(widest, w[i]);
        }
        if (vertical) {
            // A column of pills is made equally wide.
            for (int i = 0; i < n; i++) {
                w[i] = widest;
            }
        }
        for (int i = 0; i < n; i++) {
            rowWidth += w[i] + (i > 0 ? GAP : 0);
        }
        int boxW = vertical ? widest : rowWidth;
        // Three vertical pills are 3·15 + 2·3 = 51 tall.
        int boxH = vertical ? n * PILL_H + (n - 1) * GAP : PILL_H;

        // Never let a generous scale push the bar off a small window.
        float fit = vertical
                ? Math.min(1.0F, (height - 40F) / (boxH * scale))
                : Math.min(1.0F, (width - 16F) / (boxW * scale));
        scale *= fit;

        // Layout in scaled space: positions are expressed in full-screen GUI pixels, the scale shrinks them.
        float sw = width / scale;
        float sh = height / scale;
        float x, y;
        switch (layout) {
            case LEFT_SIDE -> { x = PAD; y = (sh - boxH) / 2F; }
            case RIGHT_SIDE -> { x = sw - boxW - PAD; y = (sh - boxH) / 2F; }
            case TOP -> { x = (sw - boxW) / 2F; y = PAD; }
            case CUSTOM -> {
                // hudX and hudY are percentages: 0 puts the bar at the left or top edge, 100 at
                // the right or bottom edge.
                x = (float) (VPConfig.get(VPConfig.CLIENT.hudX) / 100.0) * (sw - boxW);
                y = (float) (VPConfig.get(VPConfig.CLIENT.hudY) / 100.0) * (sh - boxH);
            }
            default -> { x = (sw - boxW) / 2F; y = sh - 70F / scale - boxH; } // BOTTOM: above the hotbar
        }

        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1);

        int accent = 0xFF000000 | form.color;
        int px = Math.round(x), py = Math.round(y);
        for (int i = 0; i < n; i++) {
            Ability a = form.abilities.get(i);
            boolean sel = i == selected;
            // Cooldowns are in ticks; 63 ticks shows as "3.2".
            int cd = live ? ClientPowerState.cooldown(i) : (i == 3 ? 63 : 0); // preview: one slot mid-cooldown
            int pw = w[i];

            g.m_280509_(px, py, px + pw, py + PILL_H, sel ? 0xD0181820 : 0x98101014);
            // An ability with zero cooldown gets no band, which also avoids dividing by zero.
            if (cd > 0 && a.cooldown() > 0) {
                // A dark band covers the share of the cooldown still left.
                int dark = Mth.m_14167_(pw * Math.min(1F, (float) cd / a.cooldown()));
                g.m_280509_(px + pw - dark, py, px + pw, py + PILL_H, 0xA0000000);
            }
            int frame = sel ? accent : 0x40FFFFFF;
            g.m_280509_(px, py, px + pw, py + 1, frame);
            g.m_280509_(px, py + PILL_H - 1, px + pw, py + PILL_H, frame);
            g.m_280509_(px, py, px + 1, py + PILL_H, frame);
            g.m_280509_(px + pw - 1, py, px + pw, py + PILL_H, frame);
            // The selected move gets an accent bar on its left edge.
            if (sel) {
                g.m_280509_(px + 1, py + 1, px + 3, py + PILL_H - 1, accent);
            }

            // Sealed slots are darkened and get a padlock.
            boolean lockedMove = sealed && Awakening.isLockedSlot(i);
            if (lockedMove) {
                g.m_280509_(px + 1, py + 1, px + pw - 1, py + PILL_H - 1, 0x70000000);
            }
            // Locked outranks cooling down, which outranks selected, in choosing the text colour.
            int textColor = lockedMove ? 0xFF5C5C66 : cd > 0 ? 0xFF8A8A92 : sel ? 0xFFFFFFFF : 0xFFC4C4CC;
            g.m_280056_(font, label(a, fullNames), px + PAD, py + (PILL_H - 8) / 2, textColor, true);

            if (lockedMove) {
                padlock(g, px + pw - PAD - 5, py + 4, sel ? accent : 0xFF8A8A92);
            }

            // Remaining seconds.
            if (cd > 0 && !lockedMove) {
                // Ten seconds (200 ticks) and over shows whole seconds; under that, one decimal
                // place.
                String secs = cd >= 200 ? (cd / 20) + "s" : String.format("%.1f", cd / 20F);
                g.m_280056_(font, secs, px + pw - PAD - font.m_92895_(secs) + 2,
                        py + (PILL_H - 8) / 2, 0xFFFFFFFF, true);
            }
            if (vertical) {
                py += PILL_H + GAP;
            } else {
                px += pw + GAP;
            }
        }

        // Awakening meter under the bar, only for the local player outside creative mode.
        if (live && ClientPowerState.awakens() && Minecraft.m_91087_().f_91074_ != null
                && !Minecraft.m_91087_().f_91074_.m_7500_()) {
            int meterX = Math.round(x), meterY = Math.round(y) + boxH + GAP;
            // Awakening runs 0 to 100 and is capped at full.
            float fill = Math.min(1F, ClientPowerState.awakening() / 100F);
            boolean awake = ClientPowerState.awake();
            g.m_280509_(meterX, meterY, meterX + boxW, meterY + 5, 0xB0000000);
            int bar = Math.round((boxW - 2) * fill);
            // Once awake, the bar's alpha pulses.
            int glow = awake ? (int) (0x80 + 0x7F * (0.5F + 0.5F * Mth.m_14031_(System.currentTimeMillis() / 160F))) : 0xFF;
            g.m_280024_(meterX + 1, meterY + 1, meterX + 1 + bar, meterY + 4, (glow << 24) | form.color,
                    0xFF000000 | ((form.color & 0xFEFEFE) >> 1));
            boolean rage = form == PowerForm.NIGHTMARE;
            String meter = awake ? (rage ? "ENRAGED" : "AWAKENED")
                    : (rage ? "RAGE " : "AWAKENING ") + (int) (fill * 100) + "%";
            g.m_280056_(font, meter, meterX, meterY + 7, awake ? accent : 0xFFB0B0BA, true);
            // Grows the box height by the meter and its label so a vertical key hint goes below
            // both.
            boxH += 5 + GAP + 10;
        }

        // Key hint, fading after a switch and fully shown while choosing.
        if (VPConfig.get(VPConfig.CLIENT.keyHints)) {
            // Full strength for 1.5 s after a switch, then fades over another 1.5 s to half, and
            // stays there.
            float strength = sinceSwitch < 1500 ? 1F : Math.max(0.5F, 1F - (sinceSwitch - 1500) / 1500F * 0.5F);
            String hint = choosing ? "scroll to choose"
                    : ClientSetup.USE.m_90863_().getString() + " use  \u00b7  hold "
                            + ClientSetup.CYCLE.m_90863_().getString() + " + scroll to choose";
            if (choosing) {
                strength = 1F;
            }
            int alpha = (int) (strength * 0xB0);
            int hintColor = (alpha << 24) | 0xC0C0C8;
            int hx = Math.round(x), hy = Math.round(y);
            if (vertical) {
                g.m_280056_(font, hint, hx, hy + boxH + 4, hintColor, true);
            } else {
                int tw = font.m_92895_(hint);
                g.m_280056_(font, hint, hx + (boxW - tw) / 2,
                        layout == VPConfig.HudLayout.TOP ? hy + boxH + 4 : hy - 11, hintColor, true);
            }
        }

        g.m_280168_().m_85849_();
    }

    /** A small padlock in {@code color}: shackle and body, no more. */
    private static void padlock(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x + 1, y, x + 4, y + 1, color); // shackle top
        g.m_280509_(x, y + 1, x + 1, y + 3, color); // shackle left
        g.m_280509_(x + 4, y + 1, x + 5, y + 3, color); // shackle right
        g.m_280509_(x - 1, y + 3, x + 6, y + 7, color); // body
    }

    /** A move's handle in the bar: the full name, or else its initials or first three letters. */
    private static String label(Ability a, boolean full) {
        if (full) {
            return a.name();
        }
        String[] parts = a.name().split(" ");
        // Two or more words give the initials of the first two; one word gives its first three
        // letters, or all of it if shorter.
        if (parts.length >= 2) {
            return ("" + parts[0].charAt(0) + parts[1].charAt(0)).toUpperCase();
        }
        return a.name().length() >= 3 ? a.name().substring(0, 3) : a.name();
    }
}
