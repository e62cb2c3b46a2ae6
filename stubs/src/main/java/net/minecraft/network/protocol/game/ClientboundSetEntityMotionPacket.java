// Stand-in for ClientboundSetEntityMotionPacket (Minecraft); not the real library.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells the client an entity's velocity: its id and motion at the time it was made. */
public class ClientboundSetEntityMotionPacket {
    public final int id;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        // Stored exactly; the real packet clamps each axis to ±3.9.
        this.motion = entity.m_20184_();
    }

    @Override public String toString() { return "SetEntityMotion(" + id + ", " + motion + ")"; }
}
