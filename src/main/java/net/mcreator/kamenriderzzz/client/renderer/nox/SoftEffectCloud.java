/*
 * Emits one wobbling soft disc as quads into the caller's consumer, in the plane spanned by the
 * right and up vectors around center. Angles are computed once up front. Each call then turns the
 * colour into bytes, builds a core alpha and a 38% middle alpha, and walks the ring twice, joining
 * each pair of neighbouring rim points into one quad per band.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/**
 * Soft cloud drawn as two concentric rings of 8-segment quads, fading from an opaque core to a
 * transparent rim, with a threefold wobble driven by the phase.
 */
public final class SoftEffectCloud {
	private static final int SEGMENTS = 8;
	private static final double[] COS = new double[SEGMENTS + 1];
	private static final double[] SIN = new double[SEGMENTS + 1];
	private static final double[] COS3 = new double[SEGMENTS + 1];
	private static final double[] SIN3 = new double[SEGMENTS + 1];

	static {
		for (int i = 0; i <= SEGMENTS; i++) {
			// Taking i modulo SEGMENTS makes entry 8 repeat entry 0, so the last quad ends exactly
			// on the first point and the ring closes without a seam.
			double angle = (i % SEGMENTS) * Math.PI * 2.0D / SEGMENTS;
			COS[i] = Math.cos(angle);
			SIN[i] = Math.sin(angle);
			COS3[i] = Math.cos(angle * 3.0D);
			SIN3[i] = Math.sin(angle * 3.0D);
		}
	}

	private SoftEffectCloud() {
	}

	public static void draw(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			double r, double g, double b, double alpha, double phase) {
		// Nearly invisible clouds emit no vertices at all.
		if (alpha < 0.002D) {
			return;
		}
		int red = (int) (r * 255.0D);
		int green = (int) (g * 255.0D);
		int blue = (int) (b * 255.0D);
		int core = opacity(alpha);
		int middle = opacity(alpha * 0.38D);
		double sinPhase = Math.sin(phase);
		double cosPhase = Math.cos(phase);

		for (int layer = 0; layer < 2; layer++) {
			double inner = layer == 0 ? 0.00D : 0.45D;
			double outer = layer == 0 ? 0.45D : 1.00D;
			int innerAlpha = layer == 0 ? core : middle;
			int outerAlpha = layer == 0 ? middle : 0;
			// The start point equals point 0's position: there SIN3 is 0 and COS3 is 1, which
			// gives a spike of 1 + 0.13 * sinPhase.
			double radius = 1.0D + 0.13D * sinPhase;
			double px = right.x * radius;
			double py = right.y * radius;
			double pz = right.z * radius;

			for (int point = 1; point <= SEGMENTS; point++) {
				double spike = 1.0D + 0.13D * (SIN3[point] * cosPhase + COS3[point] * sinPhase);
				double nx = (right.x * COS[point] + up.x * SIN[point]) * spike;
				double ny = (right.y * COS[point] + up.y * SIN[point]) * spike;
				double nz = (right.z * COS[point] + up.z * SIN[point]) * spike;
				// Corners run inner then outer on the previous point, then outer then inner on the
				// next, keeping one winding; the second band's outer rim has alpha 0.
				vertex(out, pose, center, px, py, pz, inner, red, green, blue, innerAlpha);
				vertex(out, pose, center, px, py, pz, outer, red, green, blue, outerAlpha);
				vertex(out, pose, center, nx, ny, nz, outer, red, green, blue, outerAlpha);
				vertex(out, pose, center, nx, ny, nz, inner, red, green, blue, innerAlpha);
				px = nx;
				py = ny;
				pz = nz;
			}
		}
	}

	private static int opacity(double alpha) {
		return (int) (255.0D * Math.max(0.0D, Math.min(1.0D, alpha)));
	}

	/**
	 * The right, up and forward arguments carry the x, y and z of the rim offset, each scaled by
	 * the band radius.
	 */
	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double right,
			double up, double forward, double radius, int r, int g, int b, int a) {
		out.addVertex(pose, (float) (center.x + right * radius), (float) (center.y + up * radius),
				(float) (center.z + forward * radius)).setColor(r, g, b, a);
	}
}
