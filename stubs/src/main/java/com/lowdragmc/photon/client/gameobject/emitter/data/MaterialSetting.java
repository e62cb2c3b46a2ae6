// Stand-in for MaterialSetting (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.mojang.blaze3d.platform.GlStateManager;

/** Texture and GL state an emitter draws with. */
public class MaterialSetting {
    public TextureMaterial material;
    public boolean depthMask = true, cull = true;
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

    public void setDepthMask(boolean depthMask) {
        this.depthMask = depthMask;
    }

    public void setCull(boolean cull) {
        this.cull = cull;
    }

    public static class BlendMode {
        public boolean enableBlend;
        public GlStateManager.SourceFactor srcColorFactor;
        public GlStateManager.DestFactor dstColorFactor;

        public void setEnableBlend(boolean enable) {
            enableBlend = enable;
        }

        public void setSrcColorFactor(GlStateManager.SourceFactor f) {
            srcColorFactor = f;
        }

        public void setDstColorFactor(GlStateManager.DestFactor f) {
            dstColorFactor = f;
        }
    }
}
