// Stand-in for AbstractUniform (Blaze3D); not the real library.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

/** A shader uniform slot. This base keeps nothing: a shader hands it out for names it does not declare. */
public class AbstractUniform {
    public void m_5985_(float x) {}
    public void m_7971_(float x, float y) {}
    public void m_5805_(float x, float y, float z, float w) {}
    public void m_5679_(Matrix4f m) {}
}
