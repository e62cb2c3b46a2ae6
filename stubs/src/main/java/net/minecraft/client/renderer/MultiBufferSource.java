// Stand-in for MultiBufferSource (Minecraft); not the real library.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Keeps one building buffer per render type until a flush draws it (in the order first asked for). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return pending.computeIfAbsent(type, t -> {
                BufferBuilder b = new BufferBuilder();
                b.begin(t.mode, t.format, t.name);
                return b;
            });
        }

        public void m_109911_() { new ArrayList<>(pending.keySet()).forEach(this::m_109912_); }

        public void m_109912_(RenderType type) {
            BufferBuilder b = pending.remove(type);
            if (b != null) type.draw(b);
        }
    }
}
