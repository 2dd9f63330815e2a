/*
 * Draws short-lived blue flashes as camera-facing glowing discs with rotating rays. A packet
 * handler queues add, which appends a Flash to FLASHES. The client tick ages each entry and drops
 * it once its age passes its duration, the render hook draws every live entry after translucent
 * blocks, and logout empties the list. Every access to the shared list comes from these hooks or
 * from the queued add on the main game thread.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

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
public final class CataTechBlueFlashClient {
	private static final int SEGMENTS = 48;
	private static final int LIGHT = 15728880;
	/**
	 * Holds the live flashes in insertion order. It is a plain ArrayList with no locking.
	 */
	private static final List<Flash> FLASHES = new ArrayList<>();

	private CataTechBlueFlashClient() {
	}

	static void add(CataTechBlueFlashPacket packet) {
		// Radius is floored at 0.2 and duration at 1 tick, and the duration floor keeps the
		// progress division in renderFlash away from zero. For example, a packet with radius 0 and
		// duration 0 becomes a 0.2-radius flash lasting 1 tick.
		FLASHES.add(new Flash(new Vec3(packet.x(), packet.y(), packet.z()), Math.max(0.2F, packet.radius()), Math.max(1, packet.durationTicks())));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || FLASHES.isEmpty()) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null) {
			return;
		}

		float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		float yaw = minecraft.gameRenderer.getMainCamera().getYRot() * Mth.DEG_TO_RAD;
		float pitch = minecraft.gameRenderer.getMainCamera().getXRot() * Mth.DEG_TO_RAD;
		// Billboard axes facing the camera
		Vec3 right = new Vec3(Mth.cos(yaw), 0.0, Mth.sin(yaw)).normalize();
		Vec3 up = new Vec3(-Mth.sin(yaw) * Mth.sin(pitch), Mth.cos(pitch), Mth.cos(yaw) * Mth.sin(pitch)).normalize();

		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Vertices are built in world coordinates, so the pose is shifted by the camera position
		// to make them camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);

		for (Flash flash : FLASHES) {
			renderFlash(consumer, poseStack.last(), flash, pt, right, up);
		}

		poseStack.popPose();
		// Flushing the lightning buffer here draws the flashes within this stage, rather than
		// whenever the shared buffer source is next flushed.
		bufferSource.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Iterator<Flash> iterator = FLASHES.iterator();
		while (iterator.hasNext()) {
			Flash flash = iterator.next();
			// Age rises once per tick and the entry is removed when age exceeds durationTicks. A
			// 10-tick flash is therefore drawn at ages 0 through 10.
			flash.age++;
			if (flash.age > flash.durationTicks) {
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		FLASHES.clear();
	}

	private static void renderFlash(VertexConsumer consumer, PoseStack.Pose pose, Flash flash, float pt, Vec3 right, Vec3 up) {
		// Worked example: durationTicks 10, age 5 and pt 0.5 give progress 0.55 and life 0.45. The
		// core grows to 0.6625 × radius with alpha 114, and the halo reaches about 1.54 × radius.
		float progress = Mth.clamp((flash.age + pt) / flash.durationTicks, 0.0F, 1.0F);
		float life = 1.0F - progress;
		float coreRadius = flash.radius * (0.25F + progress * 0.75F);
		float haloRadius = flash.radius * (0.8F + progress * 1.35F);
		int coreAlpha = Mth.clamp((int) (255.0F * life), 0, 255);
		int haloAlpha = Mth.clamp((int) (155.0F * life), 0, 180);
		Vec3 center = flash.center;
		// Normal of the billboard plane. The core and the rays are nudged along its negative by
		// small, different amounts so the three layers do not share the halo's exact plane.
		Vec3 toCamera = right.cross(up).normalize();

		drawDisc(consumer, pose, center, right, up, haloRadius, 24, 134, 255, haloAlpha);
		drawDisc(consumer, pose, center.add(toCamera.scale(-0.012)), right, up, coreRadius, 210, 245, 255, coreAlpha);

		float rayLength = flash.radius * (1.25F + progress * 1.60F);
		float rayWidth = 0.08F + life * 0.18F;
		for (int i = 0; i < 8; i++) {
			// Eight rays sit 45 degrees apart, and the whole star turns by up to 0.45 radians over
			// the flash's life.
			double angle = (Mth.TWO_PI * i / 8.0) + progress * 0.45;
			Vec3 direction = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle))).normalize();
			Vec3 side = right.scale(-Math.sin(angle)).add(up.scale(Math.cos(angle))).normalize();
			drawRay(consumer, pose, center.add(toCamera.scale(-0.018)), direction, side, rayLength, rayWidth, 70, 180, 255, coreAlpha);
		}
	}

	private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, int r, int g, int b, int alpha) {
		Vec3 last = center;
		for (int i = 0; i < SEGMENTS; i++) {
			double a0 = Mth.TWO_PI * i / SEGMENTS;
			double a1 = Mth.TWO_PI * (i + 1) / SEGMENTS;
			Vec3 p0 = center.add(right.scale(Math.cos(a0) * radius)).add(up.scale(Math.sin(a0) * radius));
			Vec3 p1 = center.add(right.scale(Math.cos(a1) * radius)).add(up.scale(Math.sin(a1) * radius));
			// Each segment is a four-vertex quad whose first and last vertices are both the
			// centre, which collapses it into a triangular wedge. The centre is white and up to 45
			// alpha more opaque than the coloured rim.
			vertex(consumer, pose, last, 255, 255, 255, Math.min(255, alpha + 45));
			vertex(consumer, pose, p1, r, g, b, alpha);
			vertex(consumer, pose, p0, r, g, b, alpha);
			vertex(consumer, pose, last, 255, 255, 255, Math.min(255, alpha + 45));
		}
	}

	private static void drawRay(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 direction, Vec3 side, float length, float width, int r, int g, int b, int alpha) {
		// A ray starts 0.12 out from the centre and tapers from half-width width at the base to
		// 0.15 × width at the tip. At the tip the colour lightens and alpha drops by 80, floored
		// at 0.
		Vec3 start = center.add(direction.scale(0.12));
		Vec3 end = center.add(direction.scale(length));
		Vec3 a = start.add(side.scale(width));
		Vec3 b0 = end.add(side.scale(width * 0.15F));
		Vec3 b1 = end.add(side.scale(-width * 0.15F));
		Vec3 a1 = start.add(side.scale(-width));
		vertex(consumer, pose, a, r, g, b, alpha);
		vertex(consumer, pose, b0, 230, 250, 255, Math.max(0, alpha - 80));
		vertex(consumer, pose, b1, 230, 250, 255, Math.max(0, alpha - 80));
		vertex(consumer, pose, a1, r, g, b, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, int r, int g, int b, int alpha) {
		consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
				.setColor(r, g, b, alpha)
				.setLight(LIGHT);
	}

	private static final class Flash {
		private final Vec3 center;
		private final float radius;
		private final int durationTicks;
		private int age;

		private Flash(Vec3 center, float radius, int durationTicks) {
			this.center = center;
			this.radius = radius;
			this.durationTicks = durationTicks;
		}
	}
}
