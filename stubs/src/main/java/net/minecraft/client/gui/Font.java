// Stand-in for Font (Minecraft client); not the real library.
package net.minecraft.client.gui;

/** A monospaced font: every character is CHAR_W GUI pixels wide. */
public class Font {
    public static final int CHAR_W = 6;

    /**
     * Every character is six wide here. The game's font widths vary per glyph.
     */
    public int m_92895_(String s) { return s.length() * CHAR_W; }

    /** The longest prefix of s no wider than width. */
    public String m_92834_(String s, int width) {
        return s.substring(0, Math.max(0, Math.min(s.length(), width / CHAR_W)));
    }
}
