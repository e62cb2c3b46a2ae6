// Stand-in for IEffect (Photon); not the real library.
package com.lowdragmc.photon.client.fx;

import net.minecraft.world.level.Level;

/** What an emitter plays in; here only its level. */
@FunctionalInterface
public interface IEffect {
    Level getLevel();
}
