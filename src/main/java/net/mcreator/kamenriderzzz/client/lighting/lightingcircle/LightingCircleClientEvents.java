/*
 * Client side of the lightning-circle effect. A sync packet registers a state for a player's
 * entity id. Each frame after translucent blocks, that state is stepped in 50 ms ticks: each step
 * ages its bolts and, while the run lasts, spawns three ring bolts. The bolts are drawn in
 * camera-relative space, then the player is drawn as six orbiting copies, and, if the time-slow
 * filter opens its mask pass, the bolts are drawn again into it. While the local player has a
 * state, movement keys are released every client tick, and ordinary rendering of any player with a
 * state is cancelled; logout clears everything.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class LightingCircleClientEvents {
	/**
	 * Keyed by the player's entity id; a second packet for the same id replaces the state, along
	 * with all of its bolts.
	 */
	private static final Map<Integer, LightingCircleState> STATES = new HashMap<>();
	private static final int RING_LAYERS = 3;
	private static final int RING_SEGMENTS = 56;
	private static final int AFTERIMAGE_COUNT = 5;
	private static final long AFTERIMAGE_STEP_MILLIS = 24L;
	/**
	 * True only while renderPlayerProjections runs, so onRenderPlayerPre lets the projection
	 * renders through while cancelling every other render of a player in STATES.
	 */
	private static boolean renderingProjection;

	private LightingCircleClientEvents() {
	}

	static void startCircle(LightingCircleSyncPacket packet) {
		STATES.put(Integer.valueOf(packet.playerId()), new LightingCircleState(packet.centerX(), packet.centerY(), packet.centerZ(), packet.radius(), packet.startAngle(), packet.durationTicks()));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// A state is dropped exactly when isExpired is true, that is, once its end time has passed
		// and its last bolt has died, whether or not its player entity is still loaded.
		STATES.entrySet().removeIf(entry -> {
			Entity entity = minecraft.level.getEntity(entry.getKey());
			return entity == null && entry.getValue().isExpired(now) || entry.getValue().isExpired(now);
		});
		if (STATES.isEmpty()) {
			return;
		}

		// Advance bolts in fixed 50 ms steps, independent of the frame rate
		for (Map.Entry<Integer, LightingCircleState> entry : STATES.entrySet()) {
			LightingCircleState state = entry.getValue();
			// At most 4 steps per frame; any larger backlog stays in lastStepMillis and is worked
			// off on later frames.
			int steps = state.advanceSteps(now);
			for (int step = 0; step < steps; step++) {
				// Ageing comes before spawning, so bolts added in this step start at age 0 and are
				// not aged until the next step.
				state.tickBolts();
				if (state.shouldSpawn(now)) {
					spawnBolts(minecraft, entry.getKey(), state, now);
				}
			}
		}

		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		double cameraX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double cameraY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double cameraZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

		poseStack.pushPose();
		// Bolt points are world coordinates; translating by the negated camera position puts them
		// in the camera-relative space this pose stack uses.
		poseStack.translate(-cameraX, -cameraY, -cameraZ);
		renderAll(poseStack.last(), consumer);
		poseStack.popPose();
		// Flushing the lightning batch here draws the bolts before the player copies are queued
		// into the same buffer source.
		buffer.endBatch(RenderType.lightning());

		renderPlayerProjections(minecraft, poseStack, buffer, cameraX, cameraY, cameraZ, now, event.getPartialTick().getGameTimeDeltaPartialTick(true));
		buffer.endBatch();

		// The second bolt pass runs only when the filter opens its mask, and the finally block
		// closes the mask even if drawing throws.
		if (TimeSlowColorFilter.beginImmuneEffectMask()) {
			try {
				VertexConsumer maskConsumer = buffer.getBuffer(RenderType.lightning());
				poseStack.pushPose();
				poseStack.translate(-cameraX, -cameraY, -cameraZ);
				renderAll(poseStack.last(), maskConsumer);
				poseStack.popPose();
				buffer.endBatch(RenderType.lightning());
			} finally {
				TimeSlowColorFilter.endImmuneEffectMask();
			}
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || !STATES.containsKey(minecraft.player.getId())) {
			return;
		}
		clearMovementKey(minecraft.options.keyUp);
		clearMovementKey(minecraft.options.keyDown);
		clearMovementKey(minecraft.options.keyLeft);
		clearMovementKey(minecraft.options.keyRight);
		clearMovementKey(minecraft.options.keyJump);
		clearMovementKey(minecraft.options.keyShift);
		clearMovementKey(minecraft.options.keySprint);
		// Keeps the limb-swing animation at full speed while the player is held still.
		minecraft.player.walkAnimation.update(1.0F, 1.0F);
	}

	@SubscribeEvent
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		if (!renderingProjection && STATES.containsKey(event.getEntity().getId())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		STATES.clear();
	}

	private static void renderAll(PoseStack.Pose pose, VertexConsumer consumer) {
		for (LightingCircleState state : STATES.values()) {
			for (LightingCircleBolt bolt : state.bolts()) {
				LightingCircleRenderer.renderBolt(pose, consumer, bolt);
			}
		}
	}

	private static void renderPlayerProjections(Minecraft minecraft, PoseStack poseStack, MultiBufferSource buffer, double cameraX, double cameraY, double cameraZ, long now, float partialTick) {
		if (minecraft.level == null) {
			return;
		}
		renderingProjection = true;
		try {
			for (Map.Entry<Integer, LightingCircleState> entry : STATES.entrySet()) {
				Entity entity = minecraft.level.getEntity(entry.getKey());
				if (!(entity instanceof AbstractClientPlayer player)) {
					continue;
				}
				LightingCircleState state = entry.getValue();
				// Player copies are drawn with full walk animation even though the player does not
				// move.
				player.walkAnimation.update(1.0F, 1.0F);
				// Draw the older, shrunken afterimages first and the current position last
				for (int afterimage = 5; afterimage >= 0; afterimage--) {
					// Copies are 24 ms apart; at 5 revolutions per second that is 0.12 of a turn,
					// about 43 degrees, between neighbouring copies.
					long sampleTime = now - afterimage * 24L;
					double angle = state.orbitAngle(sampleTime);
					double x = state.centerX + Math.cos(angle) * (double) state.radius;
					double z = state.centerZ + Math.sin(angle) * (double) state.radius;
					// Converts radians to degrees.
					float yaw = (float) (angle * 57.29578F);
					// Older copies shrink by 3.5 % each, so afterimage 5 is drawn at 0.825 scale.
					float scale = afterimage == 0 ? 1.0F : 1.0F - afterimage * 0.035F;
					// The snapshot is taken before each move, so restore always returns the
					// player's real pose.
					EntitySnapshot snapshot = EntitySnapshot.capture(player);
					try {
						snapshot.applyProjection(player, x, state.centerY, z, yaw);
						poseStack.pushPose();
						// Scaling about the copy's own position shrinks it in place instead of
						// pulling it toward the camera.
						if (afterimage > 0) {
							poseStack.translate(x - cameraX, state.centerY - cameraY, z - cameraZ);
							poseStack.scale(scale, scale, scale);
							poseStack.translate(-(x - cameraX), -(state.centerY - cameraY), -(z - cameraZ));
						}
						// Packed full block and sky light, so every copy renders fully lit.
						minecraft.getEntityRenderDispatcher().render(player, x - cameraX, state.centerY - cameraY, z - cameraZ, yaw, partialTick, poseStack, buffer, 15728880);
						poseStack.popPose();
					} finally {
						snapshot.restore(player);
					}
				}
			}
		} finally {
			renderingProjection = false;
		}
	}

	private static void spawnBolts(Minecraft minecraft, int playerId, LightingCircleState state, long now) {
		// The seed depends only on the player id and the current 50 ms slot, so every spawn for
		// that player within one slot replays the same random sequence.
		long seed = playerId * 341873128712L ^ now / 50L * 132897987541L;
		Random random = new Random(seed);
		float progress = state.progress(now);
		// Over the whole run the ring's start angle sweeps 2.25 turns; at progress 0.5 it has
		// turned 1.125 turns.
		float sweep = progress * 6.2831855F * 2.25F;
		Entity owner = minecraft.level == null ? null : minecraft.level.getEntity(playerId);
		// Example: a player 1.8 tall gives a height of 2.05; with no loaded entity the height is
		// 2.0.
		float height = owner == null ? 2.0F : Math.max(1.0F, owner.getBbHeight() + 0.25F);

		for (int layer = 0; layer < 3; layer++) {
			// With height 2.05, the three layers sit 0.12, 1.145 and 2.17 above the centre.
			float layerProgress = layer / (float) (3 - 1);
			float yBase = (float) state.centerY + 0.12F + height * layerProgress;
			float layerSweep = sweep + layer * 0.22F;
			state.add(createRingBolt(state, random, layerSweep, yBase));
		}
	}

	private static LightingCircleBolt createRingBolt(LightingCircleState state, Random random, float baseAngle, float yBase) {
		// One radial offset is shared by the whole ring, and each point adds its own jitter, so
		// point radii stay within 0.36 of state.radius.
		float radialBase = randomRange(random, -0.18F, 0.18F);
		List<LightingCircleBolt.Point> points = new ArrayList<>();
		// RING_SEGMENTS + 1 points, 57 in all; the last one lands at baseAngle + 2π, which closes
		// the loop.
		for (int i = 0; i <= RING_SEGMENTS; i++) {
			float progress = i / (float) RING_SEGMENTS;
			float angle = baseAngle + 6.2831855F * progress;
			float radius = state.radius + radialBase + randomRange(random, -0.18F, 0.18F);
			points.add(new LightingCircleBolt.Point((float) state.centerX + Mth.cos(angle) * radius, yBase + randomRange(random, -0.08F, 0.08F), (float) state.centerZ + Mth.sin(angle) * radius));
		}

		List<LightingCircleBolt.Branch> branches = new ArrayList<>();
		// Only interior points are tried. Every index consumes one random float, and only indices
		// 4, 8 and so on up to 52 can branch, each with a chance of about 0.34 × 0.38, roughly 13
		// %.
		for (int i = 1; i < points.size() - 1; i++) {
			if (random.nextFloat() > 0.34F) {
				continue;
			}
			LightingCircleBolt.Point start = points.get(i);
			if (i % 4 != 0 || random.nextFloat() > 0.38F) {
				continue;
			}
			float angle = baseAngle + 6.2831855F * (i / (float) RING_SEGMENTS);
			float branchLength = randomRange(random, 0.24F, 0.65F);
			float direction = random.nextBoolean() ? 1.0F : -1.0F;
			// The branch runs along the ring's radial direction at this point, outward or inward
			// depending on the sign.
			LightingCircleBolt.Point end = new LightingCircleBolt.Point(start.x() + Mth.cos(angle) * branchLength * direction, start.y() + randomRange(random, -0.16F, 0.16F), start.z() + Mth.sin(angle) * branchLength * direction);
			branches.add(new LightingCircleBolt.Branch(start, end, randomRange(random, 0.42F, 0.78F)));
		}

		// Lifetime is 4 to 7 steps, that is 200 to 350 ms, and thickness is between 0.012 and
		// 0.02.
		return new LightingCircleBolt(points, branches, 4 + random.nextInt(4), randomRange(random, 0.012F, 0.02F));
	}

	/**
	 * Returns a value in [min, max).
	 */
	private static float randomRange(Random random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	private static void clearMovementKey(KeyMapping keyMapping) {
		keyMapping.setDown(false);
	}

	// Saves an entity's position and rotation so it can be moved for a projection and put back afterwards
	private record EntitySnapshot(double x, double y, double z, double xo, double yo, double zo, float yRot, float yRotO, float xRot, float xRotO, float yBodyRot, float yBodyRotO, float yHeadRot, float yHeadRotO) {
		/**
		 * Non-living entities store zeros for body and head rotation; restore skips those fields
		 * for them.
		 */
		static EntitySnapshot capture(Entity entity) {
			if (entity instanceof LivingEntity living) {
				return new EntitySnapshot(entity.getX(), entity.getY(), entity.getZ(), entity.xo, entity.yo, entity.zo, entity.getYRot(), entity.yRotO, entity.getXRot(), entity.xRotO, living.yBodyRot, living.yBodyRotO, living.yHeadRot, living.yHeadRotO);
			}
			return new EntitySnapshot(entity.getX(), entity.getY(), entity.getZ(), entity.xo, entity.yo, entity.zo, entity.getYRot(), entity.yRotO, entity.getXRot(), entity.xRotO, 0.0F, 0.0F, 0.0F, 0.0F);
		}

		/**
		 * Current and previous position and rotation are both set, so interpolation with the
		 * partial tick lands exactly on the projection point instead of blending with the real
		 * pose.
		 */
		void applyProjection(Entity entity, double projectionX, double projectionY, double projectionZ, float yaw) {
			entity.setPos(projectionX, projectionY, projectionZ);
			entity.xo = projectionX;
			entity.yo = projectionY;
			entity.zo = projectionZ;
			entity.setYRot(yaw);
			entity.yRotO = yaw;
			entity.setXRot(0.0F);
			entity.xRotO = 0.0F;
			if (entity instanceof LivingEntity living) {
				living.yBodyRot = yaw;
				living.yBodyRotO = yaw;
				living.yHeadRot = yaw;
				living.yHeadRotO = yaw;
			}
		}

		/**
		 * Writes back both current and previous values, so the next real frame interpolates from
		 * the player's true pose.
		 */
		void restore(Entity entity) {
			entity.setPos(this.x, this.y, this.z);
			entity.xo = this.xo;
			entity.yo = this.yo;
			entity.zo = this.zo;
			entity.setYRot(this.yRot);
			entity.yRotO = this.yRotO;
			entity.setXRot(this.xRot);
			entity.xRotO = this.xRotO;
			if (entity instanceof LivingEntity living) {
				living.yBodyRot = this.yBodyRot;
				living.yBodyRotO = this.yBodyRotO;
				living.yHeadRot = this.yHeadRot;
				living.yHeadRotO = this.yHeadRotO;
			}
		}
	}
}
