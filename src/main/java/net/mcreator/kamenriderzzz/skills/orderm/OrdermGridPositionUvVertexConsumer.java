package net.mcreator.kamenriderzzz.skills.orderm;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Wraps a grid buffer so the model's own UVs are replaced by UVs taken from the vertex position,
 * projected on the plane the face looks along. The grid texture then tiles evenly over every face
 * whatever the model's texture layout is. A vertex is held until its normal arrives, because the
 * normal is written last and picks the projection plane.
 */
public final class OrdermGridPositionUvVertexConsumer implements VertexConsumer {
	/**
	 * Grid cells per block: the texture repeats every quarter block.
	 */
	private static final float UV_SCALE = 4.0F;

	private final VertexConsumer delegate;
	/**
	 * These fields hold the pending vertex. They are never reset, so a value not set again carries
	 * over from the previous vertex. Colour starts as opaque white.
	 */
	private float x;
	private float y;
	private float z;
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	private int alpha = 255;
	private int overlayU;
	private int overlayV;
	private int lightU;
	private int lightV;

	public OrdermGridPositionUvVertexConsumer(VertexConsumer delegate) {
		this.delegate = delegate;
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

	/**
	 * The model's UV is ignored; the grid UV is computed from the position in setNormal.
	 */
	@Override
	public VertexConsumer setUv(float u, float v) {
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

	/**
	 * Projects along the normal's largest axis: a face looking along X takes Z and Y, along Y
	 * takes X and Z, along Z takes X and Y. Then the whole vertex goes to the wrapped buffer.
	 */
	@Override
	public VertexConsumer setNormal(float nx, float ny, float nz) {
		// Nothing reaches the wrapped buffer before this call, so each vertex must end with
		// setNormal. Each call emits exactly one vertex.
		float ax = Math.abs(nx);
		float ay = Math.abs(ny);
		float az = Math.abs(nz);
		float u;
		float v;
		// The >= comparisons break ties: equal X and Y picks X, and equal Y and Z picks Y.
		if (ax >= ay && ax >= az) {
			u = z;
			v = y;
		} else if (ay >= az) {
			u = x;
			v = z;
		} else {
			u = x;
			v = y;
		}
		// For example, u = 0.3 gives a UV of 1.2, so one block spans four repeats. V is negated
		// because texture V grows downward while world Y grows up.
		delegate.addVertex(x, y, z).setColor(red, green, blue, alpha).setUv(u * UV_SCALE, -v * UV_SCALE).setUv1(overlayU, overlayV).setUv2(lightU, lightV).setNormal(nx, ny, nz);
		return this;
	}
}
