// Stand-in for DefaultVertexFormat (Blaze3D); not the real library.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormat.*;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    /** Entity vertices: position, colour, texture, overlay, light, normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity", POSITION | COLOR | UV0 | UV1 | UV2 | NORMAL);
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", POSITION | COLOR);
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex", POSITION | UV0);
}
