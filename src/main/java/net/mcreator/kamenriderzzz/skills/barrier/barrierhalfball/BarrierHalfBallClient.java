/*
 * Keeps client copies of the half-sphere barriers keyed by the id in BarrierHalfBallPacket, ages
 * each one once per client tick and drops it after its duration. Each frame, at the
 * after-translucent-blocks stage, it draws every dome as a double-sided translucent green upper
 * hemisphere with a thin flat ring at ground level. A packet whose duration is zero or less
 * removes the dome, which is how the server signals expiry. All map access runs on the client
 * thread, because the packet handler queues receive there. Logging out clears the map.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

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
public final class BarrierHalfBallClient {
	/**
	 * The dome is split into 64 steps around the axis and 18 steps from the top down to the
	 * equator, so one dome emits 18 × 64 × 2 = 2304 shell quads plus 128 rim quads.
	 */
	private static final int SLICES = 64;
	private static final int STACKS = 18;
	private static final Map<UUID, Dome> DOMES = new HashMap<>();

	private BarrierHalfBallClient() {}

	static void receive(BarrierHalfBallPacket packet) {
		if (packet.durationTicks() <= 0) {
			DOMES.remove(packet.id());
			return;
		}
		// Putting under an id that is already present replaces that dome and restarts its age at
		// 0.
		DOMES.put(packet.id(), new Dome(new Vec3(packet.x(), packet.y(), packet.z()), packet.radius(), Math.max(1, packet.durationTicks())));
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		Iterator<Dome> iterator = DOMES.values().iterator();
		while (iterator.hasNext()) {
			Dome dome = iterator.next();
			dome.age++;
			// A dome with duration 300 survives through age 300 and is removed on the tick that
			// raises its age to 301.
			if (dome.age > dome.duration)
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || DOMES.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null)
			return;
		// The partial tick lets the fade and the pulse move smoothly between game ticks.
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		// Shifting by minus the camera position lets the vertices be given in world coordinates.
		pose.translate(-camera.x, -camera.y, -camera.z);
		for (Dome dome : DOMES.values())
			renderDome(consumer, pose.last(), dome, partial);
		pose.popPose();
		// Ending the lightning batch here flushes these quads during this stage rather than at
		// some later flush.
		buffers.endBatch(RenderType.lightning());
	}

	private static void renderDome(VertexConsumer out, PoseStack.Pose pose, Dome dome, float partial) {
		// The dome fades in over the first 8 ticks and out over the last 12. For example, at age 4
		// with partial 0, fadeIn is 0.5, so alpha is 41 and rimAlpha is 85. With duration 300 at
		// age 294, fadeOut is 0.5.
		float fadeIn = Mth.clamp((dome.age + partial) / 8.0F, 0.0F, 1.0F);
		float fadeOut = Mth.clamp((dome.duration - dome.age - partial) / 12.0F, 0.0F, 1.0F);
		float alphaScale = Math.min(fadeIn, fadeOut);
		int alpha = Mth.clamp((int) (82.0F * alphaScale), 0, 100);
		int rimAlpha = Mth.clamp((int) (170.0F * alphaScale), 0, 190);
		// Once the shell alpha reaches 0, the rim is skipped too.
		if (alpha <= 0)
			return;
		// Because sine runs from -1 to 1, the drawn radius breathes between 0.988 and 1.0 of the
		// base radius, with one cycle about every 35 ticks.
		float pulseRadius = dome.radius * (0.994F + 0.006F * Mth.sin((dome.age + partial) * 0.18F));
		for (int stack = 0; stack < STACKS; stack++) {
			// Theta runs only from 0 at the top to π/2 at the equator, which is why only the upper
			// half of the sphere is drawn.
			double thetaA = Math.PI / 2 * stack / STACKS;
			double thetaB = Math.PI / 2 * (stack + 1) / STACKS;
			for (int slice = 0; slice < SLICES; slice++) {
				double phiA = Mth.TWO_PI * slice / SLICES;
				double phiB = Mth.TWO_PI * (slice + 1) / SLICES;
				Vec3 a = point(dome.center, pulseRadius, thetaA, phiA);
				Vec3 b = point(dome.center, pulseRadius, thetaA, phiB);
				Vec3 c = point(dome.center, pulseRadius, thetaB, phiB);
				Vec3 d = point(dome.center, pulseRadius, thetaB, phiA);
				// Double-sided so the shell is visible from both inside and outside.
				quad(out, pose, a, b, c, d, 24, 255, 92, alpha);
				quad(out, pose, d, c, b, a, 24, 255, 92, alpha);
			}
		}
		drawRim(out, pose, dome.center, pulseRadius, rimAlpha);
	}

	/**
	 * Spherical coordinates with y up. Theta 0 gives the point one radius straight above the
	 * center, and theta π/2 gives a point on the horizontal circle at the center's height.
	 */
	private static Vec3 point(Vec3 center, float radius, double theta, double phi) {
		double horizontal = Math.sin(theta) * radius;
		return center.add(Math.cos(phi) * horizontal, Math.cos(theta) * radius, Math.sin(phi) * horizontal);
	}

	private static void drawRim(VertexConsumer out, PoseStack.Pose pose, Vec3 center, float radius, int alpha) {
		// The ring is at least 0.045 thick. A radius of 3 gives 0.054, while a radius of 2 would
		// give 0.036 and is raised to 0.045. The 0.025 lift keeps the ring just above the ground.
		float thickness = Math.max(0.045F, radius * 0.018F);
		for (int i = 0; i < SLICES; i++) {
			double a = Mth.TWO_PI * i / SLICES;
			double b = Mth.TWO_PI * (i + 1) / SLICES;
			Vec3 oa = center.add(Math.cos(a) * radius, 0.025, Math.sin(a) * radius);
			Vec3 ob = center.add(Math.cos(b) * radius, 0.025, Math.sin(b) * radius);
			Vec3 ib = center.add(Math.cos(b) * (radius - thickness), 0.025, Math.sin(b) * (radius - thickness));
			Vec3 ia = center.add(Math.cos(a) * (radius - thickness), 0.025, Math.sin(a) * (radius - thickness));
			quad(out, pose, oa, ob, ib, ia, 185, 255, 195, alpha);
			quad(out, pose, ia, ib, ob, oa, 185, 255, 195, alpha);
		}
	}

	private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
		vertex(out, pose, a, red, green, blue, alpha);
		vertex(out, pose, b, red, green, blue, alpha);
		vertex(out, pose, c, red, green, blue, alpha);
		vertex(out, pose, d, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int red, int green, int blue, int alpha) {
		out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(red, green, blue, alpha).setLight(15728880);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		DOMES.clear();
	}

	/**
	 * Center, radius and duration are fixed when the dome is received. Only age changes, and only
	 * in onTick.
	 */
	private static final class Dome {
		final Vec3 center;
		final float radius;
		final int duration;
		int age;

		Dome(Vec3 center, float radius, int duration) {
			this.center = center;
			this.radius = radius;
			this.duration = duration;
		}
	}
}
