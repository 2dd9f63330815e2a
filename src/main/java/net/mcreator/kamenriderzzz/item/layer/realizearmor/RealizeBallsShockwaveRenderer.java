/*
 * Draws a client-side burst of glowing particles that first swells outward and then scatters and
 * fades. A burst starts when a loaded player's broadcast balls value changes to 15 between two
 * ticks, or when spawnAt is called. Each client tick compares every player's value with the one
 * stored from the previous tick, queues a Shockwave at chest height when the value changes to 15,
 * and ages every queued wave until it expires. While the level renders, each wave within 80 blocks
 * is rebuilt from only its origin, seed and age, so no per-particle state is kept. All shared
 * static state is cleared when the level changes or goes away, and on logout.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeBallsShockwaveRenderer {
	/**
	 * A wave is removed once its age passes this value, so it is drawn for ages 0 through 44 plus
	 * the partial tick.
	 */
	private static final int DURATION_TICKS = 44;
	private static final int SHELL_POINTS = 420;
	private static final int INNER_POINTS = 160;
	/**
	 * Kept squared so it can be compared with distanceToSqr without taking a square root.
	 */
	private static final double MAX_DISTANCE_SQR = 80.0 * 80.0;
	/**
	 * The golden angle, about 2.39996 radians, which spaces successive points evenly around the
	 * sphere.
	 */
	private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
	/**
	 * Holds each player's value from the previous tick, so that the change to 15 can be detected.
	 */
	private static final Map<UUID, Double> LAST_BALLS = new HashMap<>();
	private static final List<Shockwave> ACTIVE = new ArrayList<>();
	/**
	 * Used to notice when the client switches to a different level, which makes the stored values
	 * stale.
	 */
	private static ClientLevel trackedLevel;

	private RealizeBallsShockwaveRenderer() {
	}

	/**
	 * The seed fixes the whole particle layout, so equal seeds at the same age give the same
	 * picture.
	 */
	public static void spawnAt(double x, double y, double z, int seed) {
		ACTIVE.add(new Shockwave(new Vec3(x, y, z), seed));
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			clear();
			return;
		}
		// Compares references, so any new level object clears the waves and the stored values.
		if (trackedLevel != level) {
			clear();
			trackedLevel = level;
		}
		Set<UUID> present = new HashSet<>();
		for (Player player : level.players()) {
			UUID id = player.getUUID();
			present.add(id);
			double current = IndependentPlayerVariablesBroadcastPacket.getPlayerBalls(player);
			// put returns the old value, which is null the first time a player is seen, so a
			// player who already has 15 when first seen starts no wave.
			Double previous = LAST_BALLS.put(id, current);
			if (previous != null && !isFifteen(previous) && isFifteen(current)) {
				// For a 1.8-high bounding box this is 1.296 above the feet.
				Vec3 chest = new Vec3(player.getX(), player.getY() + player.getBbHeight() * 0.72, player.getZ());
				// Seeding from the UUID hash gives each player a layout of their own that stays
				// the same each time.
				ACTIVE.add(new Shockwave(chest, id.hashCode()));
			}
		}
		// Forgets players who are no longer present, so when they return they count as first seen.
		LAST_BALLS.keySet().removeIf(id -> !present.contains(id));
		var iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			Shockwave shockwave = iterator.next();
			shockwave.age++;
			if (shockwave.age > DURATION_TICKS)
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Draws in only one stage per frame and returns at once when no wave is active.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || ACTIVE.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
			return;
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		// This render type takes a position and a colour per vertex, which is all that vertex
		// supplies.
		VertexConsumer output = buffers.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Moving by the negative camera position lets the code emit world coordinates directly.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		PoseStack.Pose pose = poseStack.last();
		for (Shockwave shockwave : ACTIVE) {
			if (camera.distanceToSqr(shockwave.origin) <= MAX_DISTANCE_SQR)
				renderShockwave(output, pose, shockwave, shockwave.age + partialTick);
		}
		poseStack.popPose();
		// Flushing here draws the batch during this stage instead of leaving it queued.
		buffers.endBatch(RenderType.lightning());
	}

	private static void renderShockwave(VertexConsumer output, PoseStack.Pose pose, Shockwave shockwave, float age) {
		// Example: at age 22, progress is 0.5, expansion is easeOutCubic(0.781) ≈ 0.99, separation
		// is smoothStep(0.138) ≈ 0.05, fade is still 1 and appear is 1, so baseAlpha is 255.
		double progress = Mth.clamp(age / DURATION_TICKS, 0.0, 1.0);
		double expansion = easeOutCubic(Mth.clamp(progress / 0.64, 0.0, 1.0));
		double separation = smoothStep(Mth.clamp((progress - 0.42) / 0.58, 0.0, 1.0));
		double fade = 1.0 - smoothStep(Mth.clamp((progress - 0.56) / 0.44, 0.0, 1.0));
		double appear = smoothStep(Mth.clamp(progress / 0.08, 0.0, 1.0));
		int baseAlpha = Mth.clamp((int) Math.round(255.0 * appear * fade), 0, 255);
		for (int point = 0; point < SHELL_POINTS; point++) {
			Vec3 direction = sphereDirection(point, SHELL_POINTS, shockwave.seed);
			// speed falls in [0.82, 1.24), so the shell surface is uneven.
			double speed = 0.82 + noise(point + shockwave.seed, 17) * 0.42;
			// Once expansion and separation reach 1, the radius is 2.35 times speed plus an extra
			// push of 0.20 to 0.92.
			double radius = (0.10 + 2.25 * expansion) * speed
					+ separation * (0.20 + noise(point, shockwave.seed + 23) * 0.72);
			Vec3 tangent = tangent(direction, point + shockwave.seed)
					.scale(separation * (0.08 + noise(point, shockwave.seed + 31) * 0.34));
			Vec3 center = shockwave.origin
					.add(direction.x * radius, direction.y * radius * 0.84, direction.z * radius).add(tangent);
			double densityFade = 0.66 + noise(point, shockwave.seed + 41) * 0.34;
			int alpha = Mth.clamp((int) Math.round(baseAlpha * densityFade), 0, 255);
			float size = (float) ((0.010 + noise(point, shockwave.seed + 47) * 0.018) * (1.0 + separation * 0.55));
			int[] color = color(point + shockwave.seed);
			drawGlowPoint(output, pose, center, size, color[0], color[1], color[2], alpha);
		}
		for (int point = 0; point < INNER_POINTS; point++) {
			// A different seed turns the inner cloud so that its points do not line up with the
			// shell's.
			Vec3 direction = sphereDirection(point, INNER_POINTS, shockwave.seed * 3 + 71);
			// fill in [0.22, 0.90) puts these points inside the shell instead of on it.
			double fill = 0.22 + noise(point, shockwave.seed + 59) * 0.68;
			double radius = (0.08 + 2.05 * expansion) * fill + separation * noise(point, shockwave.seed + 61) * 0.45;
			Vec3 center = shockwave.origin.add(direction.x * radius, direction.y * radius * 0.82, direction.z * radius);
			// Inner points start at 42% of baseAlpha and drop to about 23% as separation reaches
			// 1.
			int alpha = Mth.clamp((int) Math.round(baseAlpha * 0.42 * (1.0 - separation * 0.45)), 0, 255);
			int[] color = color(point * 5 + shockwave.seed + 2);
			float size = (float) ((0.012 + noise(point, shockwave.seed + 67) * 0.023) * (1.0 + separation * 0.72));
			drawGlowPoint(output, pose, center, size, color[0], color[1], color[2], alpha);
		}
	}

	private static int[] color(int index) {
		return switch (Math.floorMod(index, 3)) {
		case 0 -> new int[] { 58, 226, 255 };
		case 1 -> new int[] { 72, 104, 255 };
		default -> new int[] { 177, 79, 255 };
		};
	}

	/**
	 * Steps y evenly from the top to the bottom of the sphere and turns by the golden angle each
	 * step. Point 0 of 420 gets y ≈ 0.9976 before jitter, and the jitter shifts y by less than
	 * 0.36 / pointCount.
	 */
	private static Vec3 sphereDirection(int point, int pointCount, int seed) {
		double offset = noise(point + seed, 73) * 0.72 - 0.36;
		double y = 1.0 - 2.0 * (point + 0.5) / pointCount;
		y = Mth.clamp(y + offset / pointCount, -1.0, 1.0);
		double angle = point * GOLDEN_ANGLE + seed * 0.013 + noise(point, seed + 79) * 0.34;
		// max guards against y*y slightly above 1 from rounding.
		double horizontal = Math.sqrt(Math.max(0.0, 1.0 - y * y));
		return new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
	}

	private static Vec3 tangent(Vec3 direction, int seed) {
		// Near the poles the up vector is almost parallel to the direction, and crossing two
		// nearly parallel vectors gives a vector close to zero, so the x axis is used there
		// instead.
		Vec3 reference = Math.abs(direction.y) < 0.92 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
		Vec3 first = direction.cross(reference).normalize();
		Vec3 second = direction.cross(first).normalize();
		// The noise picks a fixed angle in the tangent plane for each point, so the sideways drift
		// has a stable direction.
		double angle = noise(seed, 83) * Math.PI * 2.0;
		return first.scale(Math.cos(angle)).add(second.scale(Math.sin(angle)));
	}

	/**
	 * Stacks five sizes: the outer halos are large and faint (alpha 200 gives 16 for the
	 * outermost), and the smaller layers get brighter and whiter toward the center.
	 */
	private static void drawGlowPoint(VertexConsumer output, PoseStack.Pose pose, Vec3 center, float size, int red,
			int green, int blue, int alpha) {
		drawCrossedDiamonds(output, pose, center, size * 6.20f, red, green, blue, Math.round(alpha * 0.08f));
		drawCrossedDiamonds(output, pose, center, size * 3.70f, red, green, blue, Math.round(alpha * 0.16f));
		drawCrossedDiamonds(output, pose, center, size * 2.15f, Math.min(255, red + 48), Math.min(255, green + 48),
				Math.min(255, blue + 48), Math.round(alpha * 0.34f));
		drawCrossedDiamonds(output, pose, center, size * 0.86f, Math.min(255, red + 145), Math.min(255, green + 145),
				Math.min(255, blue + 145), alpha);
		drawCrossedDiamonds(output, pose, center, size * 0.30f, 255, 255, 255, alpha);
	}

	/**
	 * Three orthogonal planes keep the point visible from any viewing angle.
	 */
	private static void drawCrossedDiamonds(VertexConsumer output, PoseStack.Pose pose, Vec3 center, float size, int red,
			int green, int blue, int alpha) {
		diamondXY(output, pose, center, size, red, green, blue, alpha);
		diamondYZ(output, pose, center, size, red, green, blue, alpha);
		diamondXZ(output, pose, center, size, red, green, blue, alpha);
	}

	private static void diamondXY(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int red, int green,
			int blue, int alpha) {
		quad(output, pose, c.x, c.y + s, c.z, c.x + s, c.y, c.z, c.x, c.y - s, c.z, c.x - s, c.y, c.z, red, green, blue,
				alpha);
	}

	private static void diamondYZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int red, int green,
			int blue, int alpha) {
		quad(output, pose, c.x, c.y + s, c.z, c.x, c.y, c.z + s, c.x, c.y - s, c.z, c.x, c.y, c.z - s, red, green, blue,
				alpha);
	}

	private static void diamondXZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int red, int green,
			int blue, int alpha) {
		quad(output, pose, c.x, c.y, c.z + s, c.x + s, c.y, c.z, c.x, c.y, c.z - s, c.x - s, c.y, c.z, red, green, blue,
				alpha);
	}

	private static void quad(VertexConsumer output, PoseStack.Pose pose, double x1, double y1, double z1, double x2,
			double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4, int red, int green,
			int blue, int alpha) {
		// Each face is emitted twice, the second time with reversed winding, so it has a front
		// side in both directions.
		vertex(output, pose, x1, y1, z1, red, green, blue, alpha);
		vertex(output, pose, x2, y2, z2, red, green, blue, alpha);
		vertex(output, pose, x3, y3, z3, red, green, blue, alpha);
		vertex(output, pose, x4, y4, z4, red, green, blue, alpha);
		vertex(output, pose, x1, y1, z1, red, green, blue, alpha);
		vertex(output, pose, x4, y4, z4, red, green, blue, alpha);
		vertex(output, pose, x3, y3, z3, red, green, blue, alpha);
		vertex(output, pose, x2, y2, z2, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer output, PoseStack.Pose pose, double x, double y, double z, int red,
			int green, int blue, int alpha) {
		output.addVertex(pose, (float) x, (float) y, (float) z).setColor(red, green, blue, Mth.clamp(alpha, 0, 255));
	}

	private static double easeOutCubic(double value) {
		double inverse = 1.0 - value;
		return 1.0 - inverse * inverse * inverse;
	}

	private static double smoothStep(double value) {
		return value * value * (3.0 - 2.0 * value);
	}

	// Deterministic integer hash mapped to [0, 1)
	private static double noise(int value, int salt) {
		// The multiplications are allowed to overflow and wrap. Masking off the sign bit leaves 0
		// to 2^31−1, and dividing that by 2^31 keeps the result below 1.
		int mixed = value * 0x45d9f3b + salt * 0x27d4eb2d;
		mixed = (mixed ^ (mixed >>> 16)) * 0x45d9f3b;
		mixed ^= mixed >>> 16;
		return (mixed & Integer.MAX_VALUE) / 2147483648.0;
	}

	private static boolean isFifteen(double value) {
		// Uses a tolerance instead of == because the value is a double.
		return Math.abs(value - 15.0) < 1.0e-6;
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear();
	}

	/**
	 * Shared by the tick handler and the logout handler, so all three pieces of state are always
	 * reset together.
	 */
	private static void clear() {
		LAST_BALLS.clear();
		ACTIVE.clear();
		trackedLevel = null;
	}

	/**
	 * origin and seed never change after creation, and the tick handler advances age by one each
	 * tick.
	 */
	private static final class Shockwave {
		private final Vec3 origin;
		private final int seed;
		private int age;

		private Shockwave(Vec3 origin, int seed) {
			this.origin = origin;
			this.seed = seed;
		}
	}
}
