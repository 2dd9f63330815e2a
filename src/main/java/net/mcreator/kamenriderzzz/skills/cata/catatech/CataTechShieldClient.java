/*
 * Draws a pulsing translucent shield cap in front of each living entity the server has marked as
 * shielded, plus a short expanding flash when a shield starts; this runs on the client only.
 * Packets call start, which fills two maps keyed by entity id with age counters. The tick handler
 * ages every entry and drops it once it passes its duration. The render handler reads both maps
 * each frame and emits world-space geometry into one lightning-type buffer, placing it ahead of
 * each entity using its interpolated position and yaw.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CataTechShieldClient {
	private static final int LIGHT = 15728880;
	private static final int FLASH_SEGMENTS = 48;
	private static final int SHIELD_SLICES = 36;
	private static final int SHIELD_STACKS = 9;
	private static final int FLASH_TICKS = 7;
	private static final float SHIELD_RADIUS = 1.65F;
	private static final double SHIELD_ARC = 1.319468914507713;

	/**
	 * Keyed by network entity id. An entry outlives its entity until its own duration runs out.
	 */
	private static final Map<Integer, ShieldState> SHIELDS = new HashMap<>();
	private static final Map<Integer, FlashState> FLASHES = new HashMap<>();

	private CataTechShieldClient() {
	}

	/**
	 * A positive duration replaces any existing entry, so a repeated start restarts both the
	 * shield fade-in and the flash from age zero.
	 */
	static void start(CataTechShieldPacket packet) {
		// A non-positive duration means the shield was stopped on the server
		if (packet.durationTicks() <= 0) {
			SHIELDS.remove(packet.entityId());
			FLASHES.remove(packet.entityId());
		} else {
			SHIELDS.put(packet.entityId(), new ShieldState(Math.max(1, packet.durationTicks())));
			FLASHES.put(packet.entityId(), new FlashState(7));
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		tickMap(SHIELDS);
		tickMap(FLASHES);
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Only one render stage is handled, and all buffer setup is skipped while both maps are
		// empty.
		if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
				&& (!SHIELDS.isEmpty() || !FLASHES.isEmpty())) {
			Minecraft minecraft = Minecraft.getInstance();
			if (minecraft.level != null && minecraft.cameraEntity != null) {
				float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
				Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
				MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
				VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
				PoseStack poseStack = event.getPoseStack();
				poseStack.pushPose();
				// Vertices are built in world coordinates, so shifting by the negative camera
				// position makes them camera-relative. The push and pop keep that shift off the
				// event's stack afterwards.
				poseStack.translate(-camera.x, -camera.y, -camera.z);

				// Flashes are queued before shields into the same buffer. An entity that is
				// missing from the level or dead is skipped this frame, but its entry keeps
				// ageing.
				for (Map.Entry<Integer, FlashState> entry : FLASHES.entrySet()) {
					LivingEntity entity = livingEntity(minecraft, entry.getKey());
					if (entity != null) {
						renderFlash(consumer, poseStack.last(), entity, entry.getValue(), partialTick);
					}
				}

				for (Map.Entry<Integer, ShieldState> entry : SHIELDS.entrySet()) {
					LivingEntity entity = livingEntity(minecraft, entry.getKey());
					if (entity != null) {
						renderShield(consumer, poseStack.last(), entity, entry.getValue(), partialTick);
					}
				}

				poseStack.popPose();
				buffers.endBatch(RenderType.lightning());
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		SHIELDS.clear();
		FLASHES.clear();
	}

	/**
	 * Age is bumped before the check, so an entry with duration N can be drawn at ages 0 to N and
	 * is removed on its N+1th tick. For the flash's 7 that is the eighth tick.
	 */
	private static <T extends CataTechShieldClient.TimedState> void tickMap(Map<Integer, T> states) {
		Iterator<Map.Entry<Integer, T>> iterator = states.entrySet().iterator();

		while (iterator.hasNext()) {
			T state = iterator.next().getValue();
			state.age++;
			if (state.age > state.durationTicks) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns null for an unknown id, a non-living entity or one that is no longer alive, and
	 * callers treat null as skip.
	 */
	private static LivingEntity livingEntity(Minecraft minecraft, int entityId) {
		if (minecraft.level == null) {
			return null;
		} else {
			return minecraft.level.getEntity(entityId) instanceof LivingEntity living && living.isAlive() ? living : null;
		}
	}

	private static void renderFlash(VertexConsumer consumer, PoseStack.Pose pose, LivingEntity entity, FlashState flash,
			float partialTick) {
		Basis basis = basis(entity, partialTick);
		// With the 7-tick flash at age 3 and partialTick 0.5, progress is 0.5. Pulse is then 0.5,
		// core radius 0.855, glow radius 1.925, core alpha 127 and glow alpha 77.
		float progress = Mth.clamp((flash.age + partialTick) / flash.durationTicks, 0.0F, 1.0F);
		float pulse = 1.0F - progress;
		float coreRadius = 0.38F + progress * 0.95F;
		float glowRadius = 1.05F + progress * 1.75F;
		int coreAlpha = Mth.clamp((int) (255.0F * pulse), 0, 255);
		int glowAlpha = Mth.clamp((int) (155.0F * pulse), 0, 180);
		Vec3 center = basis.center();
		drawDisc(consumer, pose, center, basis.right(), basis.up(), glowRadius, 24, 255, 98, glowAlpha);
		drawDisc(consumer, pose, center.add(basis.up().scale(0.012)), basis.right(), basis.up(), coreRadius, 210, 255, 225,
				coreAlpha);
		float rayLength = 1.65F + progress * 2.05F;
		float rayWidth = 0.08F + pulse * 0.18F;

		for (int i = 0; i < 8; i++) {
			// The eight rays sit 45 degrees apart, and the whole fan turns by up to 0.45 radians
			// as progress reaches 1.
			double angle = 6.2831855F * i / 8.0 + progress * 0.45;
			Vec3 axis = basis.right().scale(Math.cos(angle)).add(basis.up().scale(Math.sin(angle))).normalize();
			drawRay(consumer, pose, center, axis, rayLength, rayWidth, 70, 255, 150, coreAlpha);
		}
	}

	private static void renderShield(VertexConsumer consumer, PoseStack.Pose pose, LivingEntity entity, ShieldState shield,
			float partialTick) {
		Basis basis = basis(entity, partialTick);
		// The cap fades in over the first 6 ticks and out over the last 8, using the smaller
		// factor. For the 200-tick shield at age 195 with partialTick 0, in is 1 and out is 5/8 =
		// 0.625, giving a surface alpha of 57.
		float in = Mth.clamp((shield.age + partialTick) / 6.0F, 0.0F, 1.0F);
		float out = Mth.clamp((shield.durationTicks - shield.age - partialTick) / 8.0F, 0.0F, 1.0F);
		float alphaScale = Math.min(in, out);
		int surfaceAlpha = Mth.clamp((int) (92.0F * alphaScale), 0, 110);
		// Once the fade-out reaches zero nothing is drawn, even though the entry stays until the
		// tick handler removes it.
		if (surfaceAlpha > 0) {
			Vec3 center = basis.center().add(basis.forward().scale(0.08));
			// The radius breathes with the entity's tick count, between 1.65 * 0.90 = 1.485 and
			// 1.65 * 0.98 = 1.617.
			float radius = 1.65F * (0.94F + 0.04F * Mth.sin((entity.tickCount + partialTick) * 0.25F));

			// Spherical cap bulging forward from the entity, drawn from both sides
			for (int stack = 0; stack < 9; stack++) {
				// Theta runs in nine bands from 0 at the cap's forward tip to 1.3194 radians at
				// its edge. Each band is cut into 36 slices around the forward axis.
				double thetaA = 1.319468914507713 * stack / 9.0;
				double thetaB = 1.319468914507713 * (stack + 1) / 9.0;

				for (int slice = 0; slice < 36; slice++) {
					double phiA = 6.2831855F * slice / 36.0F;
					double phiB = 6.2831855F * (slice + 1) / 36.0F;
					Vec3 a = pointOnShield(center, basis, radius, thetaA, phiA);
					Vec3 b = pointOnShield(center, basis, radius, thetaA, phiB);
					Vec3 c = pointOnShield(center, basis, radius, thetaB, phiB);
					Vec3 d = pointOnShield(center, basis, radius, thetaB, phiA);
					quad(consumer, pose, a, b, c, d, 22, 255, 114, surfaceAlpha);
					quad(consumer, pose, d, c, b, a, 22, 255, 114, surfaceAlpha);
				}
			}
		}
	}

	/**
	 * Theta is the angle away from forward and phi the angle around it in the right/up plane, so
	 * theta 0 gives the point one radius straight ahead of center.
	 */
	private static Vec3 pointOnShield(Vec3 center, Basis basis, float radius, double theta, double phi) {
		double ring = Math.sin(theta) * radius;
		return center.add(basis.forward().scale(Math.cos(theta) * radius)).add(basis.right().scale(Math.cos(phi) * ring))
				.add(basis.up().scale(Math.sin(phi) * ring));
	}

	private static void drawShieldRim(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Basis basis, float radius,
			int alpha) {
		float thickness = 0.045F;

		for (int slice = 0; slice < 36; slice++) {
			double phiA = 6.2831855F * slice / 36.0F;
			double phiB = 6.2831855F * (slice + 1) / 36.0F;
			Vec3 outerA = center.add(basis.right().scale(Math.cos(phiA) * radius)).add(basis.up().scale(Math.sin(phiA) * radius));
			Vec3 outerB = center.add(basis.right().scale(Math.cos(phiB) * radius)).add(basis.up().scale(Math.sin(phiB) * radius));
			Vec3 innerB = center.add(basis.right().scale(Math.cos(phiB) * (radius - thickness)))
					.add(basis.up().scale(Math.sin(phiB) * (radius - thickness)));
			Vec3 innerA = center.add(basis.right().scale(Math.cos(phiA) * (radius - thickness)))
					.add(basis.up().scale(Math.sin(phiA) * (radius - thickness)));
			quad(consumer, pose, outerA, outerB, innerB, innerA, 180, 255, 215, alpha);
			quad(consumer, pose, innerA, innerB, outerB, outerA, 180, 255, 215, alpha);
		}
	}

	/**
	 * Each wedge is a quad whose first and last vertices are both the center, so it renders as a
	 * triangle. One winding is white with alpha raised by 45 (capped at 255); the reversed winding
	 * uses the given colour, so the two faces look different.
	 */
	private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius,
			int red, int green, int blue, int alpha) {
		for (int segment = 0; segment < 48; segment++) {
			double angleA = 6.2831855F * segment / 48.0F;
			double angleB = 6.2831855F * (segment + 1) / 48.0F;
			Vec3 a = center.add(right.scale(Math.cos(angleA) * radius)).add(up.scale(Math.sin(angleA) * radius));
			Vec3 b = center.add(right.scale(Math.cos(angleB) * radius)).add(up.scale(Math.sin(angleB) * radius));
			quad(consumer, pose, center, a, b, center, 255, 255, 255, Math.min(255, alpha + 45));
			quad(consumer, pose, center, b, a, center, red, green, blue, alpha);
		}
	}

	private static void drawRay(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 axis, float length,
			float width, int red, int green, int blue, int alpha) {
		// The perpendicular is the axis turned in the horizontal plane. For a near-vertical axis
		// its length nearly vanishes, so world x is used instead.
		Vec3 perpendicular = new Vec3(-axis.z, 0.0, axis.x);
		if (perpendicular.lengthSqr() < 1.0E-4) {
			perpendicular = new Vec3(1.0, 0.0, 0.0);
		} else {
			perpendicular = perpendicular.normalize();
		}

		// The ray starts 0.12 out from the center and narrows from full width to 15 percent at its
		// end.
		Vec3 start = center.add(axis.scale(0.12));
		Vec3 end = center.add(axis.scale(length));
		quad(consumer, pose, start.add(perpendicular.scale(width)), end.add(perpendicular.scale(width * 0.15F)),
				end.add(perpendicular.scale(-width * 0.15F)), start.add(perpendicular.scale(-width)), red, green, blue, alpha);
	}

	private static void quad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red,
			int green, int blue, int alpha) {
		vertex(consumer, pose, a, red, green, blue, alpha);
		vertex(consumer, pose, b, red, green, blue, alpha);
		vertex(consumer, pose, c, red, green, blue, alpha);
		vertex(consumer, pose, d, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue,
			int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha)
				.setLight(15728880);
	}

	/**
	 * The frame ignores pitch: forward and right are horizontal and up is world up. The center
	 * sits at 55 percent of the entity's height and 0.82 ahead, so a 1.8-tall entity gets a center
	 * 0.99 above its feet.
	 */
	private static Basis basis(LivingEntity entity, float partialTick) {
		double x = Mth.lerp(partialTick, entity.xo, entity.getX());
		double y = Mth.lerp(partialTick, entity.yo, entity.getY());
		double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
		float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
		Vec3 forward = Vec3.directionFromRotation(0.0F, yaw).normalize();
		Vec3 up = new Vec3(0.0, 1.0, 0.0);
		Vec3 right = new Vec3(-forward.z, 0.0, forward.x).normalize();
		Vec3 center = new Vec3(x, y + entity.getBbHeight() * 0.55, z).add(forward.scale(0.82));
		return new Basis(center, forward, right, up);
	}

	private static class TimedState {
		protected final int durationTicks;
		protected int age;

		private TimedState(int durationTicks) {
			this.durationTicks = durationTicks;
		}
	}

	private static final class ShieldState extends CataTechShieldClient.TimedState {
		private ShieldState(int durationTicks) {
			super(durationTicks);
		}
	}

	private static final class FlashState extends CataTechShieldClient.TimedState {
		private FlashState(int durationTicks) {
			super(durationTicks);
		}
	}

	private record Basis(Vec3 center, Vec3 forward, Vec3 right, Vec3 up) {
	}
}
