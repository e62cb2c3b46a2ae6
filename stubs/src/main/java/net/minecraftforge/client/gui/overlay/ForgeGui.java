// Stand-in for ForgeGui (Forge client); not the real library.
package net.minecraftforge.client.gui.overlay;

/** The in-game HUD that draws the registered overlays; passed to each overlay. */
public class ForgeGui {
}
