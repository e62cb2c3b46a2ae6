// Stand-in for TextureMaterial (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;

public class TextureMaterial {
    public final ResourceLocation texture;

    public TextureMaterial(ResourceLocation texture) {
        this.texture = texture;
    }
}
