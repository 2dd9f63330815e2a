package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes every vertex through to the glow buffer but replaces its colour with a green whose alpha
 * pulses with the repair clock.
 */
public final class RecoveryFixGreenVertexConsumer implements VertexConsumer {
	private final VertexConsumer delegate;
	private final int alpha;

	public RecoveryFixGreenVertexConsumer(VertexConsumer delegate, float time) {
		this.delegate = delegate;
		// One pulse about every 1.6 seconds (32 ticks), between alpha 70 and 170.
		this.alpha = (int) (120 + 50 * Math.sin(time * 0.2));
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		// Each method forwards the call and returns this wrapper rather than the delegate's
		// result, so chained calls keep passing through it.
		delegate.addVertex(x, y, z);
		return this;
	}

	/**
	 * The model's own colour is dropped; the item's texture still shows through the green.
	 */
	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		// The model's alpha scales the pulse. At pulse 170, alpha 255 gives 170 and alpha 128
		// gives 170 * 128 / 255 = 85, by integer division.
		delegate.setColor(70, 255, 110, this.alpha * alpha / 255);
		return this;
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		delegate.setUv(u, v);
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		delegate.setUv1(u, v);
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		delegate.setUv2(u, v);
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		delegate.setNormal(x, y, z);
		return this;
	}
}
