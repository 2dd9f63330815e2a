/*
 * Draws electric tails behind players on the client, keeping one LightningTailState per player
 * UUID. Each frame after translucent blocks it checks every player, and once per game tick per
 * player it ages bolts, records a sample of the interpolated position and facing, and spawns three
 * seeded bolts along that history. A tail shows while the player's electronic value is 2 or 3 and
 * they move horizontally, while they are immune during an active time slow, or while a forced
 * trail from addForcedTrail is still counting down. The same bolts are then drawn again into the
 * time-slow immune mask and the Time Delete owner mask whenever the matching begin call returns
 * true.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingtail;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteClientEvents;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class LightningTailClientEvents {
	/**
	 * Entries are created on first sight of a player and pruned each frame once that player is no
	 * longer in the level.
	 */
	private static final Map<UUID, LightningTailState> TAILS = new HashMap<>();
	/**
	 * Remaining game ticks a forced trail keeps drawing; a player missing from this map has none.
	 */
	private static final Map<UUID, Integer> FORCED_TAIL_TICKS = new HashMap<>();
	private static final int BOLTS_PER_TICK = 3;
	private static final int FORCED_BOLTS = 22;
	private static final int FORCED_HISTORY_POINTS = 20;
	private static final int FORCED_RENDER_TICKS = 40;
	/**
	 * Squared horizontal distance per tick, so a player counts as moving above 0.01 blocks per
	 * tick.
	 */
	private static final double MIN_MOVING_SPEED_SQR = 0.0001D;
	/**
	 * Band above the sampled feet height in which each bolt starts.
	 */
	private static final float MIN_BODY_Y = 0.22F;
	private static final float MAX_BODY_Y = 1.42F;

	private LightningTailClientEvents() {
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

		// Drops state for players who left the level so their bolts and history are not kept.
		TAILS.keySet().removeIf(id -> minecraft.level.getPlayerByUUID(id) == null);

		float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
		double camX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double camY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double camZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

		poseStack.pushPose();
		// Bolt points are in world coordinates, so shifting by the negated camera position makes
		// them camera-relative.
		poseStack.translate(-camX, -camY, -camZ);

		for (AbstractClientPlayer player : minecraft.level.players()) {
			if (player.isSpectator() || !player.isAlive()) {
				continue;
			}

			// State is created even before a tail shows, so the once-per-tick gate has somewhere
			// to keep the last tick.
			LightningTailState state = TAILS.computeIfAbsent(player.getUUID(), ignored -> new LightningTailState());
			boolean shouldRenderNormalTail = shouldRenderTail(minecraft, player);
			boolean shouldRenderForcedTail = isForcedTail(player);
			if (!shouldRenderNormalTail && !shouldRenderForcedTail) {
				// Without any tail, old bolts and history are discarded so the next tail starts
				// fresh.
				state.clear();
				continue;
			}

			// This runs every frame, but ticking happens only when the player's tickCount changes,
			// so frame rate changes neither bolt lifetimes nor spawn rate.
			boolean newTick = state.beginTick(player.tickCount);
			if (newTick) {
				state.tick();
				// A forced tail alone records no samples, leaving the straight history from
				// addForcedTrail in place.
				if (shouldRenderNormalTail) {
					state.recordSample(createSample(player, partialTicks));
				}
				if (shouldRenderNormalTail && state.hasHistory()) {
					spawnBolts(player, state);
				}
				// The forced countdown advances only on new ticks, so it measures game ticks and
				// not frames.
				tickForcedTail(player);
			}

			if (!state.hasBolts()) {
				continue;
			}

			for (LightningTailBolt bolt : state.bolts()) {
				LightningTailRenderer.renderBolt(poseStack, consumer, bolt);
			}
		}

		poseStack.popPose();
		// Draws the buffered lightning now, before either mask pass takes the same buffer.
		bufferSource.endBatch(RenderType.lightning());

		// Draw the tails again into the time slow immune mask so they keep their color.
		if (TimeSlowColorFilter.beginImmuneEffectMask()) {
			try {
				VertexConsumer maskConsumer = bufferSource.getBuffer(RenderType.lightning());
				poseStack.pushPose();
				poseStack.translate(-camX, -camY, -camZ);
				for (AbstractClientPlayer player : minecraft.level.players()) {
					// Only bolts of immune or electronic players go into this mask; other tails
					// are left to the time-slow filter.
					if (player.isSpectator() || !player.isAlive() || !keepsTailColorInTimeSlow(minecraft, player)) {
						continue;
					}
					LightningTailState state = TAILS.get(player.getUUID());
					if (state == null || !state.hasBolts()) {
						continue;
					}
					for (LightningTailBolt bolt : state.bolts()) {
						LightningTailRenderer.renderBolt(poseStack, maskConsumer, bolt);
					}
				}
				poseStack.popPose();
				bufferSource.endBatch(RenderType.lightning());
			} finally {
				TimeSlowColorFilter.endImmuneEffectMask();
			}
		}

		// Same for the Time Delete owner mask, for players with an electronic tail.
		if (PlasmaFinalTimeDeleteClientEvents.beginOwnerEffectMask()) {
			try {
				VertexConsumer maskConsumer = bufferSource.getBuffer(RenderType.lightning());
				poseStack.pushPose();
				poseStack.translate(-camX, -camY, -camZ);
				for (AbstractClientPlayer player : minecraft.level.players()) {
					if (player.isSpectator() || !player.isAlive() || !hasElectronicTail(player)) {
						continue;
					}
					LightningTailState state = TAILS.get(player.getUUID());
					if (state == null || !state.hasBolts()) {
						continue;
					}
					for (LightningTailBolt bolt : state.bolts()) {
						LightningTailRenderer.renderBolt(poseStack, maskConsumer, bolt);
					}
				}
				poseStack.popPose();
				bufferSource.endBatch(RenderType.lightning());
			} finally {
				PlasmaFinalTimeDeleteClientEvents.endOwnerEffectMask();
			}
		}
	}

	/**
	 * Replaces the player's history with 21 evenly spaced samples from start to end and adds 22
	 * longer-lived bolts on it, keeping existing bolts. Because each sample goes to the front, the
	 * end point becomes the newest sample and the start point the oldest; 21 samples fit under the
	 * history cap of 24.
	 */
	public static void addForcedTrail(int playerId, double startX, double startY, double startZ, double endX,
			double endY, double endZ, float yRot) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return;
		}

		Entity entity = minecraft.level.getEntity(playerId);
		if (!(entity instanceof AbstractClientPlayer player)) {
			return;
		}

		LightningTailState state = TAILS.computeIfAbsent(player.getUUID(), ignored -> new LightningTailState());
		state.clearHistory();

		// Every sample shares one facing taken from yRot.
		float rotRad = yRot * Mth.DEG_TO_RAD;
		float backX = Mth.sin(rotRad);
		float backZ = -Mth.cos(rotRad);
		float rightX = Mth.cos(rotRad);
		float rightZ = Mth.sin(rotRad);
		for (int i = 0; i <= FORCED_HISTORY_POINTS; i++) {
			float percent = (float) i / (float) FORCED_HISTORY_POINTS;
			state.recordSample(new LightningTailState.TrailSample(
					(float) lerp(startX, endX, percent),
					(float) lerp(startY, endY, percent),
					(float) lerp(startZ, endZ, percent),
					rightX,
					rightZ,
					backX,
					backZ));
		}

		// Mixing in nanoTime gives repeated trails for the same player different shapes, unlike
		// the tick-based seeds in spawnBolts.
		long baseSeed = player.getUUID().getMostSignificantBits() ^ player.getUUID().getLeastSignificantBits()
				^ System.nanoTime();
		Random random = new Random(baseSeed);
		for (int i = 0; i < FORCED_BOLTS; i++) {
			LightningTailBolt visibleBolt = createBolt(random, state);
			// Normal lifetimes are 11 to 18 ticks, so forced bolts live 35 to 42.
			int forcedLifetime = visibleBolt.lifetime + 24;
			state.addBolt(new LightningTailBolt(visibleBolt.points, visibleBolt.branches, forcedLifetime,
					visibleBolt.thickness));
		}
		// Keeps the tail drawing for 40 ticks whether or not the player moves.
		FORCED_TAIL_TICKS.put(player.getUUID(), FORCED_RENDER_TICKS);
	}

	private static boolean shouldRenderTail(Minecraft minecraft, AbstractClientPlayer player) {
		boolean hasElectronicMovementTail = hasElectronicTail(player) && isMoving(player);
		boolean timeImmunity = TimeSlowManager.isActive(minecraft.level)
				&& TimeSlowManager.isImmune(minecraft.level, player);
		return hasElectronicMovementTail || timeImmunity;
	}

	private static boolean isForcedTail(AbstractClientPlayer player) {
		return FORCED_TAIL_TICKS.getOrDefault(player.getUUID(), 0) > 0;
	}

	private static void tickForcedTail(AbstractClientPlayer player) {
		UUID id = player.getUUID();
		int ticks = FORCED_TAIL_TICKS.getOrDefault(id, 0);
		if (ticks <= 0) {
			return;
		}
		// At the last tick the entry is removed rather than kept at 0.
		if (ticks == 1) {
			FORCED_TAIL_TICKS.remove(id);
		} else {
			FORCED_TAIL_TICKS.put(id, ticks - 1);
		}
	}

	private static boolean hasElectronicTail(AbstractClientPlayer player) {
		double electronic = IndependentPlayerVariablesBroadcastPacket.getPlayerElectronic(player);
		// The value is a double, so 2 and 3 are matched within 0.001.
		return Math.abs(electronic - 2.0D) < 0.001D || Math.abs(electronic - 3.0D) < 0.001D;
	}

	private static boolean keepsTailColorInTimeSlow(Minecraft minecraft, AbstractClientPlayer player) {
		return TimeSlowManager.isImmune(minecraft.level, player) || hasElectronicTail(player);
	}

	private static boolean isMoving(AbstractClientPlayer player) {
		// Compares with the previous tick's position; vertical movement alone does not count.
		double x = player.getX() - player.xo;
		double z = player.getZ() - player.zo;
		return x * x + z * z > MIN_MOVING_SPEED_SQR;
	}

	private static LightningTailState.TrailSample createSample(AbstractClientPlayer player, float partialTicks) {
		// Samples the position between the last and current tick, so the tail lines up with the
		// rendered player.
		double prevX = Mth.lerp(partialTicks, player.xo, player.getX());
		double prevY = Mth.lerp(partialTicks, player.yo, player.getY());
		double prevZ = Mth.lerp(partialTicks, player.zo, player.getZ());
		float yRot = Mth.lerp(partialTicks, player.yRotO, player.getYRot());
		float rotRad = yRot * Mth.DEG_TO_RAD;
		// For yRot 0 back is (0, -1) and right is (1, 0); for yRot 90 back is (1, 0) and right is
		// (0, 1).
		float backX = Mth.sin(rotRad);
		float backZ = -Mth.cos(rotRad);
		float rightX = (float) Math.cos(rotRad);
		float rightZ = (float) Math.sin(rotRad);
		return new LightningTailState.TrailSample((float) prevX, (float) prevY, (float) prevZ, rightX, rightZ, backX,
				backZ);
	}

	private static void spawnBolts(AbstractClientPlayer player, LightningTailState state) {
		for (int i = 0; i < BOLTS_PER_TICK; i++) {
			// The seed depends only on UUID, tickCount and bolt index, so the same player on the
			// same tick always gets the same three bolts.
			long baseSeed = player.getUUID().getMostSignificantBits() ^ player.getUUID().getLeastSignificantBits()
					^ ((long) player.tickCount * 341873128712L) ^ ((long) i * 132897987541L);
			Random random = new Random(baseSeed);
			state.addBolt(createBolt(random, state));
		}
	}

	/**
	 * Builds a bolt of 6 to 10 points by walking from the newest sample (percent 0) back 6 to 15
	 * history ticks, offsetting each point sideways, backward and upward in that sample's own
	 * right and back frame. Branches then sprout from inner points.
	 */
	private static LightningTailBolt createBolt(Random random, LightningTailState state) {
		float side = randomRange(random, -0.42F, 0.42F);
		float startBack = randomRange(random, 0.18F, 0.42F);
		// How many history ticks the bolt spans behind the player.
		float historyStart = randomRange(random, 6.0F, 15.0F);
		// Start height within the body range.
		float startY = randomRange(random, MIN_BODY_Y, MAX_BODY_Y);
		float endDrop = randomRange(random, -0.18F, 0.38F);
		float endSide = randomRange(random, -0.55F, 0.55F);
		int points = 5 + random.nextInt(5);
		List<LightningTailBolt.Point> pointList = new ArrayList<>();
		List<LightningTailState.TrailSample> sampledPoints = new ArrayList<>();

		for (int i = 0; i <= points; i++) {
			float percent = (float) i / (float) points;
			// Jitter is largest mid-bolt: the factor is 1.0 at percent 0.5 and 0.375 at either
			// end.
			float jitter = (1.0F - Math.abs(percent - 0.5F) * 1.25F) * randomRange(random, 0.10F, 0.34F);
			float sampleIndex = percent * historyStart + randomRange(random, -0.18F, 0.18F);
			// Small negative indices near the start are clamped to the newest sample.
			LightningTailState.TrailSample sample = state.sample(Math.max(0.0F, sampleIndex));
			// A null sample only comes from an empty history; that point is skipped, so
			// sampledPoints stays index-aligned with pointList.
			if (sample == null) {
				continue;
			}

			float sideOffset = side + endSide * percent + randomRange(random, -jitter, jitter);
			// The backward offset shrinks from startBack at the player toward 0 at the far end.
			float backOffset = startBack * (1.0F - percent) + randomRange(random, -0.08F, 0.08F);
			float yOffset = startY - endDrop * percent + randomRange(random, -jitter * 0.7F, jitter * 0.7F);
			pointList.add(new LightningTailBolt.Point(
					sample.x + sample.backX * backOffset + sample.rightX * sideOffset,
					sample.y + yOffset,
					sample.z + sample.backZ * backOffset + sample.rightZ * sideOffset));
			sampledPoints.add(sample);
		}

		List<LightningTailBolt.Branch> branches = new ArrayList<>();
		// The first and last points never branch; each inner point branches with a chance of about
		// 38 percent.
		for (int i = 1; i < pointList.size() - 1; i++) {
			if (random.nextFloat() > 0.38F) {
				continue;
			}
			LightningTailBolt.Point base = pointList.get(i);
			LightningTailState.TrailSample sample = sampledPoints.get(i);
			float branchBack = randomRange(random, 0.16F, 0.55F);
			float branchSide = randomRange(random, -0.48F, 0.48F);
			float branchVertical = randomRange(random, -0.28F, 0.28F);
			LightningTailBolt.Point branchEnd = new LightningTailBolt.Point(
					base.x + sample.backX * branchBack + sample.rightX * branchSide,
					base.y + branchVertical,
					base.z + sample.backZ * branchBack + sample.rightZ * branchSide);
			branches.add(new LightningTailBolt.Branch(base, branchEnd, randomRange(random, 0.38F, 0.72F)));
		}

		// Lifetime is 11 to 18 ticks and thickness 0.009 to 0.017.
		int lifetime = 11 + random.nextInt(8);
		float thickness = randomRange(random, 0.009F, 0.017F);
		return new LightningTailBolt(pointList, branches, lifetime, thickness);
	}

	private static float randomRange(Random random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	private static double lerp(double start, double end, float percent) {
		return start + (end - start) * percent;
	}
}
