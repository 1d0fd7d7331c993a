// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one buffer per render type; the vertices are drawn when the batch ends. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder b = buffers.computeIfAbsent(type, t -> new BufferBuilder());
            if (!b.building()) b.m_166779_(type.mode(), type.format());
            return b;
        }

        /** endBatch: draws every buffer filled since the last batch, with its render type */
        public void m_109911_() {
            for (Map.Entry<RenderType, BufferBuilder> e : buffers.entrySet())
                if (e.getValue().building()) FrameLog.recordDraw(e.getValue().m_231175_(), "render type " + e.getKey());
        }
    }
}
