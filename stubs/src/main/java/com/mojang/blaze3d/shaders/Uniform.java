// Stand-in for Uniform (Blaze3D); not the real library.
package com.mojang.blaze3d.shaders;

import com.mojang.blaze3d.systems.RenderRecord;

import org.joml.Matrix4f;

/** A declared uniform: keeps its values (as many as it declares) and records each set. */
public class Uniform extends AbstractUniform {
    private final String key;
    private final float[] values;

    public Uniform(String shader, String name, float[] initial) {
        this.key = shader + "." + name;
        this.values = initial.clone();
    }


    private void set(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
        RenderRecord.uniform(key, values);
    }

    @Override public void m_5985_(float x) { set(x); }
    @Override public void m_7971_(float x, float y) { set(x, y); }
    @Override public void m_5805_(float x, float y, float z, float w) { set(x, y, z, w); }
    @Override public void m_5679_(Matrix4f m) { set(m.get(new float[16])); }
}
