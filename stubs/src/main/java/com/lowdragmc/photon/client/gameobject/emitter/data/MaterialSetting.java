// Stand-in for MaterialSetting (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.mojang.blaze3d.platform.GlStateManager;

/** Texture and GL state an emitter draws with; only the texture is kept, for the record (nothing is drawn). */
public class MaterialSetting {
    public TextureMaterial material;
    private final BlendMode blendMode = new BlendMode();

    public void setMaterial(TextureMaterial material) {
        this.material = material;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    /** File name of the texture without folder and extension ("spark"), for the host's record. */
    public String textureName() {
        if (material == null) return "none";
        String p = material.texture.m_135815_();
        return p.substring(p.lastIndexOf('/') + 1).replace(".png", "");
    }

    public void setDepthMask(boolean depthMask) {}

    public void setCull(boolean cull) {}

    public static class BlendMode {
        public void setEnableBlend(boolean enable) {}

        public void setSrcColorFactor(GlStateManager.SourceFactor f) {}

        public void setDstColorFactor(GlStateManager.DestFactor f) {}
    }
}
