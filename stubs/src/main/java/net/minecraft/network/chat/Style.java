// Stand-in for Style (Minecraft chat); not the real library.
package net.minecraft.network.chat;

/** Immutable text style: colour (null = inherit) and bold. */
public final class Style {
    public static final Style EMPTY = new Style(null, false);

    public final Integer color;
    public final boolean bold;

    private Style(Integer color, boolean bold) { this.color = color; this.bold = bold; }

    public Style m_178520_(int rgb) { return new Style(rgb, bold); }
    /**
     * Null becomes false here; the real Style keeps null to mean inherit.
     */
    public Style m_131136_(Boolean bold) { return new Style(color, Boolean.TRUE.equals(bold)); }

    @Override public String toString() { return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + ", bold=" + bold + "}"; }
}
