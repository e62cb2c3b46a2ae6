// Stand-in for BufferBuilder (Blaze3D); not the real library.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderRecord;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Arrays;

/** Collects finished vertices (14 floats: xyz, rgba, uv, overlay, light, normal). Every completed vertex is
 *  counted in RenderRecord under the builder's label: the render type's name, or "immediate:<shader>". */
public class BufferBuilder implements VertexConsumer {
    /**
     * Unlike the real builder, whose vertex size follows its format, every vertex here takes a
     * fixed 14 floats whatever the format. Elements the format lacks keep whatever the last vertex
     * left in them.
     */
    public static final int STRIDE = 14;

    public record RenderedBuffer(String label, VertexFormat.Mode mode, VertexFormat format, int vertexCount, float[] data) {}

    private final float[] cur = new float[STRIDE];
    private float[] data = new float[STRIDE * 64];
    private VertexFormat format;
    private VertexFormat.Mode mode;
    private String label;
    private boolean building;
    private int vertices, written;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        begin(mode, format, "immediate:" + (RenderSystem.getShader() != null ? RenderSystem.getShader().m_173365_() : format.name));
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format, String label) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.label = label;
        building = true;
        vertices = written = 0;
    }

    private VertexConsumer put(int element, int at, float... v) {
        System.arraycopy(v, 0, cur, at, v.length);
        written |= element;
        return this;
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return put(VertexFormat.POSITION, 0, (float) x, (float) y, (float) z); }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return put(VertexFormat.COLOR, 3, r, g, b, a); }
    @Override public VertexConsumer m_7421_(float u, float v) { return put(VertexFormat.UV0, 7, u, v); }
    @Override public VertexConsumer m_86008_(int overlay) { return put(VertexFormat.UV1, 9, overlay); }
    @Override public VertexConsumer m_85969_(int light) { return put(VertexFormat.UV2, 10, light); }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return put(VertexFormat.NORMAL, 11, x, y, z); }

    /** Completes the vertex; every element the format needs must have been written. Extra ones are dropped. */
    @Override public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        if ((written & format.elements) != format.elements)
            throw new IllegalStateException("Not filled all elements of the vertex (" + format.name + ")");
        if ((vertices + 1) * STRIDE > data.length) data = Arrays.copyOf(data, data.length * 2);
        System.arraycopy(cur, 0, data, vertices * STRIDE, STRIDE);
        vertices++;
        written = 0;
        RenderRecord.vertex(label);
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(label, mode, format, vertices, Arrays.copyOf(data, vertices * STRIDE));
    }
}
