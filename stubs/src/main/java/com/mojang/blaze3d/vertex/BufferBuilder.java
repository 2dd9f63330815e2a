// Stand-in for Blaze3D's BufferBuilder: not its code. Counts the vertices; nothing is drawn.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
	private int vertices;

	public int vertexCount() {
		return vertices;
	}

	/**
	 * Gives a mesh even with no vertices, where Blaze3D throws for an empty buffer.
	 */
	public MeshData buildOrThrow() {
		return new MeshData();
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		vertices++;
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		return this;
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		return this;
	}
}
