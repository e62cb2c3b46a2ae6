// Stand-in for Component / MutableComponent (Minecraft chat); not the real library.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;

/** Text (literal, or a key mapping's name shown as its bound key) with a style and appended siblings. Styling calls change this component. */
public class Component {
    /** Translations used by translatable components (key -> text); the host loads the lang file here. */
    public static final Map<String, String> LANG = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public static Component m_237113_(String text) { return new Component(text, false); }
    /** keybind: reads as the bound key of that mapping ("G"), else the translated name. */
    public static Component m_237117_(String key) { return new Component(key, true); }

    public Component m_130940_(ChatFormatting f) { style = style.m_178520_(f.color); return this; }
    public Component m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public Component m_7220_(Component c) { siblings.add(c); return this; }
    public Component m_130946_(String s) { return m_7220_(m_237113_(s)); }

    // Own text; a keybind reads as its bound key.
    private String contents() {
        KeyMapping key = translatable ? KeyMapping.find(text) : null;
        return key != null ? key.m_90863_().getString() : translatable ? LANG.getOrDefault(text, text) : text;
    }

    /** The plain text, siblings included. */
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Gives the plain text here; the real component's toString prints its contents, style and
     * siblings.
     */
    @Override public String toString() { return getString(); }
}
