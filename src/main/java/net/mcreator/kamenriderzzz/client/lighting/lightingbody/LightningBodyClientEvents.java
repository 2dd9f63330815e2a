/*
 * Draws short-lived lightning bolts around qualifying living entities on the client, once per
 * frame after translucent blocks. Each entity gets a LightningBodyState in STATES, keyed by its
 * id; once per entity tick its old bolts are aged and new ones added, and then all its bolts are
 * drawn as coloured quads into the lightning buffer. When the time-slow mask or the time-delete
 * owner mask begins, the stored bolts are drawn again into it, and those passes never spawn bolts.
 * States of entities not seen in a frame are dropped, and logging out clears them all.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbody;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteClientEvents;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class LightningBodyClientEvents {
	/**
	 * Two bolts are added per new tick, and a state keeps at most 36, so no more than 18 ticks'
	 * worth of bolts exist for one entity at once.
	 */
	private static final int BOLTS_PER_TICK = 2;
	/**
	 * An entry survives only while its id appears in the active set of the current frame's main
	 * pass.
	 */
	private static final Map<Integer, LightningBodyState> STATES = new HashMap<>();

	private LightningBodyClientEvents() {
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Any other stage returns at once, so the bolts are drawn a single time per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null)
			return;
		// New bolt positions are interpolated between the entity's previous and current position
		// by this fraction.
		float delta = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
		Set<Integer> active = new HashSet<>();
		double cameraX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double cameraY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double cameraZ = minecraft.gameRenderer.getMainCamera().getPosition().z;
		poseStack.pushPose();
		// Bolt points are stored in world coordinates, so shifting by the negative camera position
		// makes the vertices camera-relative.
		poseStack.translate(-cameraX, -cameraY, -cameraZ);
		for (Entity entity : minecraft.level.entitiesForRendering()) {
			if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.isSpectator()
					|| !shouldRenderFor(living))
				continue;
			int id = living.getId();
			// Ids collected here decide which states survive the pruning after the loop.
			active.add(id);
			LightningBodyState state = STATES.computeIfAbsent(id, key -> new LightningBodyState());
			// This is true only for the first frame that sees a given tickCount, so with three
			// frames in one tick, only the first ages old bolts and spawns new ones.
			if (state.beginTick(living.tickCount)) {
				// Aging runs before spawning, so the new bolts are not aged in the same tick.
				state.tick();
				spawnBolts(living, delta, state);
			}
			boolean kingMode = ElectricedEntitySyncPacket.isKingRed(living);
			for (LightningBodyBolt bolt : state.bolts())
				renderBolt(poseStack.last(), consumer, bolt, kingMode);
		}
		poseStack.popPose();
		// Removes the state of any entity that no longer qualifies or was not rendered this frame.
		STATES.keySet().removeIf(id -> !active.contains(id));
		// Flushing here draws the main pass, so the mask passes below start from an empty
		// lightning buffer.
		bufferSource.endBatch(RenderType.lightning());
		// Redraw bolts of entities that keep their colour while time is slowed
		if (TimeSlowColorFilter.beginImmuneEffectMask()) {
			// The finally block makes sure the mask is always ended, even if drawing throws.
			try {
				VertexConsumer immuneConsumer = bufferSource.getBuffer(RenderType.lightning());
				poseStack.pushPose();
				poseStack.translate(-cameraX, -cameraY, -cameraZ);
				for (Entity entity : minecraft.level.entitiesForRendering()) {
					if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.isSpectator()
							|| !shouldRenderFor(living) || !keepsBodyColorInTimeSlow(minecraft, living))
						continue;
					// States are only looked up here, never created; an entity without one is
					// skipped.
					LightningBodyState state = STATES.get(living.getId());
					if (state == null)
						continue;
					boolean kingMode = ElectricedEntitySyncPacket.isKingRed(living);
					for (LightningBodyBolt bolt : state.bolts())
						renderBolt(poseStack.last(), immuneConsumer, bolt, kingMode);
				}
				poseStack.popPose();
				bufferSource.endBatch(RenderType.lightning());
			} finally {
				TimeSlowColorFilter.endImmuneEffectMask();
			}
		}

		// Redraw electronic-body auras into the time-delete owner mask
		if (PlasmaFinalTimeDeleteClientEvents.beginOwnerEffectMask()) {
			// This works like the time-slow pass but keeps only entities with an electronic aura.
			try {
				VertexConsumer finalZeroConsumer = bufferSource.getBuffer(RenderType.lightning());
				poseStack.pushPose();
				poseStack.translate(-cameraX, -cameraY, -cameraZ);
				for (Entity entity : minecraft.level.entitiesForRendering()) {
					if (!(entity instanceof LivingEntity living) || !living.isAlive() || living.isSpectator()
							|| !shouldRenderFor(living) || !isElectronicAura(living))
						continue;
					LightningBodyState state = STATES.get(living.getId());
					if (state == null)
						continue;
					boolean kingMode = ElectricedEntitySyncPacket.isKingRed(living);
					for (LightningBodyBolt bolt : state.bolts())
						renderBolt(poseStack.last(), finalZeroConsumer, bolt, kingMode);
				}
				poseStack.popPose();
				bufferSource.endBatch(RenderType.lightning());
			} finally {
				PlasmaFinalTimeDeleteClientEvents.endOwnerEffectMask();
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// Entity ids from the old level must not reuse states after reconnecting.
		STATES.clear();
		ElectricedEntitySyncPacket.clearClientCache();
	}

	private static boolean shouldRenderFor(LivingEntity living) {
		// Any one of three conditions is enough: the mob effect, the synced active flag, or a
		// player with an electronic body.
		return living.hasEffect(KamenRiderZzzModMobEffects.ELECTRICED) || ElectricedEntitySyncPacket.isActive(living)
				|| living instanceof Player player && hasElectronicBody(player);
	}

	private static void spawnBolts(LivingEntity living, float partialTicks, LightningBodyState state) {
		// The seed mixes the UUID halves with tickCount, so the same entity on the same tick
		// always gets the same bolt shapes.
		long seed = living.getUUID().getMostSignificantBits() ^ living.getUUID().getLeastSignificantBits()
				^ living.tickCount * 341873128712L;
		Random random = new Random(seed);
		boolean electronicBody = isElectronicAura(living);
		for (int i = 0; i < BOLTS_PER_TICK; i++)
			state.add(createBolt(living, partialTicks, random, electronicBody));
	}

	private static boolean isElectronicAura(LivingEntity living) {
		return living instanceof Player player && hasElectronicBody(player);
	}

	private static boolean hasElectronicBody(Player player) {
		double electronic = IndependentPlayerVariablesBroadcastPacket.getPlayerElectronic(player);
		// The player value is a double, so 1 and 3 are matched within a tolerance of 0.001 instead
		// of with ==.
		return Math.abs(electronic - 1.0D) < 0.001D || Math.abs(electronic - 3.0D) < 0.001D;
	}

	private static boolean keepsBodyColorInTimeSlow(Minecraft minecraft, LivingEntity living) {
		return TimeSlowManager.isImmune(minecraft.level, living) || isElectronicAura(living);
	}

	private static LightningBodyBolt createBolt(LivingEntity living, float partialTicks, Random random,
			boolean electronicBody) {
		float x = (float) Mth.lerp(partialTicks, living.xo, living.getX());
		float y = (float) Mth.lerp(partialTicks, living.yo, living.getY());
		float z = (float) Mth.lerp(partialTicks, living.zo, living.getZ());
		// With a bounding-box width of 0.6, an electronic bolt starts 0.492 from the centre and a
		// plain one 0.33; very thin entities fall back to 0.34 or 0.18.
		float width = electronicBody ? Math.max(0.34F, living.getBbWidth() * 0.82F)
				: Math.max(0.18F, living.getBbWidth() * 0.55F);
		float height = Math.max(0.4F, living.getBbHeight());
		float angle = random.nextFloat() * Mth.TWO_PI;
		float outwardX = Mth.cos(angle);
		float outwardZ = Mth.sin(angle);
		float startX = x + Mth.cos(angle) * width;
		// Bolts start between 18% and 96% of the height; for a height of 1.8 that is 0.324 to
		// 1.728 above the feet.
		float startY = y + randomRange(random, height * 0.18F, height * 0.96F);
		float startZ = z + Mth.sin(angle) * width;
		// Electronic bolts reach outward along the start angle by 0.72 to 1.35, while plain bolts
		// drop 0.35 to 0.95 and scatter sideways.
		float outwardLength = electronicBody ? randomRange(random, 0.72F, 1.35F) : 0.0F;
		float endX = electronicBody ? startX + outwardX * outwardLength + randomRange(random, -0.24F, 0.24F)
				: startX + randomRange(random, -0.42F, 0.42F);
		float endY = electronicBody ? startY + randomRange(random, -0.35F, 0.20F)
				: startY - randomRange(random, 0.35F, 0.95F);
		float endZ = electronicBody ? startZ + outwardZ * outwardLength + randomRange(random, -0.24F, 0.24F)
				: startZ + randomRange(random, -0.42F, 0.42F);
		// That gives 5 to 8 segments for electronic bolts and 4 to 7 for plain ones, with one more
		// point than segments.
		int segments = electronicBody ? 5 + random.nextInt(4) : 4 + random.nextInt(4);
		List<LightningBodyBolt.Point> points = new ArrayList<>();
		for (int i = 0; i <= segments; i++) {
			float progress = (float) i / segments;
			// Only the x offset is zeroed at the two end points; y and z get noise at every point.
			float jitter = i == 0 || i == segments ? 0.0F
					: randomRange(random, electronicBody ? -0.26F : -0.18F, electronicBody ? 0.26F : 0.18F);
			points.add(new LightningBodyBolt.Point(Mth.lerp(progress, startX, endX) + jitter,
					Mth.lerp(progress, startY, endY)
							+ randomRange(random, electronicBody ? -0.16F : -0.12F, electronicBody ? 0.16F : 0.12F),
					Mth.lerp(progress, startZ, endZ)
							+ randomRange(random, electronicBody ? -0.26F : -0.18F, electronicBody ? 0.26F : 0.18F)));
		}
		List<LightningBodyBolt.Branch> branches = new ArrayList<>();
		// Branches can grow only from inner points, each with a 32% chance.
		for (int i = 1; i < points.size() - 1; i++) {
			if (random.nextFloat() >= 0.32F)
				continue;
			LightningBodyBolt.Point start = points.get(i);
			LightningBodyBolt.Point branchEndPoint = electronicBody
					? new LightningBodyBolt.Point(start.x + outwardX * randomRange(random, 0.18F, 0.62F)
							+ randomRange(random, -0.12F, 0.12F),
							start.y + randomRange(random, -0.26F, 0.26F),
							start.z + outwardZ * randomRange(random, 0.18F, 0.62F)
									+ randomRange(random, -0.12F, 0.12F))
					: new LightningBodyBolt.Point(start.x + randomRange(random, -0.28F, 0.28F),
							start.y + randomRange(random, -0.20F, 0.20F), start.z + randomRange(random, -0.28F, 0.28F));
			branches.add(new LightningBodyBolt.Branch(start, branchEndPoint));
		}
		return new LightningBodyBolt(points, branches, electronicBody ? 6 + random.nextInt(5) : 5 + random.nextInt(5),
				randomRange(random, electronicBody ? 0.010F : 0.008F, electronicBody ? 0.018F : 0.015F));
	}

	private static void renderBolt(PoseStack.Pose pose, VertexConsumer consumer, LightningBodyBolt bolt,
			boolean kingMode) {
		float fade = bolt.fade();
		// Bolts with a fade of 0.02 or less are skipped entirely.
		if (fade <= 0.02F)
			return;
		for (int i = 0; i < bolt.points.size() - 1; i++) {
			LightningBodyBolt.Point a = bolt.points.get(i);
			LightningBodyBolt.Point b = bolt.points.get(i + 1);
			// Each segment is drawn twice: a wide glow at 1.55 times the thickness, then a thin
			// core at 0.62 times. King mode swaps the colours for red tones. With a fade of 0.5,
			// the glow alpha is 105 and the core alpha 127.
			drawSegment(pose, consumer, a, b, bolt.thickness * 1.55F, 255, kingMode ? 12 : 190, kingMode ? 18 : 25,
					alpha(210.0F * fade));
			drawSegment(pose, consumer, a, b, bolt.thickness * 0.62F, 255, kingMode ? 205 : 255, kingMode ? 195 : 225,
					alpha(255.0F * fade));
		}
		for (LightningBodyBolt.Branch branch : bolt.branches) {
			drawSegment(pose, consumer, branch.start, branch.end, bolt.thickness * 0.72F, 255, kingMode ? 38 : 212,
					kingMode ? 32 : 55, alpha(180.0F * fade));
		}
	}

	private static void drawSegment(PoseStack.Pose pose, VertexConsumer consumer, LightningBodyBolt.Point a,
			LightningBodyBolt.Point b, float thickness, int red, int green, int blue, int alpha) {
		float dx = b.x - a.x;
		float dz = b.z - a.z;
		float horizontal = Mth.sqrt(dx * dx + dz * dz);
		// This is the horizontal perpendicular to the segment. A segment along +x gives px 0 and
		// pz equal to the thickness, and a nearly vertical segment falls back to an offset along
		// x.
		float px = horizontal < 0.0001F ? thickness : -dz / horizontal * thickness;
		float pz = horizontal < 0.0001F ? 0.0F : dx / horizontal * thickness;
		// Shifting y by the thickness as well gives the quad some height, so flat horizontal
		// segments stay visible.
		vertex(consumer, pose, a.x + px, a.y + thickness, a.z + pz, red, green, blue, alpha);
		vertex(consumer, pose, b.x + px, b.y + thickness, b.z + pz, red, green, blue, alpha);
		vertex(consumer, pose, b.x - px, b.y - thickness, b.z - pz, red, green, blue, alpha);
		vertex(consumer, pose, a.x - px, a.y - thickness, a.z - pz, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red,
			int green, int blue, int alpha) {
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setLight(15728880);
	}

	private static float randomRange(Random random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	private static int alpha(float value) {
		// The cast truncates first, then the result is clamped to 0 through 255.
		return Mth.clamp((int) value, 0, 255);
	}
}
