// Stand-in for VertexFormat (Blaze3D); not the real library.
package com.mojang.blaze3d.vertex;

/** A vertex layout: which elements each vertex must carry. */
public class VertexFormat {
    static final int POSITION = 1, COLOR = 2, UV0 = 4, UV1 = 8, UV2 = 16, NORMAL = 32;

    public enum Mode { TRIANGLES, QUADS }

    final String name;
    final int elements;

    VertexFormat(String name, int elements) {
        this.name = name;
        this.elements = elements;
    }

    @Override public String toString() { return name; }
}
