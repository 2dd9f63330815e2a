/*
 * Builds a 96x96 white smoke texture on the first request and caches it for later calls. It then
 * draws the texture as one quad spanned by the given axes, rotated by the turbulence value. The
 * texture's alpha holds the same threefold-wobbled soft disc profile that SoftEffectCloud draws
 * with geometry, and vertex colour tints it.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox.midnight;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class MidnightTornadoSprite {
	private static ResourceLocation texture;

	private MidnightTornadoSprite() {
	}

	static ResourceLocation texture() {
		if (texture != null) return texture;
		int size = 96;
		NativeImage image = new NativeImage(size, size, false);
		for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) {
			// Pixel centres map to about -1.16 to 1.16, so the unit-radius shape fits with a
			// margin; draw scales its axes by the same 1.16 so the texture and world sizes match.
			double u = ((x + .5) / size * 2 - 1) * 1.16;
			double v = ((y + .5) / size * 2 - 1) * 1.16;
			double angle = Math.atan2(v, u);
			double radius = Math.sqrt(u * u + v * v) / (1 + .13 * Math.sin(angle * 3));
			// Alpha falls linearly from 1 at the centre to 0.38 at radius 0.45, then to 0 at
			// radius 1; beyond that it goes negative and is clamped to 0.
			double alpha = radius < .45 ? 1 - .62 * radius / .45 : .38 * (1 - radius) / .55;
			int a = (int) (255 * Math.max(0, Math.min(1, alpha)));
			image.setPixelRGBA(x, y, (a << 24) | 0xFFFFFF);
		}
		DynamicTexture dynamic = new DynamicTexture(image);
		dynamic.setFilter(true, false);
		texture = Minecraft.getInstance().getTextureManager().register("midnight_tornado_smoke", dynamic);
		return texture;
	}

	static void draw(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 rightAxis, Vec3 upAxis, double r, double g, double b, double alpha, double turbulence) {
		if (alpha < .002) return;
		// Rotates the quad's axes by -turbulence / 3 radians within their own plane.
		double angle = -turbulence / 3;
		double rotCos = Math.cos(angle) * 1.16, rotSin = Math.sin(angle) * 1.16;
		double rx = rightAxis.x * rotCos + upAxis.x * rotSin;
		double ry = rightAxis.y * rotCos + upAxis.y * rotSin;
		double rz = rightAxis.z * rotCos + upAxis.z * rotSin;
		double ux = upAxis.x * rotCos - rightAxis.x * rotSin;
		double uy = upAxis.y * rotCos - rightAxis.y * rotSin;
		double uz = upAxis.z * rotCos - rightAxis.z * rotSin;
		int rr = (int) (r * 255), gg = (int) (g * 255), bb = (int) (b * 255), aa = (int) (Math.max(0, Math.min(1, alpha)) * 255);
		vertex(out, pose, center.x - rx - ux, center.y - ry - uy, center.z - rz - uz, 0, 0, rr, gg, bb, aa);
		vertex(out, pose, center.x + rx - ux, center.y + ry - uy, center.z + rz - uz, 1, 0, rr, gg, bb, aa);
		vertex(out, pose, center.x + rx + ux, center.y + ry + uy, center.z + rz + uz, 1, 1, rr, gg, bb, aa);
		vertex(out, pose, center.x - rx + ux, center.y - ry + uy, center.z - rz + uz, 0, 1, rr, gg, bb, aa);
	}

	private static void vertex(VertexConsumer out, PoseStack.Pose pose, double x, double y, double z, float u, float v, int r, int g, int b, int a) {
		out.addVertex(pose, (float) x, (float) y, (float) z).setUv(u, v).setColor(r, g, b, a);
	}
}
