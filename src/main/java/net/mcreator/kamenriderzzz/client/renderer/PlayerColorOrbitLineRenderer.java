/*
 * Draws a glowing burst around each player rendered on the client while a synced per-player value
 * is nonzero: a spinning ring of tapered rays at chest height facing the look direction, white
 * twinkling sparks, short drifting lines and small polygon outlines. onRenderPlayer reads that
 * value, advances a per-player progress by the time since that player's last render, and hands an
 * eased progress and an alpha factor to the draw helpers. Element home spots come from the seeded
 * hash rand through floatingPoint, so each element keeps its place across frames without stored
 * state, and burstPosition pulls it out of the chest as progress grows. Every shape ends as quads
 * split into double-sided triangles in one buffer.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Vector3f;

/**
 * Static subscriber on the game event bus, loaded only on the client side.
 */
@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class PlayerColorOrbitLineRenderer {
	/**
	 * Element counts drawn per player per frame; each loop index also seeds that element's random
	 * values.
	 */
	private static final int FLOAT_LINE_COUNT = 54;
	private static final int SPARK_COUNT = 130;
	private static final int SHAPE_COUNT = 10;
	/**
	 * The floating field is a disk of this radius, with heights spread over FIELD_HEIGHT centred
	 * on FIELD_Y_OFFSET, i.e. from -0.25 to 2.55 above the pose origin.
	 */
	private static final float FIELD_RADIUS = 2.15F;
	private static final float FIELD_HEIGHT = 2.8F;
	private static final float FIELD_Y_OFFSET = 1.15F;
	private static final float CHEST_Y = 1.25F;
	/**
	 * Progress change per tick: growing at 0.08 reaches 1 in 12.5 ticks, while shrinking at 0.005
	 * takes 200 ticks to fall from 1 to 0.
	 */
	private static final float OUTBURST_SPEED = 0.08F;
	private static final float RETURN_SPEED = 0.005F;

	private static final float LINE_MIN_LENGTH = 0.18F;
	private static final float LINE_MAX_LENGTH = 0.62F;
	private static final float LINE_WIDTH = 0.018F;

	private static final float SPARK_SIZE = 0.018F;
	private static final float SPARK_HALO_SIZE = 0.045F;

	private static final float SHAPE_MIN_RADIUS = 0.26F;
	private static final float SHAPE_MAX_RADIUS = 0.54F;
	private static final float SHAPE_WIDTH = 0.021F;

	private static final int RAY_COUNT = 42;
	private static final float RAY_RADIUS = 3.15F;
	private static final float RAY_INNER_WIDTH = 0.018F;
	private static final float RAY_OUTER_WIDTH = 0.085F;
	private static final float RAY_ROTATION_SPEED = 0.075F;

	/**
	 * Progress in [0, 1] per player UUID; entries are dropped when the state is 0 or a return
	 * finishes.
	 */
	private static final HashMap<UUID, Float> PROGRESS_MAP = new HashMap<>();
	/**
	 * Tick time (tickCount plus partial tick) of each player's last render, used to turn frame
	 * gaps into a progress delta.
	 */
	private static final HashMap<UUID, Float> LAST_TIME_MAP = new HashMap<>();

	@SubscribeEvent
	public static void onRenderPlayer(RenderPlayerEvent.Post event) {
		AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
		if (player.isSpectator() || !player.isAlive())
			return;
		UUID uuid = player.getUUID();
		// The value is rounded to an int: 0 clears the effect, 1 grows it, 2 shrinks it, and any
		// other nonzero value keeps progress where it is while still drawing.
		int state = (int) Math.round(IndependentPlayerVariablesBroadcastPacket.getPlayerExdreamspark(player));
		if (state == 0) {
			PROGRESS_MAP.remove(uuid);
			LAST_TIME_MAP.remove(uuid);
			return;
		}
		float partialTicks = event.getPartialTick();
		float time = player.tickCount + partialTicks;
		// On a player's first render lastTime equals time, so delta is 0 and progress starts
		// unchanged.
		float lastTime = LAST_TIME_MAP.getOrDefault(uuid, time);
		// Clamping to 3 ticks caps how far one frame can jump after a long gap; a backwards time,
		// such as a reset tickCount, gives 0.
		float delta = Mth.clamp(time - lastTime, 0.0F, 3.0F);
		LAST_TIME_MAP.put(uuid, time);
		float progress = PROGRESS_MAP.getOrDefault(uuid, 0.0F);
		if (state == 1) {
			progress += OUTBURST_SPEED * delta;
		} else if (state == 2) {
			progress -= RETURN_SPEED * delta;
		}
		progress = Mth.clamp(progress, 0.0F, 1.0F);
		PROGRESS_MAP.put(uuid, progress);
		// The return only ends once progress reaches 0; clearing both maps makes a later state 1
		// start from a fresh timer.
		if (state == 2 && progress <= 0.0F) {
			PROGRESS_MAP.remove(uuid);
			LAST_TIME_MAP.remove(uuid);
			return;
		}
		boolean returning = state == 2;
		float burstProgress = easeOut(progress);
		// Growing uses a smoothstep fade, e.g. progress 0.5 gives 0.5*0.5*(3-1) = 0.5; returning
		// keeps full alpha and only shrinks positions.
		float alphaMul = returning ? 1.0F : progress * progress * (3.0F - 2.0F * progress);
		float yaw = Mth.lerp(partialTicks, player.yRotO, player.getYRot());
		float pitch = Mth.lerp(partialTicks, player.xRotO, player.getXRot());
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource bufferSource = event.getMultiBufferSource();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.dragonRays());
		// Packed full block and sky light, so the effect is lit the same in darkness.
		int light = 0xF000F0;
		// No transform is pushed, so all coordinates are local to the event's pose, with the chest
		// CHEST_Y above its origin.
		poseStack.pushPose();
		drawRayBurst(consumer, poseStack, time, yaw, pitch, light, burstProgress, alphaMul);
		for (int i = 0; i < SPARK_COUNT; i++) {
			drawSpark(consumer, poseStack, i, time, light, burstProgress, alphaMul);
		}
		for (int i = 0; i < FLOAT_LINE_COUNT; i++) {
			drawFloatingLine(consumer, poseStack, i, time, light, burstProgress, alphaMul);
		}
		for (int i = 0; i < SHAPE_COUNT; i++) {
			drawOrderShape(consumer, poseStack, i, time, light, burstProgress, alphaMul, returning);
		}
		poseStack.popPose();
	}

	private static void drawRayBurst(VertexConsumer consumer, PoseStack poseStack, float time, float yaw, float pitch, int light, float burstProgress, float alphaMul) {
		// Below this the ring has almost no radius or width, so it is skipped.
		if (burstProgress <= 0.01F)
			return;
		Vector3f chest = new Vector3f(0.0F, CHEST_Y, 0.0F);
		Vector3f lookAxis = getLookAxis(yaw, pitch);
		// The helper axis switches to X when looking nearly straight up or down, because a cross
		// product with a near-parallel Y would collapse toward zero.
		Vector3f helper = Math.abs(lookAxis.y()) > 0.92F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F);
		// axisA and axisB span the plane perpendicular to the look direction, so the ring of rays
		// faces where the player looks.
		Vector3f axisA = new Vector3f(helper).cross(lookAxis).normalize();
		Vector3f axisB = new Vector3f(lookAxis).cross(axisA).normalize();
		float spin = time * RAY_ROTATION_SPEED;
		float spinCos = Mth.cos(spin);
		float spinSin = Mth.sin(spin);
		// Rotates the basis by spin radians (0.075 per tick), turning the whole ring about the
		// look axis.
		Vector3f rotatedA = new Vector3f(axisA).mul(spinCos).add(new Vector3f(axisB).mul(spinSin));
		Vector3f rotatedB = new Vector3f(axisB).mul(spinCos).sub(new Vector3f(axisA).mul(spinSin));
		float radius = RAY_RADIUS * burstProgress;
		for (int i = 0; i < RAY_COUNT; i++) {
			float t = i / (float) RAY_COUNT;
			float angle = t * Mth.TWO_PI;
			Vector3f outer = new Vector3f(chest).add(new Vector3f(rotatedA).mul(Mth.cos(angle) * radius)).add(new Vector3f(rotatedB).mul(Mth.sin(angle) * radius));
			float rayPulse = 0.65F + 0.35F * Mth.sin(time * 0.11F + i * 0.8F);
			// rayPulse swings between 0.3 and 1.0, so each ray's alpha ranges from about 50 to 165
			// at full alphaMul.
			int alpha = (int) (165.0F * rayPulse * alphaMul);
			// Hue steps by 1/42 around the ring and drifts slowly over time, giving a rotating
			// rainbow.
			int color = color(t + time * 0.004F, alpha);
			drawTaperedRay(consumer, poseStack.last(), chest, outer, RAY_INNER_WIDTH * burstProgress, RAY_OUTER_WIDTH * burstProgress, color, light);
		}
		float corePulse = 0.75F + 0.25F * Mth.sin(time * 0.18F);
		drawGlowPoint(consumer, poseStack.last(), chest, (0.12F + 0.08F * burstProgress) * corePulse, (int) (230.0F * alphaMul * corePulse), light);
	}

	private static Vector3f getLookAxis(float yaw, float pitch) {
		// Uses Minecraft's convention: yaw 0 faces +Z, yaw 90 gives (-1, 0, 0), and positive pitch
		// (looking down) gives negative y.
		float yawRad = yaw * Mth.DEG_TO_RAD;
		float pitchRad = pitch * Mth.DEG_TO_RAD;
		float cosPitch = Mth.cos(pitchRad);
		return new Vector3f(-Mth.sin(yawRad) * cosPitch, -Mth.sin(pitchRad), Mth.cos(yawRad) * cosPitch).normalize();
	}

	private static void drawTaperedRay(VertexConsumer consumer, PoseStack.Pose pose, Vector3f start, Vector3f end, float innerWidth, float outerWidth, int color, int light) {
		Vector3f dir = new Vector3f(end).sub(start);
		// A zero-length ray would make normalize produce NaN, so it is skipped.
		if (dir.lengthSquared() < 0.00001F)
			return;
		dir.normalize();
		// Same near-vertical fallback as in drawRayBurst to keep the cross product from vanishing.
		Vector3f up = Math.abs(dir.y()) > 0.9F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F);
		Vector3f side = new Vector3f(dir).cross(up).normalize();
		Vector3f innerSide = new Vector3f(side).mul(innerWidth);
		Vector3f outerSide = new Vector3f(side).mul(outerWidth);
		// A trapezoid narrow at the chest and wide at the tip; the second quad at a right angle
		// keeps the ray visible edge-on, with 0.65 of the width.
		drawQuad(consumer, pose, new Vector3f(start).add(innerSide), new Vector3f(end).add(outerSide), new Vector3f(end).sub(outerSide), new Vector3f(start).sub(innerSide), color, light);
		Vector3f lift = new Vector3f(side).cross(dir).normalize();
		Vector3f innerLift = new Vector3f(lift).mul(innerWidth * 0.65F);
		Vector3f outerLift = new Vector3f(lift).mul(outerWidth * 0.65F);
		drawQuad(consumer, pose, new Vector3f(start).add(innerLift), new Vector3f(end).add(outerLift), new Vector3f(end).sub(outerLift), new Vector3f(start).sub(innerLift), color, light);
	}

	private static void drawFloatingLine(VertexConsumer consumer, PoseStack poseStack, int index, float time, int light, float burstProgress, float alphaMul) {
		// Distinct multipliers and offsets per element type keep lines, sparks and shapes from
		// sharing seeds for low indices.
		int seed = index * 97 + 31;
		Vector3f center = burstPosition(floatingPoint(seed, time, 0.33F), burstProgress);
		float yaw = rand(seed + 4) * Mth.TWO_PI + time * (0.010F + rand(seed + 5) * 0.025F);
		// Base pitch lies within about ±0.625 radians plus a slow wobble of ±0.35.
		float pitch = (rand(seed + 6) - 0.5F) * 1.25F + Mth.sin(time * 0.017F + seed) * 0.35F;
		Vector3f dir = new Vector3f(Mth.cos(yaw) * Mth.cos(pitch), Mth.sin(pitch), Mth.sin(yaw) * Mth.cos(pitch)).normalize();
		float length = Mth.lerp(rand(seed + 7), LINE_MIN_LENGTH, LINE_MAX_LENGTH);
		// Length reaches full size once burstProgress passes about 0.74 (1/1.35).
		length *= Mth.clamp(burstProgress * 1.35F, 0.0F, 1.0F);
		Vector3f a = new Vector3f(center).sub(new Vector3f(dir).mul(length * 0.5F));
		Vector3f b = new Vector3f(center).add(new Vector3f(dir).mul(length * 0.5F));
		float flicker = 0.55F + 0.45F * Mth.sin(time * 0.12F + seed);
		int alpha = (int) (175.0F * flicker * alphaMul);
		int color = color(index * 0.071F + time * 0.006F, alpha);
		drawSegment(consumer, poseStack.last(), a, b, LINE_WIDTH, color, light);
	}

	private static void drawSpark(VertexConsumer consumer, PoseStack poseStack, int index, float time, int light, float burstProgress, float alphaMul) {
		int seed = index * 131 + 700;
		Vector3f center = burstPosition(floatingPoint(seed, time, 0.18F), burstProgress);
		// Flicker speed is 0.12 to 0.20 radians per tick, so sparks fall out of step.
		float flickerSpeed = 0.12F + rand(seed + 5) * 0.08F;
		float pulse = 0.5F + 0.5F * Mth.sin(time * flickerSpeed + seed);
		// Remaps pulse so the bottom 12% of its range reads as dark; twinkle above 0.05 needs
		// pulse above about 0.164, so each spark vanishes for part of its cycle.
		float twinkle = Mth.clamp((pulse - 0.12F) / 0.88F, 0.0F, 1.0F);
		if (twinkle <= 0.05F)
			return;
		// Sparks start at 35% size at the chest and reach full size at full burst.
		float sizeMul = 0.35F + burstProgress * 0.65F;
		float size = SPARK_SIZE * (0.75F + twinkle * 0.90F) * sizeMul;
		int alpha = (int) (220.0F * twinkle * alphaMul);
		// A larger faint halo at quarter alpha is drawn before the bright core at the same centre.
		drawGlowPoint(consumer, poseStack.last(), center, SPARK_HALO_SIZE * twinkle * sizeMul, alpha / 4, light);
		drawGlowPoint(consumer, poseStack.last(), center, size, alpha, light);
	}

	private static void drawGlowPoint(VertexConsumer consumer, PoseStack.Pose pose, Vector3f center, float size, int alpha, int light) {
		// Glow points are always white; only alpha varies, clamped into the top byte.
		int color = (Mth.clamp(alpha, 0, 255) << 24) | 0xFFFFFF;
		Vector3f x = new Vector3f(size, 0.0F, 0.0F);
		Vector3f y = new Vector3f(0.0F, size, 0.0F);
		Vector3f z = new Vector3f(0.0F, 0.0F, size);
		// Three axis-aligned squares of side 2*size crossing at the centre, so the point looks
		// similar from any angle.
		drawQuad(consumer, pose, new Vector3f(center).sub(x).sub(y), new Vector3f(center).add(x).sub(y), new Vector3f(center).add(x).add(y), new Vector3f(center).sub(x).add(y), color, light);
		drawQuad(consumer, pose, new Vector3f(center).sub(x).sub(z), new Vector3f(center).add(x).sub(z), new Vector3f(center).add(x).add(z), new Vector3f(center).sub(x).add(z), color, light);
		drawQuad(consumer, pose, new Vector3f(center).sub(y).sub(z), new Vector3f(center).add(y).sub(z), new Vector3f(center).add(y).add(z), new Vector3f(center).sub(y).add(z), color, light);
	}

	private static void drawOrderShape(VertexConsumer consumer, PoseStack poseStack, int index, float time, int light, float burstProgress, float alphaMul, boolean returning) {
		int seed = index * 211 + 1200;
		// Each shape lives on its own cycle of 95 to 150 ticks, phase-shifted by a random offset
		// so they do not appear together.
		float cycle = 95.0F + rand(seed + 1) * 55.0F;
		float local = (time + rand(seed + 2) * cycle) % cycle;
		float life = local / cycle;
		// Fades in over the first 18% of the cycle and out over the last 26%; e.g. life 0.1 gives
		// fadeIn 0.556 and fadeOut 1.
		float fadeIn = Mth.clamp(life / 0.18F, 0.0F, 1.0F);
		float fadeOut = Mth.clamp((1.0F - life) / 0.26F, 0.0F, 1.0F);
		// While returning, the cycle fade is ignored so shapes only shrink with burstProgress.
		float lifeAlpha = returning ? 1.0F : fadeIn * fadeOut;
		float shapePulse = 0.78F + 0.22F * Mth.sin(time * 0.10F + seed);
		float shapeAlpha = lifeAlpha * alphaMul * shapePulse;
		if (shapeAlpha <= 0.02F)
			return;
		Vector3f center = floatingPoint(seed, time, 0.12F);
		// rand is below 1, so sides is 3, 4 or 5.
		int sides = 3 + (int) (rand(seed + 3) * 3.0F);
		float radius = Mth.lerp(rand(seed + 4), SHAPE_MIN_RADIUS, SHAPE_MAX_RADIUS);
		float yaw = rand(seed + 5) * Mth.TWO_PI + time * 0.012F;
		float tilt = Mth.lerp(rand(seed + 6), -0.75F, 0.75F);
		Vector3f axisA = new Vector3f(Mth.cos(yaw), 0.0F, Mth.sin(yaw)).normalize();
		// axisB is perpendicular to the horizontal axisA for any tilt; tilt leans the polygon's
		// plane away from vertical.
		Vector3f axisB = new Vector3f(-Mth.sin(yaw) * tilt, 1.0F, Mth.cos(yaw) * tilt).normalize();
		Vector3f[] points = new Vector3f[sides];
		float spin = time * 0.018F + rand(seed + 7) * Mth.TWO_PI;
		for (int i = 0; i < sides; i++) {
			float angle = spin + (Mth.TWO_PI * i) / sides;
			Vector3f target = new Vector3f(center).add(new Vector3f(axisA).mul(Mth.cos(angle) * radius)).add(new Vector3f(axisB).mul(Mth.sin(angle) * radius));
			// Each vertex, rather than the centre, is pulled toward the chest, so the polygon both
			// shrinks and converges at low progress.
			points[i] = burstPosition(target, burstProgress);
		}
		int alpha = (int) (210.0F * shapeAlpha);
		int color = color(index * 0.130F + time * 0.005F, alpha);
		for (int i = 0; i < sides; i++) {
			drawSegment(consumer, poseStack.last(), points[i], points[(i + 1) % sides], SHAPE_WIDTH, color, light);
		}
		// Only shapes with four or five sides can take this thinner chord from vertex 0 to vertex
		// 2.
		if (sides >= 4 && rand(seed + 8) > 0.45F) {
			drawSegment(consumer, poseStack.last(), points[0], points[2], SHAPE_WIDTH * 0.75F, color, light);
		}
	}

	private static Vector3f burstPosition(Vector3f target, float progress) {
		Vector3f chest = new Vector3f(0.0F, CHEST_Y, 0.0F);
		// Linear blend from chest to target: progress 0 gives the chest, 1 gives the target, e.g.
		// 0.5 with target (2, 1.25, 0) gives (1, 1.25, 0).
		return chest.mul(1.0F - progress).add(new Vector3f(target).mul(progress));
	}

	private static Vector3f floatingPoint(int seed, float time, float driftScale) {
		float baseAngle = rand(seed) * Mth.TWO_PI;
		// The square root spreads home spots evenly over the disk's area instead of bunching them
		// at the centre.
		float baseRadius = Mth.sqrt(rand(seed + 1)) * FIELD_RADIUS;
		float baseY = (rand(seed + 2) - 0.5F) * FIELD_HEIGHT + FIELD_Y_OFFSET;
		float speedA = 0.012F + rand(seed + 3) * 0.018F;
		float speedB = 0.015F + rand(seed + 4) * 0.022F;
		float x = Mth.cos(baseAngle) * baseRadius;
		float z = Mth.sin(baseAngle) * baseRadius;
		float y = baseY;
		// Drift adds sine wobble of driftScale horizontally and 0.7 times that vertically around
		// the fixed home spot.
		x += Mth.sin(time * speedA + seed) * driftScale;
		z += Mth.cos(time * speedB + seed * 0.7F) * driftScale;
		y += Mth.sin(time * (speedA + speedB) + seed * 0.33F) * driftScale * 0.7F;
		return new Vector3f(x, y, z);
	}

	private static void drawSegment(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, float width, int color, int light) {
		Vector3f dir = new Vector3f(b).sub(a);
		// Zero-length segments are skipped to avoid normalizing a zero vector.
		if (dir.lengthSquared() < 0.00001F)
			return;
		dir.normalize();
		Vector3f up = Math.abs(dir.y()) > 0.9F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F);
		Vector3f side = new Vector3f(dir).cross(up).normalize().mul(width);
		// Unlike drawTaperedRay, both crossed quads here use the full width at both ends.
		Vector3f lift = new Vector3f(side).cross(dir).normalize().mul(width);
		drawQuad(consumer, pose, new Vector3f(a).add(side), new Vector3f(b).add(side), new Vector3f(b).sub(side), new Vector3f(a).sub(side), color, light);
		drawQuad(consumer, pose, new Vector3f(a).add(lift), new Vector3f(b).add(lift), new Vector3f(b).sub(lift), new Vector3f(a).sub(lift), color, light);
	}

	private static void drawQuad(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, Vector3f thirdPoint, Vector3f d, int color, int light) {
		// The second pair repeats the two triangles with reversed winding, so the quad shows from
		// both sides whatever the face culling; each quad emits 12 vertices.
		drawTriangle(consumer, pose, a, b, thirdPoint, color, light);
		drawTriangle(consumer, pose, a, thirdPoint, d, color, light);
		drawTriangle(consumer, pose, thirdPoint, b, a, color, light);
		drawTriangle(consumer, pose, d, thirdPoint, a, color, light);
	}

	private static void drawTriangle(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, Vector3f thirdPoint, int color, int light) {
		// Vertices go out in threes, one triangle each, all with an upward normal.
		consumer.addVertex(pose, a.x(), a.y(), a.z()).setColor(color).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
		consumer.addVertex(pose, b.x(), b.y(), b.z()).setColor(color).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
		consumer.addVertex(pose, thirdPoint.x(), thirdPoint.y(), thirdPoint.z()).setColor(color).setLight(light).setNormal(0.0F, 1.0F, 0.0F);
	}

	private static int color(float hue, int alpha) {
		// Wraps the hue into [0, 1), e.g. 1.3 becomes 0.3 and -0.2 becomes 0.8.
		hue -= (float) Math.floor(hue);
		int rgb = Mth.hsvToRgb(hue, 0.78F, 1.0F);
		// Packs ARGB: clamped alpha in the top byte, saturation 0.78 and full brightness RGB
		// below.
		return (Mth.clamp(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
	}

	private static float easeOut(float value) {
		float inv = 1.0F - value;
		// Cubic ease-out: 0 maps to 0, 1 to 1, and 0.5 to 0.875, so growth is fast early and slows
		// near the end.
		return 1.0F - inv * inv * inv;
	}

	// Integer hash of the seed, mapped to [0, 1)
	private static float rand(int seed) {
		// The xor-shifts fold high bits into low ones and the multiplications wrap in int
		// arithmetic, so nearby seeds give unrelated results.
		seed ^= 0x3D;
		seed ^= seed >>> 16;
		seed *= 0x9;
		seed ^= seed >>> 4;
		seed *= 0x27d4eb2d;
		seed ^= seed >>> 15;
		// Keeping 24 bits lets every result be stored exactly in a float, staying below 1.
		return (seed & 0xFFFFFF) / 16777216.0F;
	}
}
