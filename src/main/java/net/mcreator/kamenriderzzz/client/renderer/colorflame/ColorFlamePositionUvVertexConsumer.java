package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Wraps the red flame buffer so the model's UVs are replaced by UVs taken from the vertex position
 * (projected on the plane the face looks along), scrolled upward with the tick time, so the flame
 * texture runs evenly over every armor face. A vertex is held until its normal, written last,
 * arrives.
 */
public final class ColorFlamePositionUvVertexConsumer implements VertexConsumer {
	/**
	 * Texture repeats per block, and how far the flame rises per tick (in texture heights).
	 */
	private static final float UV_SCALE = 2.0F;
	private static final float SCROLL_PER_TICK = 0.03F;

	private final VertexConsumer delegate;
	private final float scroll;
	private float x, y, z;
	/**
	 * White and opaque by default, so a vertex that sets no colour is drawn unchanged.
	 */
	private int red = 255, green = 255, blue = 255, alpha = 255;
	private int overlayU, overlayV, lightU, lightV;

	public ColorFlamePositionUvVertexConsumer(VertexConsumer delegate, float time) {
		this.delegate = delegate;
		// Fixed for this wrapper's lifetime; at time 100 the flame has risen 3 texture heights.
		this.scroll = time * SCROLL_PER_TICK;
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		return this;
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		// The model's UV is dropped on purpose; setNormal writes the position-based UV instead.
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		this.overlayU = u;
		this.overlayV = v;
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		this.lightU = u;
		this.lightV = v;
		return this;
	}

	@Override
	public VertexConsumer setNormal(float nx, float ny, float nz) {
		// The largest normal component tells which axis the face looks along; the other two
		// position axes become u and v.
		float ax = Math.abs(nx), ay = Math.abs(ny), az = Math.abs(nz);
		// An X-facing face, for example normal (1, 0, 0), maps u from z; every other face maps u
		// from x. On ties X wins.
		float u = ax >= ay && ax >= az ? z : x;
		// Only a face that looks mostly up or down maps v from z, so on a side face v follows
		// height.
		float v = ay > ax && ay >= az ? z : y;
		// The vertex is sent only here, so setNormal must be the last call for each vertex. v is
		// negated and scroll added so the flame moves up; UV_SCALE 2 gives two repeats per block.
		delegate.addVertex(x, y, z).setColor(red, green, blue, alpha).setUv(u * UV_SCALE, -v * UV_SCALE + scroll).setUv1(overlayU, overlayV).setUv2(lightU, lightV).setNormal(nx, ny, nz);
		return this;
	}
}
