package com.velletec.client.fx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The mod's own render types: additive, full-bright energy quads. */
public final class VPRenderTypes {

    /** One type per texture; render types batch by identity, so each is made once. */
    private static final Map<ResourceLocation, RenderType> GLOW = new HashMap<>();

    private VPRenderTypes() {}

    /**
     * Additive glow in the entity vertex format (position, colour, uv, overlay, light, normal):
     * colour adds onto what is behind, both faces draw, and no depth is written so overlapping
     * layers all show.
     */
    public static RenderType glow(ResourceLocation texture) {
        // Setup and clear run around each batch of this type. Clear must undo every setup change,
        // or later types inherit additive blending, no culling and no depth writes.
        return GLOW.computeIfAbsent(texture, t -> new RenderType("velletec_glow(" + t + ")",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, () -> {
                    RenderSystem.setShaderTexture(0, t);
                    RenderSystem.enableBlend();
                    // SRC_ALPHA, ONE keeps the destination whole and adds the source scaled by its
                    // alpha, so overlaps only brighten and nothing darkens.
                    RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                    RenderSystem.disableCull();
                    RenderSystem.depthMask(false);
                }, VPRenderTypes::resetBlend));
    }

    /** Back to the default state: blending off with the default function, culling and depth writes on. */
    public static void resetBlend() {
        // Mirrors the four changes in glow's setup, one for one.
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
    }
}
