// Stand-in for Overlay (Minecraft client); not the real library.
package net.minecraft.client.gui.screens;

/** A full-screen overlay (e.g. resource loading) drawn over everything while set on Minecraft. */
public abstract class Overlay {
}
