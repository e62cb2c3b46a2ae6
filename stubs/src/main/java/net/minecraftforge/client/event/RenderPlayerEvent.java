// Stand-in for RenderPlayerEvent (Forge client); not the real library.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted around drawing a player (Pre before, Post after). */
public class RenderPlayerEvent extends Event {
    private final Player player;
    private final PlayerRenderer renderer;
    private final float partialTick;
    private final PoseStack poseStack;

    /**
     * Forge's constructor also takes a MultiBufferSource and packed light, with getters for both;
     * this stub has neither.
     */
    public RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack) {
        this.player = player; this.renderer = renderer; this.partialTick = partialTick; this.poseStack = poseStack;
    }

    public Player getEntity() { return player; }
    public PlayerRenderer getRenderer() { return renderer; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }

    /** Cancel to skip drawing the player. */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player p, PlayerRenderer r, float pt, PoseStack ps) { super(p, r, pt, ps); }

        @Override public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player p, PlayerRenderer r, float pt, PoseStack ps) { super(p, r, pt, ps); }
    }
}
