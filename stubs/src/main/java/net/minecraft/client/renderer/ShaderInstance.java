// Stand-in for ShaderInstance (Minecraft); not the real library.
// No GL: a shader is its declared uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderRecord;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Reads assets/<ns>/shaders/core/<name>.json: its vertex and fragment programs must exist, and its
 *  "uniforms" list becomes the uniforms that can be set. */
public class ShaderInstance {
    private static final AbstractUniform UNDECLARED = new AbstractUniform();

    /** ModelViewMat and ProjMat, or null when the shader does not declare them. */
    public final Uniform f_173308_, f_173309_;
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        name = id.toString();
        JsonObject json;
        try (Reader in = new InputStreamReader(provider.m_215593_(core(id, ".json")).m_215507_(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
            // This only checks that the program files exist. Minecraft compiles and links them,
            // and fails on GLSL errors.
            for (String stage : new String[]{"vertex", "fragment"})
                provider.m_215593_(core(new ResourceLocation(json.get(stage).getAsString()), stage.equals("vertex") ? ".vsh" : ".fsh"))
                        .m_215507_().close();
            if (json.has("uniforms")) for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                var values = u.getAsJsonArray("values");
                float[] v = new float[values.size()];
                for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                uniforms.put(u.get("name").getAsString(), new Uniform(name, u.get("name").getAsString(), v));
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + id + ": " + e.getMessage(), e);
        }
        f_173308_ = uniforms.get("ModelViewMat");
        f_173309_ = uniforms.get("ProjMat");
    }

    /** A built-in core shader with the matrices and a colour modulator. */
    ShaderInstance(String name) {
        this.name = name;
        float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        uniforms.put("ModelViewMat", f_173308_ = new Uniform(name, "ModelViewMat", identity));
        uniforms.put("ProjMat", f_173309_ = new Uniform(name, "ProjMat", identity));
        uniforms.put("ColorModulator", new Uniform(name, "ColorModulator", new float[]{1, 1, 1, 1}));
    }

    private static ResourceLocation core(ResourceLocation id, String ext) {
        return new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ext);
    }

    public String m_173365_() { return name; }

    /** The named uniform; an undeclared name gets a slot that keeps nothing (noted in the record). */
    public AbstractUniform m_173356_(String uniform) {
        Uniform u = uniforms.get(uniform);
        if (u != null) return u;
        RenderRecord.event("uniform " + name + "." + uniform + " not declared");
        return UNDECLARED;
    }

    public void m_173363_() { RenderRecord.event("apply shader " + name); }
}
