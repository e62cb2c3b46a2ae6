/*
 * Reads a binary body mesh into named bones, each holding three flat vertex arrays, links the
 * bones into a parent/child tree, and streams those arrays into a vertex consumer under a pose the
 * caller supplies. load parses the whole file first and resolves parents only afterwards, so a
 * bone may name a parent that appears later in the file. draw and drawTinted both walk a bone's
 * layer eleven floats at a time and differ only in colour and alpha. The two static of methods
 * cache one mesh per suit or per resource location, and remember failures too, until clear()
 * empties every cache.
 */
package com.velletec.client.suit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.velletec.VelleTec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The body-suit mesh (.vpm): one flat array of finished vertices per bone
 * per layer.
 *
 * Per vertex, in the bone's own pivot space:
 *   position   3 floats
 *   normal     3 floats
 *   texcoord   2 floats
 *   colour     3 floats
 */
public final class SuitMesh {

    /** The three layers inside every bone. */
    public static final int SKIN = 0;
    public static final int VEINS = 1;
    public static final int SOLID = 2;

    /**
     * Floats per vertex are 3 position, 3 normal, 2 texcoord and 3 colour, which makes 11 and puts
     * them at offsets 0–2, 3–5, 6–7 and 8–10 within each vertex.
     */
    private static final int STRIDE = 11;

    /** One bone: a pivot and up to three layers of ready vertices. */
    public static final class Part {
        public final String name;
        public final float px, py, pz;
        /**
         * Holds the parent bone's name as read from the file; an empty string, or a name with no
         * matching bone, leaves this bone as a root that no other bone lists as a child.
         */
        final String parent;
        /**
         * Indexed by SKIN, VEINS and SOLID, and each array holds quads × 4 vertices × STRIDE
         * floats.
         */
        final float[][] layers = new float[3][];
        /**
         * load fills this only after every bone has been read.
         */
        public final List<Part> children = new ArrayList<>();

        Part(String name, String parent, float px, float py, float pz) {
            this.name = name;
            this.parent = parent;
            this.px = px;
            this.py = py;
            this.pz = pz;
        }
    }

    private final Map<String, Part> parts = new HashMap<>();

    private SuitMesh() {}

    public Part bone(String name) {
        // Returns null for a name the file did not contain.
        return parts.get(name);
    }

    /** Read one flattened body from the mod's resources. */
    public static SuitMesh load(ResourceLocation location) throws IOException {
        SuitMesh mesh = new SuitMesh();
        Resource resource = Minecraft.m_91087_().m_91098_().m_215593_(location);
        try (DataInputStream in =
                new DataInputStream(new BufferedInputStream(resource.m_215507_()))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            // The first four bytes must be this ASCII tag, and anything else fails the load before
            // any bone is read.
            if (!"VPM1".equals(new String(magic, StandardCharsets.US_ASCII))) {
                throw new IOException("not a Void Powers mesh: " + location);
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Part part =
                        new Part(
                                in.readUTF(), in.readUTF(),
                                in.readFloat(), in.readFloat(), in.readFloat());
                for (int layer = 0; layer < 3; layer++) {
                    int quads = in.readInt();
                    // Each quad is four vertices of STRIDE four-byte floats, so 176 bytes per
                    // quad; for example, 10 quads read 1760 bytes into 440 floats.
                    byte[] bytes = new byte[quads * 4 * STRIDE * Float.BYTES];
                    in.readFully(bytes);
                    float[] data = new float[quads * 4 * STRIDE];
                    // ByteBuffer is big-endian by default, matching how DataInputStream reads the
                    // other fields, so the file's floats must be big-endian too.
                    ByteBuffer.wrap(bytes).asFloatBuffer().get(data);
                    part.layers[layer] = data;
                }
                // A repeated bone name replaces the earlier bone in the map.
                mesh.parts.put(part.name, part);
            }
        }
        // Linking runs only after the whole file is read, so a child listed before its parent
        // still finds it.
        for (Part part : mesh.parts.values()) {
            Part parent = part.parent.isEmpty() ? null : mesh.parts.get(part.parent);
            if (parent != null) {
                parent.children.add(part);
            }
        }
        return mesh;
    }

