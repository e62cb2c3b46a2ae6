// Stand-in for VertexSorting (Blaze3D); not the real library.
package com.mojang.blaze3d.vertex;

/** How translucent quads are ordered before upload; here only a name the projection carries. */
public final class VertexSorting {
    public static final VertexSorting f_276450_ = new VertexSorting("distance_to_origin");

    private final String name;

    private VertexSorting(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
