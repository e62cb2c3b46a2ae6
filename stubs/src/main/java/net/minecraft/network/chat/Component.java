// Stand-in for Component / MutableComponent (Minecraft chat); not the real library.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** Text (literal, or a translation key) with a style and appended siblings. Styling calls change this component. */
public class Component {
    /** Translations used by translatable components (key -> text); the host loads the lang file here. */
    public static final Map<String, String> LANG = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public static Component m_237113_(String text) { return new Component(text, false); }
    public static Component m_237117_(String key) { return new Component(key, true); }

    public Component m_130940_(ChatFormatting f) { style = style.m_178520_(f.color); return this; }
    public Component m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public Component m_7220_(Component c) { siblings.add(c); return this; }
    public Component m_130946_(String s) { return m_7220_(m_237113_(s)); }

    public Style m_7383_() { return style; }
    // Own text, translated when it is a key.
    private String contents() { return translatable ? LANG.getOrDefault(text, text) : text; }

    /** The plain text, siblings included. */
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
