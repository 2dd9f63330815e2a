/*
 * Keeps one airflow effect per entity id, created or refreshed by start from server payloads, and
 * draws it each frame after translucent blocks. Each effect renders one or two glowing tubes along
 * its push direction. A seed fixed at creation keeps the tube layout the same every frame, while
 * wall-clock time drives their sliding motion and the fade in and out. Each tube is built from
 * rings of 8 points at 25 positions along a wavy path, joined by triangles. Effects vanish when
 * they expire, when their entity leaves the client level, or on logout.
 */
package net.mcreator.kamenriderzzz.skills.stream.streampush;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client presentation for Stream skill 2: short-lived airflow streams rendered
 * around each pushed entity.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
final class StreamPushClient {
	private static final RenderType RENDER_TYPE = RenderType.dragonRays();
	private static final int STREAM_SEGMENTS = 24;
	private static final int TUBE_SIDES = 8;
	/**
	 * Keyed by entity network id rather than UUID, matching the id sent in the payload.
	 */
	private static final Map<Integer, PushEffect> EFFECTS = new HashMap<>();

	private StreamPushClient() {}

	static void start(StreamPush.AirflowPacket packet) {
		Vec3 direction = new Vec3(packet.directionX(), packet.directionY(), packet.directionZ());
		if (direction.lengthSqr() < 1.0E-4D)
			return;
		long now = System.currentTimeMillis();
		// Ticks become milliseconds at 50 ms each, with a minimum of one tick; the 8-tick payload
		// gives 400 ms.
		long expiresMillis = now + Math.max(1, packet.durationTicks()) * 50L;
		PushEffect effect = EFFECTS.get(packet.entityId());
		if (effect == null)
			EFFECTS.put(packet.entityId(), new PushEffect(direction.normalize(), now, expiresMillis, packet.seed()));
		else {
			// A refresh keeps the start time and seed, so the animation and stream layout continue
			// instead of restarting.
			effect.direction = direction.normalize();
			effect.expiresMillis = expiresMillis;
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || EFFECTS.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
			return;
		long now = System.currentTimeMillis();
		// Pruning happens while rendering, so effects expire on the clock even when no new packets
		// arrive.
		EFFECTS.entrySet().removeIf(entry -> now >= entry.getValue().expiresMillis
				|| minecraft.level.getEntity(entry.getKey()) == null);
		if (EFFECTS.isEmpty())
			return;

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		Camera camera = minecraft.gameRenderer.getMainCamera();
		Vec3 cameraPos = camera.getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffers.getBuffer(RENDER_TYPE);
		poseStack.pushPose();
		// Vertices are built in world coordinates, so the pose is shifted by the camera position.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

		for (Map.Entry<Integer, PushEffect> entry : EFFECTS.entrySet()) {
			Entity entity = minecraft.level.getEntity(entry.getKey());
			if (entity == null)
				continue;
			PushEffect effect = entry.getValue();
			float animationTime = (now - effect.startMillis) / 1000F;
			// Alpha ramps in over the first 100 ms and out over the last 150 ms; with 75 ms left,
			// fade is smoothStep(0.5) = 0.5.
			float appear = smoothStep(Mth.clamp((now - effect.startMillis) / 100F, 0F, 1F));
			float fade = smoothStep(Mth.clamp((effect.expiresMillis - now) / 150F, 0F, 1F));
			renderEffect(poseStack.last(), consumer, entity, partialTick, effect, animationTime, appear * fade);
		}
		poseStack.popPose();
		// Flushes the batched triangles for this render type once all effects are written.
		buffers.endBatch(RENDER_TYPE);
	}

	private static void renderEffect(PoseStack.Pose pose, VertexConsumer consumer, Entity entity, float partialTick,
			PushEffect effect, float animationTime, float effectAlpha) {
		// Interpolates between the last and current tick positions so the tubes follow the entity
		// smoothly; the height used is the middle of its box.
		float centerX = (float) Mth.lerp(partialTick, entity.xo, entity.getX());
		float centerY = (float) Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getBbHeight() * 0.5F;
		float centerZ = (float) Mth.lerp(partialTick, entity.zo, entity.getZ());
		Vec3 direction = effect.direction;
		// Builds a frame around the direction; crossing with world up fails for a vertical
		// direction, so the X axis is used instead.
		Vec3 right = direction.cross(new Vec3(0D, 1D, 0D));
		if (right.lengthSqr() < 1.0E-4D)
			right = direction.cross(new Vec3(1D, 0D, 0D));
		right = right.normalize();
		Vec3 up = right.cross(direction).normalize();
		// Re-seeding each frame yields the same count, offsets and sizes every frame.
		RandomSource random = RandomSource.create(effect.seed);
		int streamCount = 1 + random.nextInt(2);
		for (int stream = 0; stream < streamCount; stream++) {
			// Offsets spread the streams across the entity, scaled a little by its width and
			// height.
			float rightOffset = (random.nextFloat() - 0.5F) * (0.60F + entity.getBbWidth() * 0.4F);
			float upOffset = (random.nextFloat() - 0.5F) * (0.54F + entity.getBbHeight() * 0.28F);
			float phase = random.nextFloat() * Mth.TWO_PI;
			float length = 0.92F + random.nextFloat() * 0.48F;
			float speed = 0.92F + random.nextFloat() * 0.38F;
			float radius = 0.030F + random.nextFloat() * 0.018F;
			renderStream(pose, consumer, centerX, centerY, centerZ, direction, right, up, rightOffset,
					upOffset, phase, length, speed, radius, animationTime, effectAlpha);
		}
	}

	private static void renderStream(PoseStack.Pose pose, VertexConsumer consumer, float centerX, float centerY,
			float centerZ, Vec3 direction, Vec3 right, Vec3 up, float rightOffset, float upOffset,
			float phase, float length, float speed, float baseRadius, float age, float effectAlpha) {
		PushPoint[] previousRing = null;
		float previousProgress = 0F;
		for (int index = 0; index <= STREAM_SEGMENTS; index++) {
			float progress = index / (float) STREAM_SEGMENTS;
			PushPoint center = streamPoint(centerX, centerY, centerZ, direction, right, up, rightOffset, upOffset,
					phase, length, speed, age, progress);
			// Samples 0.02 on either side, clamped to the ends, give the tangent used to orient
			// the ring.
			PushPoint before = streamPoint(centerX, centerY, centerZ, direction, right, up, rightOffset, upOffset,
					phase, length, speed, age, Math.max(0F, progress - 0.02F));
			PushPoint after = streamPoint(centerX, centerY, centerZ, direction, right, up, rightOffset, upOffset,
					phase, length, speed, age, Math.min(1F, progress + 0.02F));
			// Radius grows with the square root of progress, so the tail starts as a point; the
			// last 16% narrows by up to 12%.
			float radius = baseRadius * Mth.sqrt(Math.max(0F, progress))
					* (1F - 0.12F * smoothStep(Mth.clamp((progress - 0.84F) / 0.16F, 0F, 1F)));
			PushPoint[] ring = makeRing(center, before, after, radius);
			if (previousRing != null) {
				float middle = (previousProgress + progress) * 0.5F;
				float tailFade = smoothStep(Mth.clamp(middle / 0.14F, 0F, 1F));
				// At the midpoint with full effect alpha, tailFade is 1 and the factor is 0.76 +
				// 0.12 = 0.88, giving alpha of about 191; the first 14% fades in from the tail.
				int alpha = Mth.clamp((int) (218F * effectAlpha * tailFade * (0.76F + middle * 0.24F)), 0, 255);
				connectRings(consumer, pose, previousRing, ring, alpha);
			}
			previousRing = ring;
			previousProgress = progress;
		}
	}

	private static PushPoint streamPoint(float centerX, float centerY, float centerZ, Vec3 direction, Vec3 right,
			Vec3 up, float rightOffset, float upOffset, float phase, float length, float speed, float age,
			float progress) {
		// Sawtooth that slides the stream up to 3.1 blocks forward and then snaps back, with a
		// period of 1 / (1.35 × speed) seconds, about 0.74 s at speed 1.
		float advance = frac(age * 1.35F * speed) * 3.1F;
		// Starts 1.10 behind the center and spans 1.92 × length along the direction.
		float longitudinal = -1.10F + progress * 1.92F * length + advance;
		// Small travelling sine waves sideways and upward make the tube wobble.
		float sideWave = Mth.sin(progress * Mth.TWO_PI * 1.15F - age * 9.5F + phase) * 0.026F;
		float upWave = Mth.sin(progress * Mth.TWO_PI - age * 8.2F + phase * 0.73F) * 0.020F;
		return new PushPoint(
				centerX + (float) direction.x * longitudinal + (float) right.x * (rightOffset + sideWave) + (float) up.x * (upOffset + upWave),
				centerY + (float) direction.y * longitudinal + (float) right.y * (rightOffset + sideWave) + (float) up.y * (upOffset + upWave),
				centerZ + (float) direction.z * longitudinal + (float) right.z * (rightOffset + sideWave) + (float) up.z * (upOffset + upWave));
	}

	private static PushPoint[] makeRing(PushPoint point, PushPoint before, PushPoint after, float radius) {
		Vec3 tangent = new Vec3(after.x - before.x, after.y - before.y, after.z - before.z);
		// A degenerate tangent falls back to the X axis so normalize never sees a zero vector.
		if (tangent.lengthSqr() < 1.0E-4D)
			tangent = new Vec3(1D, 0D, 0D);
		else
			tangent = tangent.normalize();
		Vec3 ringRight = tangent.cross(new Vec3(0D, 1D, 0D));
		if (ringRight.lengthSqr() < 1.0E-4D)
			ringRight = tangent.cross(new Vec3(1D, 0D, 0D));
		ringRight = ringRight.normalize();
		Vec3 ringUp = ringRight.cross(tangent).normalize();
		PushPoint[] ring = new PushPoint[TUBE_SIDES];
		for (int side = 0; side < TUBE_SIDES; side++) {
			float angle = side / (float) TUBE_SIDES * Mth.TWO_PI;
			// Places 8 points evenly on a circle perpendicular to the tangent.
			Vec3 offset = ringRight.scale(Mth.cos(angle) * radius).add(ringUp.scale(Mth.sin(angle) * radius));
			ring[side] = new PushPoint(point.x + (float) offset.x, point.y + (float) offset.y,
					point.z + (float) offset.z);
		}
		return ring;
	}

	private static void connectRings(VertexConsumer consumer, PoseStack.Pose pose, PushPoint[] previous,
			PushPoint[] current, int alpha) {
		for (int side = 0; side < TUBE_SIDES; side++) {
			// Wraps back to side 0 so the tube closes; each side becomes a quad made of two
			// triangles.
			int next = (side + 1) % TUBE_SIDES;
			triangle(consumer, pose, previous[side], previous[next], current[next], alpha);
			triangle(consumer, pose, previous[side], current[next], current[side], alpha);
		}
	}

	private static void triangle(VertexConsumer consumer, PoseStack.Pose pose, PushPoint a, PushPoint b, PushPoint c,
			int alpha) {
		vertex(consumer, pose, a, alpha);
		vertex(consumer, pose, b, alpha);
		vertex(consumer, pose, c, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, PushPoint point, int alpha) {
		// Fixed light blue at full brightness; only alpha varies.
		consumer.addVertex(pose, point.x, point.y, point.z)
				.setColor(40, 194, 255, alpha)
				.setLight(LightTexture.FULL_BRIGHT)
				.setNormal(0F, 1F, 0F);
	}

	private static float smoothStep(float value) {
		// Cubic ease 3x² − 2x³ for x in [0,1]: 0 and 1 map to themselves, and 0.25 gives about
		// 0.156.
		return value * value * (3F - 2F * value);
	}

	private static float frac(float value) {
		// Fractional part; using floor keeps negative inputs in [0,1) too.
		return value - Mth.floor(value);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// Entity ids from the old level must not carry over into the next one.
		EFFECTS.clear();
	}

	private static final class PushEffect {
		private Vec3 direction;
		/**
		 * Fixed at creation; it drives the animation time and the appear ramp.
		 */
		private final long startMillis;
		private long expiresMillis;
		private final long seed;

		private PushEffect(Vec3 direction, long startMillis, long expiresMillis, long seed) {
			this.direction = direction;
			this.startMillis = startMillis;
			this.expiresMillis = expiresMillis;
			this.seed = seed;
		}
	}

	private record PushPoint(float x, float y, float z) {}
}
