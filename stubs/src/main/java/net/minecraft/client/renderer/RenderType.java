// Stand-in for RenderType (Minecraft); not the real library.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderRecord;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named way to draw: vertex format, primitive mode, and the GL state set up around each draw. */
public class RenderType {
    private static final int ONE = 1, SRC_ALPHA = 0x302, ONE_MINUS_SRC_ALPHA = 0x303;
    private static final int[] TRANSLUCENT = {SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ONE_MINUS_SRC_ALPHA};
    private static final int[] ADDITIVE = {ONE, ONE, ONE, ONE};
    private static final Map<String, RenderType> TEXTURED = new HashMap<>();
    private static final RenderType LIGHTNING = make("lightning", null, DefaultVertexFormat.f_85815_,
            new int[]{SRC_ALPHA, ONE, SRC_ALPHA, ONE}, true, true);

    final String name;
    final VertexFormat format;
    final VertexFormat.Mode mode;
    private final Runnable setup, clear;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, Runnable setup, Runnable clear) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.setup = setup;
        this.clear = clear;
    }

    /** Ends the builder and, if it holds vertices, draws them between the setup and clear of this type. */
    void draw(BufferBuilder builder) {
        BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
        if (buffer.vertexCount() == 0) return;
        // No quads are sorted before the draw, unlike Minecraft, which sorts translucent types
        // such as entity_translucent back to front on upload.
        setup.run();
        RenderRecord.draw(buffer.label());
        clear.run();
    }

    @Override public String toString() { return name; }

    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture, TRANSLUCENT, false, true); }
    public static RenderType m_234338_(ResourceLocation texture) { return entity("entity_translucent_emissive", texture, TRANSLUCENT, false, false); }
    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, null, false, true); }
    public static RenderType m_110488_(ResourceLocation texture) { return entity("eyes", texture, ADDITIVE, true, false); }
    public static RenderType m_110502_() { return LIGHTNING; }

    /** Additive energy shell; u, v scroll its texture (a texture matrix nothing here samples). */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        return make("energy_swirl(" + texture + ")", texture, DefaultVertexFormat.f_85812_, ADDITIVE, false, false);
    }

    private static RenderType entity(String kind, ResourceLocation texture, int[] blend, boolean cull, boolean depthWrite) {
        return TEXTURED.computeIfAbsent(kind + "(" + texture + ")",
                name -> make(name, texture, DefaultVertexFormat.f_85812_, blend, cull, depthWrite));
    }

    private static RenderType make(String name, ResourceLocation texture, VertexFormat format, int[] blend,
            boolean cull, boolean depthWrite) {
        // Setup sets only texture, blend, cull and depth mask; Minecraft's composite render state
        // also picks a shader program, lightmap and overlay.
        return new RenderType(name, format, VertexFormat.Mode.QUADS, () -> {
            if (texture != null) RenderSystem.setShaderTexture(0, texture);
            if (blend != null) {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(blend[0], blend[1], blend[2], blend[3]);
            }
            if (!cull) RenderSystem.disableCull();
            if (!depthWrite) RenderSystem.depthMask(false);
        }, () -> {
            if (blend != null) {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            }
            if (!cull) RenderSystem.enableCull();
            if (!depthWrite) RenderSystem.depthMask(true);
        });
    }
}
