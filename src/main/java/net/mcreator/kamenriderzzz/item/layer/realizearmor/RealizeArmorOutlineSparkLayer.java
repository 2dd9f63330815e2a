/*
 * Spawns and draws small white light motes that drift off the body of nearby players who wear the
 * Realize helmet, chestplate and boots. Each client tick first ages and moves the existing motes
 * and drops the expired ones. It then emits three mirrored left/right pairs per qualifying player.
 * Each pair comes from a fixed body anchor, with its jitter taken from a deterministic hash of the
 * player's tick count and entity id. The render-stage handler reads the same static mote list and
 * draws each mote as interpolated, fading crossed diamonds. Leaving the level or logging out
 * empties the list.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.realize.RealizeFinalClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Short-lived light sparks emitted in mirrored pairs around the silhouette of every player
 * wearing the full Realize armor set.
 *
 * <p>The source points are a fixed list of anchors relative to the body; game logic never
 * enumerates individual pixels.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeArmorOutlineSparkLayer {
	/**
	 * Compared against squared distance, so players more than 48 blocks from the camera player
	 * emit nothing.
	 */
	private static final double MAX_DISTANCE_SQR = 48.0D * 48.0D;
	/**
	 * Mote lifetime is this base plus a random 0 to 13 ticks, so 36 to 49 ticks.
	 */
	private static final int BASE_LIFE_TICKS = 36;
	/**
	 * With an interval of 1 the modulo check in onClientTick passes on every tick, so every
	 * eligible player emits each tick.
	 */
	private static final int EMIT_INTERVAL_TICKS = 1;
	private static final int PAIRS_PER_EMISSION = 3;
	/**
	 * Each emitted pair adds two motes; once the cap is reached, the oldest mote (index 0) is
	 * evicted before each new one is added.
	 */
	private static final int MAX_MOTES = 4096;

	// halfWidth, height above the feet, front offset, spark size
	private static final SilhouetteAnchor[] FRONT_ANCHORS = {
			anchor(0.270F, 1.770F, 0.180F, 0.021F),
			anchor(0.340F, 1.610F, 0.220F, 0.019F),
			anchor(0.480F, 1.420F, 0.200F, 0.024F),
			anchor(0.520F, 1.180F, 0.180F, 0.019F),
			anchor(0.480F, 0.940F, 0.160F, 0.017F),
			anchor(0.330F, 0.790F, 0.190F, 0.018F),
			anchor(0.290F, 0.660F, 0.170F, 0.017F),
			anchor(0.250F, 0.490F, 0.160F, 0.018F),
			anchor(0.240F, 0.290F, 0.150F, 0.017F),
			anchor(0.250F, 0.100F, 0.200F, 0.020F)
	};

	/**
	 * Shared by the tick handler, which adds, ages and removes motes, and the render handler,
	 * which only reads them.
	 */
	private static final List<LightMote> MOTES = new ArrayList<>();
	/**
	 * Level the current motes belong to; a different level instance means the old positions are
	 * meaningless and the list is reset.
	 */
	private static ClientLevel trackedLevel;

	private RealizeArmorOutlineSparkLayer() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			clear();
			return;
		}

		// A new ClientLevel instance, for example after a dimension change, drops motes spawned in
		// the previous one.
		if (trackedLevel != level) {
			MOTES.clear();
			trackedLevel = level;
		}

		Iterator<LightMote> iterator = MOTES.iterator();
		while (iterator.hasNext()) {
			LightMote mote = iterator.next();
			mote.tick();
			// Removal goes through the iterator because the list is changed while it is being
			// walked.
			if (mote.age >= mote.lifeTicks)
				iterator.remove();
		}

		Player cameraPlayer = minecraft.player;
		for (Player player : level.players()) {
			if (RealizeFinalClient.isHidden(player))
				continue;
			if (!hasCompleteSet(player))
				continue;
			if (cameraPlayer != null && cameraPlayer.distanceToSqr(player) > MAX_DISTANCE_SQR)
				continue;

			if (Math.floorMod(player.tickCount + player.getId(), EMIT_INTERVAL_TICKS) != 0)
				continue;

			// Adding the entity id offsets each player's seed sequence, so two players on the same
			// tick draw different jitter.
			int emission = Math.floorDiv(player.tickCount, EMIT_INTERVAL_TICKS) + player.getId();
			for (int pair = 0; pair < PAIRS_PER_EMISSION; pair++) {
				// Consecutive seeds per emission, e.g. emission 10 gives seeds 30, 31 and 32,
				// which pick anchors 0, 7 and 4 (seed*7 mod 10).
				int seed = emission * PAIRS_PER_EMISSION + pair;
				// Stepping by 7 cycles through every anchor as the seed advances, so no
				// single body part is favored.
				SilhouetteAnchor anchor = FRONT_ANCHORS[Math.floorMod(seed * 7, FRONT_ANCHORS.length)];
				emitMirroredPair(player, anchor, seed);
			}
		}
	}

	/**
	 * The emission argument is the per-pair seed; every noise call salts it differently so each
	 * jitter value is independent but reproducible.
	 */
	private static void emitMirroredPair(Player player, SilhouetteAnchor anchor, int emission) {
		float yaw = player.yBodyRot * Mth.DEG_TO_RAD;
		// right and forward are unit vectors in the horizontal plane derived from the body yaw, so
		// anchors follow the torso rather than the head.
		Vec3 right = new Vec3(Mth.cos(yaw), 0.0D, Mth.sin(yaw));
		Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0D, Mth.cos(yaw));
		// Crouching lowers the whole anchor frame by 0.22 blocks to track the shorter pose.
		double crouchOffset = player.isCrouching() ? -0.22D : 0.0D;
		Vec3 base = player.position().add(0.0D, crouchOffset, 0.0D);

		// Random width, height and depth jitter keep the sparks from forming a continuous line.
		double widthScale = 0.20D + noise(emission, 11) * 0.84D;
		double heightJitter = (noise(emission, 17) - 0.5D) * 0.12D;
		// About 72% of pairs sit in front of the body and the rest behind, at the anchor's front
		// offset scaled by 0.72 to 1.06.
		double depthSide = noise(emission, 23) < 0.72D ? 1.0D : -1.0D;
		double depth = depthSide * anchor.frontOffset() * (0.72D + noise(emission, 29) * 0.34D);
		double verticalSpeed = 0.009D + noise(emission, 31) * 0.007D;
		double outwardSpeed = 0.0012D + noise(emission, 37) * 0.0022D;
		float size = (float) (anchor.size() * (0.30D + noise(emission, 41) * 0.22D));
		int lifeTicks = BASE_LIFE_TICKS + (int) Math.floor(noise(emission, 43) * 14.0D);

		// Both sides share every jitter value and differ only in the sign of the sideways offset,
		// which makes the pair mirror-symmetric. Example: anchor halfWidth 0.27 with widthScale
		// 0.5 gives offsets of -0.135 and +0.135.
		for (int side : new int[] { -1, 1 }) {
			double sideOffset = anchor.halfWidth() * widthScale * side;
			Vec3 position = base.add(right.scale(sideOffset))
					.add(forward.scale(depth))
					.add(0.0D, anchor.height() + heightJitter, 0.0D);

			// The outward push points from the body axis toward the spawn point; it is normalized
			// only when not near zero, since normalizing a zero vector has no direction.
			Vec3 horizontalOutward = right.scale(sideOffset).add(forward.scale(depth));
			if (horizontalOutward.lengthSqr() > 1.0E-7D)
				horizontalOutward = horizontalOutward.normalize().scale(outwardSpeed);
			Vec3 velocity = horizontalOutward.add(0.0D, verticalSpeed, 0.0D);
			if (MOTES.size() >= MAX_MOTES)
				MOTES.remove(0);
			MOTES.add(new LightMote(position, velocity, size, lifeTicks));
		}
	}

	// Deterministic hash of (value, salt) mapped to [0, 1).
	private static double noise(int value, int salt) {
		int mixed = value * 0x45D9F3B + salt * 0x27D4EB2D;
		mixed = (mixed ^ (mixed >>> 16)) * 0x45D9F3B;
		mixed ^= mixed >>> 16;
		// Clearing the sign bit and dividing by 2^31 turns the hash into a fraction in [0, 1).
		return (mixed & Integer.MAX_VALUE) / 2147483648.0D;
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Drawing only at this stage places the motes after translucent blocks, and the early
		// return avoids touching buffers when nothing is alive.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		if (MOTES.isEmpty())
			return;

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
			return;

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer output = buffers.getBuffer(RenderType.lightning());

		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Mote positions are absolute world coordinates, so the pose is shifted by the camera
		// position to make them camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		PoseStack.Pose pose = poseStack.last();
		for (LightMote mote : MOTES)
			renderMote(output, pose, mote, partialTick);
		poseStack.popPose();
		// The lightning batch is flushed right away so the motes are drawn within this stage.
		buffers.endBatch(RenderType.lightning());
	}

	private static void renderMote(VertexConsumer output, PoseStack.Pose pose, LightMote mote, float partialTick) {
		// Fade stays at 1 until about 71% of the lifetime and then falls linearly. Example:
		// progress 0.857 gives fade 0.5, which yields outer alpha 38 and core alpha 128. Size
		// shrinks to 76% by the end.
		float progress = Mth.clamp((mote.age + partialTick) / mote.lifeTicks, 0.0F, 1.0F);
		float fade = Mth.clamp((1.0F - progress) * 3.5F, 0.0F, 1.0F);
		int outerAlpha = Mth.clamp(Math.round(76.0F * fade), 0, 255);
		int coreAlpha = Mth.clamp(Math.round(255.0F * fade), 0, 255);
		float size = mote.size * (1.0F - progress * 0.24F);
		// Interpolating between the last two tick positions with the partial tick keeps movement
		// smooth between ticks.
		Vec3 center = new Vec3(
				Mth.lerp(partialTick, mote.previous.x, mote.position.x),
				Mth.lerp(partialTick, mote.previous.y, mote.position.y),
				Mth.lerp(partialTick, mote.previous.z, mote.position.z));
		drawPoint(output, pose, center, size, outerAlpha, coreAlpha);
	}

	/**
	 * Each point is two nested sets of diamonds: a larger dim one (alpha at most 76) and a smaller
	 * bright one.
	 */
	private static void drawPoint(VertexConsumer output, PoseStack.Pose pose, Vec3 center, float size, int outerAlpha, int coreAlpha) {
		// The soft halo communicates brightness without screen-facing normals.
		drawCrossedDiamonds(output, pose, center, size * 1.55F, outerAlpha);
		// A tighter white-hot diamond remains a point rather than a connected line.
		drawCrossedDiamonds(output, pose, center, size * 0.52F, coreAlpha);
	}

	private static void drawCrossedDiamonds(VertexConsumer output, PoseStack.Pose pose, Vec3 center, float size, int alpha) {
		diamondXY(output, pose, center, size, alpha);
		diamondYZ(output, pose, center, size, alpha);
		diamondXZ(output, pose, center, size, alpha);
	}

	/**
	 * The second four vertices repeat the diamond in reverse winding order, so the quad has a face
	 * toward both sides; the YZ and XZ variants follow the same pattern.
	 */
	private static void diamondXY(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
		vertex(output, pose, c.x, c.y + s, c.z, alpha);
		vertex(output, pose, c.x + s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y - s, c.z, alpha);
		vertex(output, pose, c.x - s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y + s, c.z, alpha);
		vertex(output, pose, c.x - s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y - s, c.z, alpha);
		vertex(output, pose, c.x + s, c.y, c.z, alpha);
	}

	private static void diamondYZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
		vertex(output, pose, c.x, c.y + s, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z + s, alpha);
		vertex(output, pose, c.x, c.y - s, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z - s, alpha);
		vertex(output, pose, c.x, c.y + s, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z - s, alpha);
		vertex(output, pose, c.x, c.y - s, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z + s, alpha);
	}

	private static void diamondXZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
		vertex(output, pose, c.x, c.y, c.z + s, alpha);
		vertex(output, pose, c.x + s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z - s, alpha);
		vertex(output, pose, c.x - s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z + s, alpha);
		vertex(output, pose, c.x - s, c.y, c.z, alpha);
		vertex(output, pose, c.x, c.y, c.z - s, alpha);
		vertex(output, pose, c.x + s, c.y, c.z, alpha);
	}

	private static void vertex(VertexConsumer output, PoseStack.Pose pose, double x, double y, double z, int alpha) {
		output.addVertex(pose, (float) x, (float) y, (float) z).setColor(255, 255, 255, alpha);
	}

	/**
	 * Only the head, chest and feet slots are checked; the legs slot plays no part.
	 */
	private static boolean hasCompleteSet(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear();
	}

	/**
	 * Unlike clear(), this keeps trackedLevel, so the next tick does not treat the level as new.
	 */
	public static void clearExistingMotes() {
		MOTES.clear();
	}

	private static void clear() {
		MOTES.clear();
		trackedLevel = null;
	}

	private static SilhouetteAnchor anchor(float halfWidth, float height, float frontOffset, float size) {
		return new SilhouetteAnchor(halfWidth, height, frontOffset, size);
	}

	private record SilhouetteAnchor(float halfWidth, float height, float frontOffset, float size) {
	}

	/**
	 * Mutable per-mote state, changed only by tick() from the client tick handler; previous keeps
	 * the prior position for render interpolation.
	 */
	private static final class LightMote {
		private Vec3 previous;
		private Vec3 position;
		private Vec3 velocity;
		private final float size;
		private final int lifeTicks;
		private int age;

		private LightMote(Vec3 position, Vec3 velocity, float size, int lifeTicks) {
			this.previous = position;
			this.position = position;
			this.velocity = velocity;
			this.size = size;
			this.lifeTicks = lifeTicks;
		}

		private void tick() {
			previous = position;
			position = position.add(velocity);
			// Horizontal speed decays by 3.5% per tick while vertical speed grows by 0.0001 per
			// tick, so motes slow their spread and keep rising.
			velocity = new Vec3(velocity.x * 0.965D, velocity.y + 0.0001D, velocity.z * 0.965D);
			age++;
		}
	}
}
