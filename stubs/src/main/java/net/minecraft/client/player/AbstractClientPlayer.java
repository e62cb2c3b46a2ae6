// Stand-in for AbstractClientPlayer (Minecraft client); not the real library.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it (the local one, or a copy of another). */
public class AbstractClientPlayer extends Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public AbstractClientPlayer(ClientLevel level, String name) { super(level, name); }

    /**
     * This always returns the default wide skin, unlike Minecraft, which uses each player's own
     * skin.
     */
    public ResourceLocation m_108560_() { return DEFAULT_SKIN; }
}