    /** Emit one layer using the caller's pose and the mesh's own colours. */
    public static void draw(
            Part part, int layer, PoseStack.Pose pose, VertexConsumer out,
            int light, int overlay) {
        float[] d = part.layers[layer];
        if (d == null) {
            return;
        }
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // Each pass emits one vertex, and a layer with zero quads is an empty array that emits
        // nothing.
        for (int i = 0; i < d.length; i += STRIDE) {
            // Colour comes from offsets 8–10 with alpha fixed at 1, light and overlay are the same
            // for every vertex, and the normal goes through the pose's normal matrix.
            out.m_252986_(m, d[i], d[i + 1], d[i + 2])
                    .m_85950_(d[i + 8], d[i + 9], d[i + 10], 1f)
                    .m_7421_(d[i + 6], d[i + 7])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(n, d[i + 3], d[i + 4], d[i + 5])
                    .m_5752_();
        }
    }

    /** Like draw, with the vertex colours multiplied by a tint and the given alpha. */
    public static void drawTinted(
            Part part, int layer, PoseStack.Pose pose, VertexConsumer out,
            int light, int overlay, float r, float g, float b, float a) {
        float[] d = part.layers[layer];
        if (d == null) {
            return;
        }
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        for (int i = 0; i < d.length; i += STRIDE) {
            // Each stored channel is scaled by the tint, so a stored red of 0.5 with r = 0.8 gives
            // 0.4; alpha is a alone and is not multiplied.
            out.m_252986_(m, d[i], d[i + 1], d[i + 2])
                    .m_85950_(d[i + 8] * r, d[i + 9] * g, d[i + 10] * b, a)
                    .m_7421_(d[i + 6], d[i + 7])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(n, d[i + 3], d[i + 4], d[i + 5])
                    .m_5752_();
        }
    }

    // One mesh per suit, kept until clear(); a failed load is not retried.
    private static final Map<SuitState.Suit, SuitMesh> LOADED =
            new EnumMap<>(SuitState.Suit.class);
    private static final Set<SuitState.Suit> FAILED = EnumSet.noneOf(SuitState.Suit.class);

    public static SuitMesh of(SuitState.Suit suit) {
        SuitMesh mesh = LOADED.get(suit);
        // A suit in FAILED skips loading and returns null on every call until clear().
        if (mesh == null && !FAILED.contains(suit)) {
            try {
                mesh = load(suit.mesh);
                LOADED.put(suit, mesh);
            } catch (IOException | RuntimeException e) {
                VelleTec.LOGGER.error("Couldn't load the {} body", suit, e);
                FAILED.add(suit);
            }
        }
        return mesh;
    }

    /** A mesh by file, for bodies outside the suit enum. */
    private static final Map<ResourceLocation, SuitMesh> BY_LOCATION = new HashMap<>();

    public static SuitMesh of(ResourceLocation location) {
        // Uses containsKey rather than a null check, because a failed load is cached as null and
        // must not be retried.
        if (BY_LOCATION.containsKey(location)) {
            return BY_LOCATION.get(location);
        }
        SuitMesh mesh = null;
        try {
            mesh = load(location);
        } catch (IOException | RuntimeException e) {
            VelleTec.LOGGER.error("Couldn't load {}", location, e);
        }
        // Stores the mesh, or null after a failure, so the next call returns it without loading.
        BY_LOCATION.put(location, mesh);
        return mesh;
    }

    /** Drops every cached mesh, so the next lookup loads it again. */
    public static void clear() {
        // Emptying both caches and the failure set together means suits that failed earlier are
        // tried again.
        LOADED.clear();
        FAILED.clear();
        BY_LOCATION.clear();
    }
}
