/*
 * Keeps a client-side list of timed purple flashes and draws them each frame as discs and rays in
 * a plane that turns with the camera. Entries arrive through add, which the flash packet's handler
 * calls from queued work. The client tick handler ages every entry and drops each one once its age
 * passes its duration, and logging out clears the list. The render handler reads the same list
 * after translucent blocks are drawn, builds a basis from the camera's yaw and pitch, and passes
 * each flash to renderFlash, which sizes and fades it by its age.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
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
public final class CataGravityPurpleFlashClient {
	private static final int SEGMENTS = 48;
	private static final int LIGHT = 15728880;
	private static final List<Flash> FLASHES = new ArrayList<>();

	private CataGravityPurpleFlashClient() {
	}

	static void add(CataGravityPurpleFlashPacket packet) {
		// Radius is raised to at least 0.2 and duration to at least 1, so renderFlash never
		// divides by a zero duration.
		FLASHES.add(new Flash(new Vec3(packet.x(), packet.y(), packet.z()), Math.max(0.2F, packet.radius()), Math.max(1, packet.durationTicks())));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || FLASHES.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null)
			return;

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		float yaw = minecraft.gameRenderer.getMainCamera().getYRot() * Mth.DEG_TO_RAD;
		float pitch = minecraft.gameRenderer.getMainCamera().getXRot() * Mth.DEG_TO_RAD;
		// right and up span the drawing plane and come from the camera rotation converted to
		// radians.
		Vec3 right = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw)).normalize();
		Vec3 up = new Vec3(-Mth.sin(yaw) * Mth.sin(pitch), Mth.cos(pitch), Mth.cos(yaw) * Mth.sin(pitch)).normalize();

		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Translating by the negative camera position lets the vertices below be written in world
		// coordinates.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		for (Flash flash : FLASHES) {
			renderFlash(consumer, poseStack.last(), flash, partialTick, right, up);
		}
		poseStack.popPose();
		// Flushes the lightning buffer at once, so the flashes are drawn at this stage.
		buffer.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Iterator<Flash> iterator = FLASHES.iterator();
		while (iterator.hasNext()) {
			Flash flash = iterator.next();
			flash.age++;
			// A flash is removed on the tick its age exceeds its duration, so it is drawn from age
			// 0 up to durationTicks.
			if (flash.age > flash.durationTicks) {
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		FLASHES.clear();
	}

	private static void renderFlash(VertexConsumer consumer, PoseStack.Pose pose, Flash flash, float partialTick, Vec3 right, Vec3 up) {
		// progress runs from 0 to 1 over the flash's life, smoothed by the partial tick. For
		// duration 10, age 5 and partial tick 0, progress is 0.5 and pulse is 0.5. The core is
		// then 0.625 of the radius and the glow 1.475, with core alpha 127 and glow alpha 77.
		float progress = Mth.clamp((flash.age + partialTick) / flash.durationTicks, 0.0F, 1.0F);
		float pulse = 1.0F - progress;
		float coreRadius = flash.radius * (0.25F + progress * 0.75F);
		float glowRadius = flash.radius * (0.8F + progress * 1.35F);
		int coreAlpha = Mth.clamp((int) (255 * pulse), 0, 255);
		int glowAlpha = Mth.clamp((int) (155 * pulse), 0, 180);

		Vec3 center = flash.center;
		drawDisc(consumer, pose, center, right, up, glowRadius, 180, 40, 255, glowAlpha);
		drawDisc(consumer, pose, center.add(up.scale(0.012D)), right, up, coreRadius, 245, 220, 255, coreAlpha);

		// Rays lengthen from 1.25 to 2.85 times the radius and thin from 0.26 to 0.08 as progress
		// goes from 0 to 1.
		float rayLength = flash.radius * (1.25F + progress * 1.6F);
		float rayWidth = 0.08F + pulse * 0.18F;
		for (int i = 0; i < 8; i++) {
			// Eight rays sit 45 degrees apart, and the whole star turns by up to 0.45 radians over
			// the flash's life.
			double angle = ((float) (Math.PI * 2.0D) * i / 8.0D) + progress * 0.45D;
			Vec3 axis = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle))).normalize();
			drawRay(consumer, pose, center, axis, rayLength, rayWidth, 210, 70, 255, coreAlpha);
		}
	}

	private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, int red, int green, int blue, int alpha) {
		for (int segment = 0; segment < SEGMENTS; segment++) {
			double angleA = (float) (Math.PI * 2.0D) * segment / SEGMENTS;
			double angleB = (float) (Math.PI * 2.0D) * (segment + 1) / SEGMENTS;
			Vec3 a = center.add(right.scale(Math.cos(angleA) * radius)).add(up.scale(Math.sin(angleA) * radius));
			Vec3 b = center.add(right.scale(Math.cos(angleB) * radius)).add(up.scale(Math.sin(angleB) * radius));
			// Each segment emits its fan triangle twice, as quads that repeat the center vertex,
			// once in each winding order. The center vertex is white, with alpha 45 higher than
			// the rim and capped at 255.
			vertex(consumer, pose, center, 255, 255, 255, Math.min(255, alpha + 45));
			vertex(consumer, pose, a, red, green, blue, alpha);
			vertex(consumer, pose, b, red, green, blue, alpha);
			vertex(consumer, pose, center, 255, 255, 255, Math.min(255, alpha + 45));
			vertex(consumer, pose, center, 255, 255, 255, Math.min(255, alpha + 45));
			vertex(consumer, pose, b, red, green, blue, alpha);
			vertex(consumer, pose, a, red, green, blue, alpha);
			vertex(consumer, pose, center, 255, 255, 255, Math.min(255, alpha + 45));
		}
	}

	private static void drawRay(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 axis, float length, float width, int red, int green, int blue, int alpha) {
		// Perpendicular to the axis within the camera-facing plane, in the order that winds the
		// quad toward the viewer; it falls back to +X when this vector collapses.
		Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
		Vec3 perpendicular = Vec3.directionFromRotation(camera.getXRot(), camera.getYRot()).cross(axis);
		if (perpendicular.lengthSqr() < 0.0001D) {
			perpendicular = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			perpendicular = perpendicular.normalize();
		}
		// The ray starts 0.12 from the center and tapers from full width at the start to 0.15 of
		// that width at the tip. At the tip the color turns pale and alpha drops by 80, floored at
		// 0.
		Vec3 start = center.add(axis.scale(0.12D));
		Vec3 end = center.add(axis.scale(length));
		Vec3 a = start.add(perpendicular.scale(width));
		Vec3 b = end.add(perpendicular.scale(width * 0.15F));
		Vec3 c = end.add(perpendicular.scale(-width * 0.15F));
		Vec3 d = start.add(perpendicular.scale(-width));

		vertex(consumer, pose, a, red, green, blue, alpha);
		vertex(consumer, pose, b, 250, 230, 255, Math.max(0, alpha - 80));
		vertex(consumer, pose, c, 250, 230, 255, Math.max(0, alpha - 80));
		vertex(consumer, pose, d, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha).setLight(LIGHT);
	}

	private static final class Flash {
		private final Vec3 center;
		private final float radius;
		private final int durationTicks;
		/**
		 * age is the only mutable field: the tick handler advances it and renderFlash reads it.
		 */
		private int age;

		private Flash(Vec3 center, float radius, int durationTicks) {
			this.center = center;
			this.radius = radius;
			this.durationTicks = durationTicks;
		}
	}
}
