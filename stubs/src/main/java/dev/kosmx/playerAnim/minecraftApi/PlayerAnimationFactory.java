// Stand-in for PlayerAnimationFactory (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Makes one animation layer for a player; registered factories run for every player's stack. */
@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    final class FactoryHolder {
        record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }

        final List<Entry> entries = new ArrayList<>();

        /** A higher priority draws over a lower one. */
        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            entries.add(new Entry(id, priority, factory));
        }
    }
}
