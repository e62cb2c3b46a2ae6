// Stand-in for Forge's Dist (Forge); not the real library.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
