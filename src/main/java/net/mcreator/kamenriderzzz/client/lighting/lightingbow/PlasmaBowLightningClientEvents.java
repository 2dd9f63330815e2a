/*
 * Renders jagged yellow-white lightning around players who are charging a plasma bow or sword, and
 * behind charged plasma arrows, after translucent blocks are drawn. Each entity id keys a
 * PlasmaLightningState in one of two maps. Once per game tick per entity, the state ages its bolts
 * and new bolts are generated from a seed built from the entity's UUID and tick count. Every
 * frame, all live bolts are drawn as full-bright quads offset by the camera position. After the
 * main pass, a second pass redraws the same bolts inside the time-slow color filter's immune mask
 * for entities that TimeSlowManager reports as immune.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.mcreator.kamenriderzzz.entity.PlasmaarrowEntity;
import net.mcreator.kamenriderzzz.item.PlasmabowItem;
import net.mcreator.kamenriderzzz.item.PlasmaswordItem;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PlasmaBowLightningClientEvents {
	/**
	 * Per-player bolt states keyed by entity id; entries persist across frames so bolts can fade
	 * over several ticks, and are pruned once the player stops qualifying.
	 */
	private static final Map<Integer, PlasmaLightningState> CHARGE_STATES = new HashMap<>();
	/**
	 * Per-arrow trail states keyed by entity id, kept and pruned the same way as the charge
	 * states.
	 */
	private static final Map<Integer, PlasmaLightningState> ARROW_STATES = new HashMap<>();

	private PlasmaBowLightningClientEvents() {
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// The event fires for several stages; drawing at this one alone keeps the bolts from being
		// drawn more than once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null)
			return;

		// Used to interpolate entity positions between ticks, so new bolts spawn where the entity
		// is drawn this frame.
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());

		Set<Integer> activeChargeIds = new HashSet<>();
		Set<Integer> activeArrowIds = new HashSet<>();
		// The pose stack is translated by minus the camera position, so bolt points can be stored
		// in absolute world coordinates.
		double cameraX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double cameraY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double cameraZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

		poseStack.pushPose();
		poseStack.translate(-cameraX, -cameraY, -cameraZ);
		for (Player player : minecraft.level.players()) {
			if (!player.isAlive() || player.isSpectator() || !isCharging(player))
				continue;
			int id = player.getId();
			activeChargeIds.add(id);
			PlasmaLightningState state = CHARGE_STATES.computeIfAbsent(id, ignored -> new PlasmaLightningState());
			// beginTick is true once per distinct tickCount, so aging and spawning run at tick
			// rate while drawing runs every frame; without this check, bolts would multiply with
			// the frame rate.
			if (state.beginTick(player.tickCount)) {
				state.tick();
				spawnBodyBolts(player, partialTick, state);
			}
			// Drawn even on frames that spawned nothing, so existing bolts stay visible between
			// ticks.
			renderState(poseStack.last(), consumer, state);
		}

		for (Entity entity : minecraft.level.entitiesForRendering()) {
			// Only living arrows that report a charged shot get a trail.
			if (!(entity instanceof PlasmaarrowEntity arrow) || !arrow.isAlive() || !arrow.isChargedShot())
				continue;
			int id = arrow.getId();
			activeArrowIds.add(id);
			PlasmaLightningState state = ARROW_STATES.computeIfAbsent(id, ignored -> new PlasmaLightningState());
			if (state.beginTick(arrow.tickCount)) {
				state.tick();
				spawnArrowTrail(arrow, partialTick, state);
			}
			renderState(poseStack.last(), consumer, state);
		}
		poseStack.popPose();
		// Drops states whose entity did not qualify this frame, so a player who starts charging
		// again begins with no leftover bolts.
		CHARGE_STATES.keySet().removeIf(id -> !activeChargeIds.contains(id));
		ARROW_STATES.keySet().removeIf(id -> !activeArrowIds.contains(id));
		// Flushes the lightning quads before the mask pass begins.
		buffer.endBatch(RenderType.lightning());

		renderTimeSlowMask(minecraft, poseStack, buffer, cameraX, cameraY, cameraZ);
	}

	private static void renderTimeSlowMask(Minecraft minecraft, PoseStack poseStack,
			MultiBufferSource.BufferSource buffer, double cameraX, double cameraY, double cameraZ) {
		// When beginImmuneEffectMask returns false, nothing is drawn and the end call is skipped;
		// after a true return, the finally block ends the mask even if drawing throws.
		if (!TimeSlowColorFilter.beginImmuneEffectMask())
			return;
		try {
			VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
			poseStack.pushPose();
			poseStack.translate(-cameraX, -cameraY, -cameraZ);
			for (Player player : minecraft.level.players()) {
				// Reuses the states built in the main pass without aging or spawning; get can
				// return null for an entity that had no state, and renderState ignores null.
				if (isCharging(player) && TimeSlowManager.isImmune(minecraft.level, player))
					renderState(poseStack.last(), consumer, CHARGE_STATES.get(player.getId()));
			}
			for (Entity entity : minecraft.level.entitiesForRendering()) {
				if (entity instanceof PlasmaarrowEntity arrow && arrow.isChargedShot()
						&& TimeSlowManager.isImmune(minecraft.level, arrow))
					renderState(poseStack.last(), consumer, ARROW_STATES.get(arrow.getId()));
			}
			poseStack.popPose();
			buffer.endBatch(RenderType.lightning());
		} finally {
			TimeSlowColorFilter.endImmuneEffectMask();
		}
	}

	/**
	 * Use counts as charging only after chargeStartTicks of use: 25 ticks for the sword and 6 for
	 * the bow.
	 */
	private static boolean isCharging(Player player) {
		return player.isUsingItem() && (player.getUseItem().getItem() instanceof PlasmabowItem
				|| player.getUseItem().getItem() instanceof PlasmaswordItem)
				&& player.getTicksUsingItem() >= chargeStartTicks(player);
	}

	private static void spawnBodyBolts(Player player, float partialTick, PlasmaLightningState state) {
		// The random is seeded from the entity and its tick, with a salt that differs from the one
		// used for arrow trails.
		Random random = randomFor(player, 1597463007L);
		// A level below 1 is raised to 1, so it gets the level-1 pattern of 2 bolts.
		int chargeLevel = Math.max(1, chargeLevel(player));
		// Level 2 gives 4 bolts at length scale 1.45, level 3 gives 7 bolts at 1.9, and every
		// other level gives 2 bolts at 1.0.
		int boltCount = switch (chargeLevel) {
			case 2 -> 4;
			case 3 -> 7;
			default -> 2;
		};
		float lengthScale = switch (chargeLevel) {
			case 2 -> 1.45F;
			case 3 -> 1.9F;
			default -> 1.0F;
		};
		for (int i = 0; i < boltCount; i++)
			state.add(createBodyBolt(player, partialTick, random, lengthScale));
	}

	private static int chargeStartTicks(Player player) {
		return player.getUseItem().getItem() instanceof PlasmaswordItem ? 25 : 6;
	}

	private static int chargeLevel(Player player) {
		return player.getUseItem().getItem() instanceof PlasmaswordItem
				? PlasmaswordItem.getChargeLevel(player.getTicksUsingItem())
				: PlasmabowItem.getChargeLevel(player.getTicksUsingItem());
	}

	private static PlasmaLightningBolt createBodyBolt(Player player, float partialTick, Random random,
			float lengthScale) {
		float x = (float) Mth.lerp(partialTick, player.xo, player.getX());
		float y = (float) Mth.lerp(partialTick, player.yo, player.getY());
		float z = (float) Mth.lerp(partialTick, player.zo, player.getZ());
		// Start points lie on a ring around the body with a radius of 55% of the bounding-box
		// width (a 0.6 width gives 0.33) and a floor of 0.18; the height has a floor of 0.4.
		float radius = Math.max(0.18F, player.getBbWidth() * 0.55F);
		float height = Math.max(0.4F, player.getBbHeight());
		float angle = random.nextFloat() * Mth.TWO_PI;
		float startX = x + Mth.cos(angle) * radius;
		// Starts sit between 18% and 96% of the body height, and ends drop 0.35 to 0.95 blocks
		// times lengthScale, so the bolts run downward and outward.
		float startY = y + randomRange(random, height * 0.18F, height * 0.96F);
		float startZ = z + Mth.sin(angle) * radius;
		float endX = startX + randomRange(random, -0.42F, 0.42F) * lengthScale;
		float endY = startY - randomRange(random, 0.35F, 0.95F) * lengthScale;
		float endZ = startZ + randomRange(random, -0.42F, 0.42F) * lengthScale;
		// Body bolts live 5 to 9 ticks.
		return createJaggedBolt(random, startX, startY, startZ, endX, endY, endZ, 5, 9);
	}

	private static void spawnArrowTrail(PlasmaarrowEntity arrow, float partialTick, PlasmaLightningState state) {
		Vec3 velocity = arrow.getDeltaMovement();
		// A nearly stationary arrow has no direction to trail behind, so it spawns nothing this
		// tick.
		if (velocity.lengthSqr() < 0.000001)
			return;
		Random random = randomFor(arrow, 0x9E3779B9L);
		Vec3 direction = velocity.normalize();
		double horizontal = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
		// (-dz, dx)/horizontal is the horizontal perpendicular to the flight direction; for
		// example, a direction of (1,0,0) gives a side of (0,0,1). Near-vertical flight falls back
		// to the x axis.
		double sideX = horizontal < 0.00001 ? 1.0 : -direction.z / horizontal;
		double sideZ = horizontal < 0.00001 ? 0.0 : direction.x / horizontal;
		float x = (float) Mth.lerp(partialTick, arrow.xo, arrow.getX());
		float y = (float) Mth.lerp(partialTick, arrow.yo, arrow.getY());
		float z = (float) Mth.lerp(partialTick, arrow.zo, arrow.getZ());
		for (int boltIndex = 0; boltIndex < 3; boltIndex++) {
			// Each trail is 1.1 to 2.4 blocks long, plus up to 1 block for speed; for example, a
			// velocity of length 2 adds 0.5.
			float length = randomRange(random, 1.1F, 2.4F) + (float) Math.min(1.0, velocity.length() * 0.25);
			// 5 to 8 segments per trail bolt.
			int segments = 5 + random.nextInt(4);
			List<PlasmaLightningBolt.Point> points = new ArrayList<>();
			for (int i = 0; i <= segments; i++) {
				float progress = i / (float) segments;
				float side = randomRange(random, -0.18F, 0.18F) * progress;
				float vertical = randomRange(random, -0.14F, 0.14F) * progress;
				// Points run back along the flight direction starting 0.12 behind the arrow, and
				// the side and vertical jitter grow with progress, so the trail stays tight near
				// the arrow and frays toward its tail.
				float back = 0.12F + length * progress;
				points.add(new PlasmaLightningBolt.Point(
						x - (float) direction.x * back + (float) sideX * side,
						y - (float) direction.y * back + vertical,
						z - (float) direction.z * back + (float) sideZ * side));
			}
			// Trail bolts live 7 to 12 ticks.
			state.add(finishBolt(random, points, 7, 12));
		}
	}

	private static PlasmaLightningBolt createJaggedBolt(Random random, float startX, float startY, float startZ,
			float endX, float endY, float endZ, int minLife, int maxLife) {
		// 4 to 7 segments; the endpoints get zero jitter, so the bolt meets its start and end
		// exactly, while interior points shift by up to 0.18 horizontally and 0.126 vertically.
		int segments = 4 + random.nextInt(4);
		List<PlasmaLightningBolt.Point> points = new ArrayList<>();
		for (int i = 0; i <= segments; i++) {
			float progress = i / (float) segments;
			float jitter = i == 0 || i == segments ? 0.0F : 0.18F;
			points.add(new PlasmaLightningBolt.Point(
					Mth.lerp(progress, startX, endX) + randomRange(random, -jitter, jitter),
					Mth.lerp(progress, startY, endY) + randomRange(random, -jitter * 0.7F, jitter * 0.7F),
					Mth.lerp(progress, startZ, endZ) + randomRange(random, -jitter, jitter)));
		}
		return finishBolt(random, points, minLife, maxLife);
	}

	private static PlasmaLightningBolt finishBolt(Random random, List<PlasmaLightningBolt.Point> points, int minLife,
			int maxLife) {
		List<PlasmaLightningBolt.Branch> branches = new ArrayList<>();
		// Only interior points can branch, each with a 32% chance; a branch is one short segment
		// reaching up to 0.3 sideways and 0.22 vertically.
		for (int i = 1; i < points.size() - 1; i++) {
			if (random.nextFloat() < 0.32F) {
				PlasmaLightningBolt.Point start = points.get(i);
				branches.add(new PlasmaLightningBolt.Branch(start, new PlasmaLightningBolt.Point(
						start.x + randomRange(random, -0.3F, 0.3F),
						start.y + randomRange(random, -0.22F, 0.22F),
						start.z + randomRange(random, -0.3F, 0.3F))));
			}
		}
		// nextInt(maxLife - minLife + 1) makes both bounds reachable, so 5 and 9 give 5 +
		// nextInt(5), which is 5 to 9; the thickness is the quad's half-width.
		return new PlasmaLightningBolt(points, branches, minLife + random.nextInt(maxLife - minLife + 1),
				randomRange(random, 0.009F, 0.017F));
	}

	private static void renderState(PoseStack.Pose pose, VertexConsumer consumer, PlasmaLightningState state) {
		if (state == null)
			return;
		for (PlasmaLightningBolt bolt : state.bolts())
			renderBolt(pose, consumer, bolt);
	}

	private static void renderBolt(PoseStack.Pose pose, VertexConsumer consumer, PlasmaLightningBolt bolt) {
		// Fade falls off quadratically with age; nearly invisible bolts are skipped.
		float fade = bolt.fade();
		if (fade <= 0.02F)
			return;
		for (int i = 0; i < bolt.points.size() - 1; i++) {
			// Each segment is drawn twice: a wider orange-gold glow at 1.55 times the thickness,
			// then a narrower near-white core at 0.62 times, so the core lies over the glow.
			drawSegment(pose, consumer, bolt.points.get(i), bolt.points.get(i + 1), bolt.thickness * 1.55F, 0xFF, 0xBE, 0x19, alpha(210.0F * fade));
			drawSegment(pose, consumer, bolt.points.get(i), bolt.points.get(i + 1), bolt.thickness * 0.62F, 0xFF, 0xFF, 0xE1, alpha(255.0F * fade));
		}
		for (PlasmaLightningBolt.Branch branch : bolt.branches) {
			drawSegment(pose, consumer, branch.start, branch.end, bolt.thickness * 0.72F, 0xFF, 0xD4, 0x37, alpha(180.0F * fade));
		}
	}

	private static void drawSegment(PoseStack.Pose pose, VertexConsumer consumer, PlasmaLightningBolt.Point a,
			PlasmaLightningBolt.Point b, float thickness, int red, int green, int blue, int alpha) {
		float dx = b.x - a.x;
		float dz = b.z - a.z;
		float horizontal = Mth.sqrt(dx * dx + dz * dz);
		// The quad is offset perpendicular to the segment in the horizontal plane plus the same
		// amount vertically, forming a slanted ribbon; a vertical segment falls back to an x-axis
		// offset.
		float nx = horizontal < 0.0001F ? thickness : -dz / horizontal * thickness;
		float nz = horizontal < 0.0001F ? 0.0F : dx / horizontal * thickness;

		vertex(consumer, pose, a.x + nx, a.y + thickness, a.z + nz, red, green, blue, alpha);
		vertex(consumer, pose, b.x + nx, b.y + thickness, b.z + nz, red, green, blue, alpha);
		vertex(consumer, pose, b.x - nx, b.y - thickness, b.z - nz, red, green, blue, alpha);
		vertex(consumer, pose, a.x - nx, a.y - thickness, a.z - nz, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red,
			int green, int blue, int alpha) {
		// Full-bright light keeps the bolts unaffected by world lighting.
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha)
				.setLight(LightTexture.FULL_BRIGHT);
	}

	private static Random randomFor(Entity entity, long salt) {
		// The seed XORs the two UUID halves, tickCount times a large constant, and the caller's
		// salt.
		long seed = entity.getUUID().getMostSignificantBits() ^ entity.getUUID().getLeastSignificantBits()
				^ entity.tickCount * 341873128712L ^ salt;
		return new Random(seed);
	}

	private static float randomRange(Random random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * Truncates toward zero, then clamps into the 0 to 255 color range.
	 */
	private static int alpha(float value) {
		return Mth.clamp((int) value, 0, 255);
	}
}
