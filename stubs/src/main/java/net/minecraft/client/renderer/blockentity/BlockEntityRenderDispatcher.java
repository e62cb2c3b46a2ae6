// Stand-in for BlockEntityRenderDispatcher (Minecraft); not the real library.
// No block entities are drawn here.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
