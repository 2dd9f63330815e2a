/*
 * Keeps a client-side list of expanding red ring effects, which add fills from decoded packets,
 * onClientTick ages once per tick and onRenderLevel draws every frame after translucent blocks.
 * Each shockwave is removed once its age passes its duration, and the whole list is emptied when
 * there is no local player or on logout. Rendering blends between ticks with the partial tick,
 * builds two axes lying in the plane perpendicular to the stored normal, and draws two quad rings
 * per shockwave into the lightning render type, flushing that batch before returning.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WingFlyShockwaveClient {
	/**
	 * Quads per ring; each ring emits four vertices per segment, so 256 vertices.
	 */
	private static final int SEGMENTS = 64;
	/**
	 * Packed block and sky light both at maximum, so the rings ignore world lighting.
	 */
	private static final int LIGHT = 0xF000F0;
	/**
	 * Shared state; add runs through enqueueWork, and tick and render events also run on the
	 * client thread, so all access is on one thread.
	 */
	private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();

	private WingFlyShockwaveClient() {
	}

	static void add(WingFlyShockwavePacket packet) {
		Vec3 normal = new Vec3(packet.normalX(), packet.normalY(), packet.normalZ());
		// The squared-length test treats normals shorter than 0.01 as zero and falls back to +Z
		// instead of normalizing them.
		if (normal.lengthSqr() < 1.0E-4D) {
			normal = new Vec3(0, 0, 1);
		} else {
			normal = normal.normalize();
		}
		// A duration of zero or below becomes 1, so the division in render never divides by zero.
		SHOCKWAVES.add(new Shockwave(new Vec3(packet.x(), packet.y(), packet.z()), normal, packet.radius(), Math.max(1, packet.durationTicks())));
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		// No player means no world is loaded, so pending effects are dropped.
		if (Minecraft.getInstance().player == null) {
			SHOCKWAVES.clear();
			return;
		}
		Iterator<Shockwave> iterator = SHOCKWAVES.iterator();
		while (iterator.hasNext()) {
			Shockwave shockwave = iterator.next();
			shockwave.age++;
			// A 10-tick wave survives ages 1 to 10 and is removed when its age reaches 11.
			if (shockwave.age > shockwave.durationTicks) {
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SHOCKWAVES.isEmpty()) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null) {
			return;
		}

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		poseStack.pushPose();
		// Ring vertices are built in world coordinates, so shifting by the negative camera
		// position makes them camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);

		for (Shockwave shockwave : SHOCKWAVES) {
			render(consumer, poseStack.last(), shockwave, partialTick);
		}

		poseStack.popPose();
		// Flushing here makes the rings draw at this stage rather than with a later batch.
		bufferSource.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		SHOCKWAVES.clear();
	}

	private static void render(VertexConsumer consumer, PoseStack.Pose pose, Shockwave shockwave, float partialTick) {
		// Blends in the partial tick, for example age 5, partial 0.5 and duration 10 gives 0.55;
		// the clamp covers the final tick where age equals duration.
		float progress = Math.min(1.0F, (shockwave.age + partialTick) / shockwave.durationTicks);
		// Quadratic ease-out that fast at first, so progress 0.5 gives 0.75.
		float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
		// The radius grows from 6% to 110% of the packet radius, for example eased 0.75 gives 0.84
		// times radius.
		float radius = shockwave.radius * (0.06F + eased * 1.04F);
		// The band thins from 0.52 to 0.18 while alpha fades from 235 to 0.
		float thickness = 0.18F + (1.0F - progress) * 0.34F;
		int alpha = Mth.clamp((int) (235.0F * (1.0F - progress)), 0, 255);

		// World up crossed with the normal lies in the ring plane; for a vertical normal the
		// product is near zero, so X is used instead.
		Vec3 right = new Vec3(0, 1, 0).cross(shockwave.normal);
		right = right.lengthSqr() < 1.0E-4D ? new Vec3(1, 0, 0) : right.normalize();
		// Completes the pair of in-plane axes that point() uses for cosine and sine.
		Vec3 up = shockwave.normal.cross(right).normalize();
		// Lifted 0.03 along the normal, with the inner ring a further 0.015, so the two rings
		// never share a plane.
		Vec3 center = shockwave.center.add(shockwave.normal.scale(0.03D));

		drawRing(consumer, pose, center, right, up, radius, thickness, alpha, false);
		// The inner highlight uses 72% of the radius, 32% of the thickness, alpha raised by 30 and
		// capped at 255, and the opposite winding.
		drawRing(consumer, pose, center.add(shockwave.normal.scale(0.015D)), right, up, radius * 0.72F, thickness * 0.32F, Math.min(255, alpha + 30), true);
	}

	/**
	 * Draws an annulus as SEGMENTS quads between inner and outer radii; the inner edge is bright
	 * red and the outer edge is darker with 55 less alpha. Reverse flips the vertex order, and
	 * with it the winding and the facing of each quad.
	 */
	private static void drawRing(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, float thickness, int alpha, boolean reverse) {
		// Keeps the inner edge at least 0.03 from the centre, so a thin early ring never crosses
		// itself.
		float inner = Math.max(0.03F, radius - thickness);
		float outer = radius + thickness;
		int innerColor = argb(alpha, 255, 24, 24);
		int outerColor = argb(Math.max(0, alpha - 55), 150, 0, 0);
		for (int segment = 0; segment < SEGMENTS; segment++) {
			double a = (Math.PI * 2.0D) * segment / SEGMENTS;
			double b = (Math.PI * 2.0D) * (segment + 1) / SEGMENTS;
			Vec3 outerA = point(center, right, up, a, outer);
			Vec3 outerB = point(center, right, up, b, outer);
			Vec3 innerB = point(center, right, up, b, inner);
			Vec3 innerA = point(center, right, up, a, inner);
			if (reverse) {
				vertex(consumer, pose, innerA, innerColor);
				vertex(consumer, pose, innerB, innerColor);
				vertex(consumer, pose, outerB, outerColor);
				vertex(consumer, pose, outerA, outerColor);
			} else {
				vertex(consumer, pose, outerA, outerColor);
				vertex(consumer, pose, outerB, outerColor);
				vertex(consumer, pose, innerB, innerColor);
				vertex(consumer, pose, innerA, innerColor);
			}
		}
	}

	private static Vec3 point(Vec3 center, Vec3 right, Vec3 up, double angle, float radius) {
		// Point at the given angle and distance on the circle spanned by right and up.
		return center.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int color) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(color).setLight(LIGHT);
	}

	private static int argb(int alpha, int red, int green, int blue) {
		// Only alpha is clamped; the colour channels passed in are already within 0 to 255.
		return Mth.clamp(alpha, 0, 255) << 24 | red << 16 | green << 8 | blue;
	}

	private static final class Shockwave {
		private final Vec3 center;
		private final Vec3 normal;
		private final float radius;
		private final int durationTicks;
		/**
		 * Ticks since add, incremented in onClientTick; this is the only mutable field.
		 */
		private int age;

		private Shockwave(Vec3 center, Vec3 normal, float radius, int durationTicks) {
			this.center = center;
			this.normal = normal;
			this.radius = radius;
			this.durationTicks = durationTicks;
		}
	}
}
