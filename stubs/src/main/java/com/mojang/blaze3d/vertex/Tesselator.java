// Stand-in for Tesselator (Blaze3D); not the real library.
package com.mojang.blaze3d.vertex;

/** The one shared builder for immediate drawing. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }
}
