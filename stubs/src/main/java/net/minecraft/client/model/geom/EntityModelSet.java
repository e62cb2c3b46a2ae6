// Stand-in for EntityModelSet (Minecraft); not the real library.
// Models here are built in code, so it holds none.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
