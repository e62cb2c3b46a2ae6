/*
 * Shows one card per power form in a centred row, with a panel below describing the hovered form,
 * or the current one if none is hovered. Clicking a card sends a SelectFormPacket to the server.
 * m_7856_ fills cardWidth, cardsLeft and cardsTop from the screen size. formAt, drawCard,
 * drawFitted and drawDetails all read these fields, so they depend on m_7856_ having run first.
 * Card positions come from PowerForm ordinals, so cards appear in enum declaration order.
 */
package com.velletec.client;

import com.velletec.network.ModNetwork;
import com.velletec.network.SelectFormPacket;
import com.velletec.power.Ability;
import com.velletec.power.PowerForm;
import com.velletec.power.Progression;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class CharacterSelectScreen extends Screen {

    /**
     * GAP is the horizontal space between cards; CARD_HEIGHT is the fixed card height that
     * hit-testing and drawing share.
     */
    private static final int GAP = 6, CARD_HEIGHT = 112;

    private int cardWidth;
    private int cardsLeft;
    private int cardsTop;

    public CharacterSelectScreen() {
        super(Component.m_237113_("Choose Your Legend"));
    }

    @Override
    protected void m_7856_() {
        int n = PowerForm.values().length;
        // Each card gets an equal share of f_96543_ after a 20-pixel margin and the gaps, capped
        // at 96. For example, with five forms and f_96543_ = 480 the share is (480 - 20 - 24) / 5
        // = 87.
        cardWidth = Math.min(96, (f_96543_ - 20 - GAP * (n - 1)) / n);
        // Centres the row on the leftover space. Continuing the example, (480 - (435 + 24)) / 2 =
        // 10.
        cardsLeft = (f_96543_ - (cardWidth * n + GAP * (n - 1))) / 2;
        // Places the cards slightly above the vertical middle, but never higher than 26, so the
        // title drawn 16 pixels above still fits.
        cardsTop = Math.max(26, f_96544_ / 2 - CARD_HEIGHT + 10);
        m_142416_(Button.m_253074_(Component.m_237113_("Settings"),
                b -> { if (f_96541_ != null) f_96541_.m_91152_(new VPConfigScreen(this)); })
                .m_252987_(f_96543_ - 70, 6, 64, 18).m_253136_());
    }

    private int cardX(int i) {
        return cardsLeft + i * (cardWidth + GAP);
    }

    private PowerForm formAt(double mx, double my) {
        // Both edges are inclusive. The horizontal gaps between cards fall through to null, so a
        // click there selects nothing.
        if (my < cardsTop || my > cardsTop + CARD_HEIGHT) return null;
        for (PowerForm f : PowerForm.values()) {
            int x = cardX(f.ordinal());
            if (mx >= x && mx <= x + cardWidth) return f;
        }
        return null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, cardsTop - 16, 0xFFFFFF);
        PowerForm current = ClientPowerState.form();
        PowerForm hovered = formAt(mx, my);
        for (PowerForm f : PowerForm.values()) {
            drawCard(g, f, f == current, f == hovered, mx, my);
        }
        drawDetails(g, hovered != null ? hovered : current);
        super.m_88315_(g, mx, my, partialTick);
    }

    private void drawCard(GuiGraphics g, PowerForm form, boolean selected, boolean hovered, int mx, int my) {
        int x = cardX(form.ordinal()), y = cardsTop;
        // Forces full alpha onto form.color, which may carry only RGB.
        int accent = 0xFF000000 | form.color;
        // Selected wins over hovered, so the current form keeps its accent border even under the
        // cursor.
        int border = selected ? accent : hovered ? 0xFFDDDDDD : 0xFF3A3A44;
        g.m_280509_(x - 1, y - 1, x + cardWidth + 1, y + CARD_HEIGHT + 1, border);
        g.m_280509_(x, y, x + cardWidth, y + CARD_HEIGHT, hovered ? 0xE0202030 : 0xD0101018);
        // accent stripe across the top edge
        g.m_280509_(x, y, x + cardWidth, y + 3, accent);

        // the character model, centred and turning to follow the cursor
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            InventoryScreen.m_274545_(g, x + cardWidth / 2, y + CARD_HEIGHT - 30, 28,
                    x + cardWidth / 2.0f - mx, y + 40 - my, f_96541_.f_91074_);
        }

        drawFitted(g, form.displayName, x + cardWidth / 2, y + CARD_HEIGHT - 24, accent);
        // A selected form never shows the locked overlay, even if progression reports it as
        // locked.
        if (selected || ClientPowerState.isUnlocked(form)) {
            drawFitted(g, selected ? "Selected" : form == PowerForm.NONE ? "Basic skills" : "Click to become",
                    x + cardWidth / 2, y + CARD_HEIGHT - 12, selected ? 0xFFFFFF55 : 0xFF999999);
        } else {
            g.m_280509_(x, y + 3, x + cardWidth, y + CARD_HEIGHT - 28, 0xB0000000);   // greyed artwork panel
            drawFitted(g, "LOCKED", x + cardWidth / 2, y + 30, 0xFFBBBBBB);
            // Only the single form at the unlocked index in Progression.ORDER shows a price. Every
            // later form only asks for earlier unlocks.
            if (ClientPowerState.isNextUnlock(form)) {
                int cost = Progression.cost(Progression.index(form));
                // The cost is green when the player's f_36078_ already reaches it, and red
                // otherwise. Without a player the cost stays red.
                boolean can = f_96541_ != null && f_96541_.f_91074_ != null
                        && f_96541_.f_91074_.f_36078_ >= cost;
                drawFitted(g, "Unlock: " + cost + " levels", x + cardWidth / 2, y + CARD_HEIGHT - 12,
                        can ? 0xFF55FF55 : 0xFFFF5555);
            } else {
                drawFitted(g, "Unlock earlier ones", x + cardWidth / 2, y + CARD_HEIGHT - 12, 0xFF777777);
            }
        }
    }

    private void drawFitted(GuiGraphics g, String text, int centerX, int y, int color) {
        int w = f_96547_.m_92895_(text);
        // Shrinks text wider than the card, keeping 3 pixels each side. For example, w = 120 on an
        // 87-wide card gives 81 / 120 = 0.675. Empty text gives 81 / 0 = infinity, so the scale
        // stays at 1.
        float s = Math.min(1f, (cardWidth - 6f) / w);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(centerX, y, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        // The text starts at -w/2 relative to the translated, scaled origin, so it stays centred
        // on centerX at any scale.
        g.m_280056_(f_96547_, text, -w / 2, 0, color, true);
        g.m_280168_().m_85849_();
    }

    private void drawDetails(GuiGraphics g, PowerForm form) {
        int top = cardsTop + CARD_HEIGHT + 8;
        // Mirrors cardsLeft on the right so the panel lines up with the card row.
        int left = cardsLeft, right = f_96543_ - cardsLeft;
        g.m_280509_(left - 1, top - 1, right + 1, f_96544_ - 6, 0xFF3A3A44);
        g.m_280509_(left, top, right, f_96544_ - 7, 0xD0101018);

        int accent = 0xFF000000 | form.color;
        g.m_280056_(f_96547_, form.displayName, left + 6, top + 5, accent, true);
        g.m_280056_(f_96547_, form.origin, left + 10 + f_96547_.m_92895_(form.displayName), top + 5, 0xFF888888, false);
        String line2 = form == PowerForm.NONE ? "An ordinary fighter with basic combat skills. Pick a legend to gain their powers."
                : "Passive: " + form.passives;
        g.m_280056_(f_96547_, line2, left + 6, top + 16, 0xFFAAAAAA, false);

        int colWidth = (right - left - 12) / 2;
        int rowHeight = 10;
        for (int i = 0; i < form.abilities.size(); i++) {
            Ability a = form.abilities.get(i);
            // Lays abilities out in columns of three rows. For example, index 4 lands in column 1,
            // row 1, at px = left + 6 + colWidth and py = top + 40.
            int px = left + 6 + (i / 3) * colWidth;
            int py = top + 30 + (i % 3) * rowHeight;
            // Stops at the first row that would cross the bottom border, and drops the remaining
            // abilities.
            if (py + 8 > f_96544_ - 8) break;
            String text = (i + 1) + ". " + a.name() + " - " + a.description();
            // Each entry is clipped to its column width minus 4, so long descriptions don't run
            // into the next column.
            g.m_280056_(f_96547_, f_96547_.m_92834_(text, colWidth - 4), px, py, 0xFFE0E0E0, false);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        PowerForm clicked = formAt(mx, my);
        // Only button 0 acts on a card. Other buttons and clicks off the cards go to the default
        // handling.
        if (clicked != null && button == 0) {
            // A form that is neither unlocked nor the next unlock only plays a sound. The click is
            // still consumed, so nothing else reacts to it.
            if (!ClientPowerState.isUnlocked(clicked) && !ClientPowerState.isNextUnlock(clicked)) {
                if (f_96541_ != null)
                    f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12507_, 1.0F));   // subtle "no"
                return true;
            }
            // The next-unlock form is also sent, identified by its ordinal, and the screen is left
            // right after the sound.
            ModNetwork.CHANNEL.sendToServer(new SelectFormPacket(clicked.ordinal()));
            if (f_96541_ != null)
                f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The same key that opens this screen from ClientEvents also leaves it.
        if (ClientSetup.SELECT_CHARACTER.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;   // a menu, not a backdrop — don't freeze the game behind it
    }

}
