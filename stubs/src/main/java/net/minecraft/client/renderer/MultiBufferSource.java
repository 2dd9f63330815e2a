// Stand-in for Minecraft's MultiBufferSource: not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	/** Buffers that swallow every vertex. */
	class BufferSource implements MultiBufferSource {
		@Override
		public VertexConsumer getBuffer(RenderType type) {
			return VertexConsumer.NONE;
		}

		/**
		 * Draws nothing, unlike Minecraft, which draws and clears the batched buffers.
		 */
		public void endBatch() {
		}

		public void endBatch(RenderType type) {
		}
	}
}
