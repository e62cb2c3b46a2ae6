// Stand-in for GameRenderer (Minecraft); not the real library.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Owns the main camera and the built-in core shaders. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() { return mainCamera; }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
