// Stand-in for PartPose (Minecraft); not the real library.
package net.minecraft.client.model.geom;

/** A model part's pivot (model pixels) and rotation (radians). */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {}
