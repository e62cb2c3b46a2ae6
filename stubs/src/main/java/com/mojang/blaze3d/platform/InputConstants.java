// Stand-in for InputConstants (Mojang Blaze3D); not the real library.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * The game's enum also has SCANCODE, which this one lacks.
     */
    public enum Type { KEYSYM, MOUSE }
}
