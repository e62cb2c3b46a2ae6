// Stand-in for Camera (Minecraft client); not the real library.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: position and yaw/pitch (degrees, Minecraft convention) with its left and up axes. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Vector3f left = new Vector3f(1, 0, 0), up = new Vector3f(0, 1, 0);

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity e, float partialTick) {
        // The camera always sits at the eyes, even in third person, where the game pulls it back.
        position = e.m_20299_(partialTick);
        setRotation(e.m_146908_(), e.m_146909_());
    }

    public void setRotation(float yaw, float pitch) {
        yRot = yaw; xRot = pitch;
        Quaternionf q = new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0);
        left.set(1, 0, 0).rotate(q);
        up.set(0, 1, 0).rotate(q);
    }

    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Vector3f m_252775_() { return left; }
    public Vector3f m_253028_() { return up; }
}
