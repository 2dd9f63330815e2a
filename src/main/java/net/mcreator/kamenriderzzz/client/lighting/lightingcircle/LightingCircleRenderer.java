/*
 * Turns a circle bolt's points and branches into coloured quads for a VertexConsumer, using a pose
 * the caller supplies. For each pair of neighbouring points it draws a wide glow quad, then a
 * narrow core quad over it. Each branch then gets one quad scaled by its own thickness factor.
 * Every vertex is full-bright, and a fade of 0.02 or less draws nothing.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;

/**
 * Draws one circle bolt as flat quads in world coordinates, a wide orange glow under a thin bright
 * core, like the other plasma bolts.
 */
final class LightingCircleRenderer {
	private LightingCircleRenderer() {
	}

	static void renderBolt(PoseStack.Pose pose, VertexConsumer consumer, LightingCircleBolt bolt) {
		float fade = bolt.fade();
		if (fade <= 0.02F)
			return;
		// A bolt with n points gives n - 1 segments; with fewer than two points no core is drawn,
		// though branches still are.
		for (int i = 0; i < bolt.points.size() - 1; i++) {
			LightingCircleBolt.Point a = bolt.points.get(i);
			LightingCircleBolt.Point b = bolt.points.get(i + 1);
			// Glow is 1.55 times the bolt thickness; at fade 0.5 its alpha is 105, and the core's
			// is 127.
			drawSegment(pose, consumer, a, b, bolt.thickness * 1.55F, 0xFF, 0xBE, 0x19, alpha(210.0F * fade));
			drawSegment(pose, consumer, a, b, bolt.thickness * 0.62F, 0xFF, 0xFF, 0xE1, alpha(255.0F * fade));
		}
		for (LightingCircleBolt.Branch branch : bolt.branches) {
			drawSegment(pose, consumer, branch.start(), branch.end(), bolt.thickness * branch.thicknessScale(), 0xFF, 0xD4, 0x37, alpha(180.0F * fade));
		}
	}

	private static void drawSegment(PoseStack.Pose pose, VertexConsumer consumer, LightingCircleBolt.Point a, LightingCircleBolt.Point b, float thickness, int red, int green, int blue, int alpha) {
		float dx = b.x() - a.x();
		float dz = b.z() - a.z();
		float horizontal = Mth.sqrt(dx * dx + dz * dz);
		// The side offset is perpendicular to the segment in the horizontal plane; a purely
		// vertical segment has no horizontal direction, so it offsets along x instead.
		float nx = horizontal < 0.0001F ? thickness : -dz / horizontal * thickness;
		float nz = horizontal < 0.0001F ? 0.0F : dx / horizontal * thickness;
		// Both edges are also raised or lowered by the thickness, so the quad is slanted and still
		// visible from above. The four corners go round in order.
		vertex(consumer, pose, a.x() + nx, a.y() + thickness, a.z() + nz, red, green, blue, alpha);
		vertex(consumer, pose, b.x() + nx, b.y() + thickness, b.z() + nz, red, green, blue, alpha);
		vertex(consumer, pose, b.x() - nx, b.y() - thickness, b.z() - nz, red, green, blue, alpha);
		vertex(consumer, pose, a.x() - nx, a.y() - thickness, a.z() - nz, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
	}

	private static int alpha(float value) {
		// The cast truncates, so 254.9 becomes 254; the clamp keeps results in the 0 to 255 colour
		// range.
		return Mth.clamp((int) value, 0, 255);
	}
}
