// Stand-in for ChatFormatting (Minecraft); not the real library.
package net.minecraft;

/** Text colours the mod uses, with their RGB. */
public enum ChatFormatting {
    /**
     * Seven colours only. The real enum has sixteen, plus styles.
     */
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555),
    RED(0xFF5555), WHITE(0xFFFFFF);

    public final int color;

    ChatFormatting(int color) { this.color = color; }
}
