/*
 * Draws a client-side, time-driven shadow effect once per frame for each entry in
 * ShadowFinalClient.VISUALS, after particles are rendered. Each entry's packet age plus the
 * partial tick drives every stage through eased time windows: a spreading dark pool, four
 * stretched copies of a captured silhouette, tentacles, binding rings around the victim, and a
 * blue flame burst at the impact point. All geometry is made of translucent colored quads built by
 * the puff, tube and vertex helpers, positioned relative to the camera, and flushed in one batch
 * of the EFFECT render type. legFlames is the only non-private helper and draws into a buffer
 * source supplied by its caller.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Subscribed on the client only, so render receives level render stage events; the class holds no
 * state and its private constructor prevents instances.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowFinalRenderer {
	private ShadowFinalRenderer() {
	}

	@SubscribeEvent
	public static void render(RenderLevelStageEvent event) {
		// The event fires once for each of several stages per frame; drawing only at
		// AFTER_PARTICLES draws the effect once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ShadowFinalClient.VISUALS.isEmpty())
			return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		PoseStack.Pose pose = event.getPoseStack().last();
		Vec3 camera = event.getCamera().getPosition();
		double partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		for (ShadowFinalClient.Visual shown : ShadowFinalClient.VISUALS.values()) {
			// Silhouettes are captured at most once per game tick for each visual, and only for
			// visuals in the current level; silhouetteTick records the tick of the last attempt.
			if (shown.level != mc.level || shown.silhouetteTick == mc.level.getGameTime()) continue;
			// From age 70 on, an existing silhouette is frozen so the shadow keeps its last pose;
			// if none was ever captured, capture keeps being retried.
			if (shown.packet.age() >= 70 && !shown.silhouette.isEmpty()) continue;
			Entity entity = mc.level.getEntity(shown.packet.target());
			if (entity instanceof LivingEntity living) {
				List<Vec3[]> captured = ShadowFinalSilhouette.capture(living, (float)partial);
				// An empty capture keeps the previous silhouette, but the tick is still stamped so
				// the attempt is not repeated within the same tick.
				if (!captured.isEmpty()) shown.silhouette = captured;
				shown.silhouetteTick = mc.level.getGameTime();
			}
		}
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		// One consumer collects the quads of every visual, and endBatch at the end draws them
		// together.
		VertexConsumer out = buffers.getBuffer(Types.EFFECT);
		for (ShadowFinalClient.Visual visual : ShadowFinalClient.VISUALS.values()) {
			if (visual.level != mc.level) continue;
			ShadowFinalPacket p = visual.packet;
			double age = p.age() + partial;
			// fade stays 1 until age 95 and falls linearly to 0 at 113, e.g. age 104 gives 1 -
			// 9/18 = 0.5; grow eases from 0 at age 15 to 1 at age 27.
			double fade = 1.0 - clamp((age - 95.0) / 18.0);
			double grow = ease((age - 15.0) / 12.0);
			Vec3 base = p.origin().add(0.0, 0.075, 0.0);
			// The victim position is interpolated from the previous to the current packet position
			// by the partial tick, so the rings move smoothly between ticks.
			Vec3 victim = visual.previous.lerp(p.victim(), partial);
			// Seeding noise from the owner id keeps each caster's scatter of puffs stable from
			// frame to frame.
			int seed = p.owner() * 79;
			List<Vec3[]> silhouette = visual.silhouette;
			if (fade > 0.0) {
				// A dark pool of shadow spreading over the ground around the origin.
				for (int i = 0; i < 65; i++) {
					// Each pool puff keeps a fixed random angle that turns slowly with age; taking
					// the square root of the noise spreads radii evenly over the disc's area
					// instead of clustering them at the centre.
					double a = noise(seed + i * 31) * Math.PI * 2.0 + age * 0.012;
					double r = Math.sqrt(noise(seed + i * 57)) * (1.35 + p.width() * 0.35) * grow;
					Vec3 at = base.add(Math.cos(a) * r, 0.005 * (i % 5), Math.sin(a) * r).subtract(camera);
					puff(out, pose, at, (0.30 + noise(i * 73) * 0.43) * grow, 190 * fade, a, 2, 3, 9, true);
					if (i % 3 == 0) puff(out, pose, at.add(0.0, 0.12 + noise(i) * 0.23, 0.0), 0.30, 65 * fade, a, 2, 3, 10, false);
				}
				// Four shadows of the victim's silhouette, stretched along the four axes; the first
				// reaches toward the caster, the others each send two tentacles at the victim.
				for (int arm = 0; arm < 4; arm++) {
					double a = arm * Math.PI / 2.0;
					// Rotates the packet axis by 0, 90, 180 and 270 degrees in the horizontal
					// plane, giving the four arm directions.
					Vec3 direction = new Vec3(p.axis().x * Math.cos(a) - p.axis().z * Math.sin(a), 0.0,
							p.axis().x * Math.sin(a) + p.axis().z * Math.cos(a));
					Vec3 endpoint = base.add(direction.scale(3.0));
					// The arm's tip moves out from base to 3 blocks as grow rises to 1.
					Vec3 shadowTip = base.lerp(endpoint, grow);
					if (arm == 0) {
						Vec3 foot = p.caster().add(0.0, 0.075, 0.0);
						Vec3 toward = foot.subtract(base).multiply(1.0, 0.0, 1.0).normalize();
						// After age 27 the first arm's tip slides from its endpoint to the
						// caster's feet over 28 ticks, and from age 70 it is pushed up to 0.85
						// further past the caster along the horizontal base-to-caster direction.
						Vec3 extended = foot.add(toward.scale(ease((age - 70.0) / 5.0) * 0.85));
						Vec3 tip = endpoint.lerp(extended, ease((age - 27.0) / 28.0));
						if (age > 27.0) shadowTip = tip;
					} else {
						// reach eases in over ages 27 to 40 and out over 70 to 95, so each
						// tentacle extends, holds, then retracts.
						double reach = ease((age - 27.0) / 13.0) * (1.0 - ease((age - 70.0) / 25.0));
						for (int strand = 0; strand < 2; strand++) {
							Vec3 side = new Vec3(-direction.z, 0.0, direction.x).scale(strand == 0 ? -0.16 : 0.16);
							Vec3 root = endpoint.add(side);
							// Tentacles do not all leave the model from the same place.
							Vec3 end = p.origin().add(side.scale(2.0)).add(0.0, p.height() * (strand == 0 ? 0.35 : 0.73), 0.0);
							tentacle(out, pose, root, end, camera, age, reach, fade, seed + arm * 71 + strand * 13);
						}
					}
					modelShadow(out, pose, silhouette, base, shadowTip, camera, p.height(), fade, age, seed + arm * 100);
				}
				// Dark binding rings and a rising stream of shadow around the restrained victim.
				double binding = ease((age - 34.0) / 6.0) * (1.0 - ease((age - 88.0) / 7.0));
				// binding eases in over ages 34 to 40 and out over 88 to 95.
				if (binding > 0.0) {
					double radius = p.width() * 0.56 + 0.13;
					for (int ring = 0; ring < 3; ring++) {
						for (int i = 0; i < 40; i++) {
							double a = i * Math.PI * 2.0 / 40, b = (i + 1) * Math.PI * 2.0 / 40;
							// Rings sit at 22%, 49% and 76% of the victim height; each is 40 tube
							// segments whose height wobbles by up to 0.04, three waves per turn.
							double y = p.height() * (0.22 + ring * 0.27);
							Vec3 x = victim.add(Math.cos(a) * radius, y + Math.sin(a * 3.0 + age * 0.10) * 0.04, Math.sin(a) * radius).subtract(camera);
							Vec3 z = victim.add(Math.cos(b) * radius, y + Math.sin(b * 3.0 + age * 0.10) * 0.04, Math.sin(b) * radius).subtract(camera);
							tube(out, pose, x, z, 0.07, 240 * binding);
						}
					}
					for (int i = 0; i < 40; i++) {
						// A 2.399 radian step spreads the 40 puffs in a spiral around the victim;
						// y climbs with age and wraps through % 1.0, and the sin(y·π) alpha hides
						// each puff at the bottom and top so the wrap is not visible.
						double a = i * 2.399 + age * 0.045;
						double y = (noise(i * 17) + age * 0.015) % 1.0;
						Vec3 at = victim.add(Math.cos(a) * (radius + 0.10), y * p.height(), Math.sin(a) * (radius + 0.10)).subtract(camera);
						puff(out, pose, at, 0.24, 110 * binding * Math.sin(y * Math.PI), a, 2, 3, 12, false);
					}
				}
			}
			// Blue flames burst at the impact point once the strike has landed.
			if (p.impacted()) flames(out, pose, p.impact().subtract(camera), age - 95.0, seed);
		}
		// Ends the effect batch so the collected quads are drawn during this stage.
		buffers.endBatch(Types.EFFECT);
	}

	/**
	 * Lays the silhouette along the ground from base to tip: each vertex's height fraction local.y
	 * / height picks a clamped point along base-to-tip, and local.x, widened by 1.12, offsets it
	 * sideways. With height 1.8, a vertex at y 0.9 lands halfway to the tip. Each Vec3[] is
	 * emitted as one quad, so entries should hold four corners. With no silhouette it falls back
	 * to a wavering line.
	 */
	private static void modelShadow(VertexConsumer out, PoseStack.Pose pose, List<Vec3[]> quads, Vec3 base, Vec3 tip, Vec3 camera, double height, double fade, double age, int seed) {
		if (quads.isEmpty()) { shadowLine(out, pose, base, tip, camera, age, fade, seed); return; }
		Vec3 along = tip.subtract(base);
		Vec3 side = new Vec3(-along.z, 0.0, along.x).normalize();
		// The 0.1 floor keeps the division away from zero.
		double modelHeight = Math.max(0.1, height);
		for (Vec3[] quad : quads) for (Vec3 local : quad) {
			Vec3 at = base.add(along.scale(clamp(local.y / modelHeight))).add(side.scale(local.x * 1.12)).subtract(camera);
			vertex(out, pose, at, 1, 2, 6, (int)(255 * fade));
		}
		// Soft puffs are sprinkled over about 45 quads: 450 quads give stride 10, and below 90
		// quads the stride is 1; i % 4 cycles which corner is used.
		int stride = Math.max(1, quads.size() / 45);
		for (int i = 0; i < quads.size(); i += stride) {
			Vec3 local = quads.get(i)[i % 4];
			Vec3 at = base.add(along.scale(clamp(local.y / modelHeight))).add(side.scale(local.x * 1.12)).add(0.0, 0.02 + noise(seed + i) * 0.035, 0.0).subtract(camera);
			puff(out, pose, at, 0.10 + noise(seed + i * 31) * 0.09, 75 * fade, age * 0.09 + i, 2, 3, 9, true);
		}
	}

	/**
	 * Fallback shadow: flat dark puffs from a to b at about nine steps per block, so 3 blocks give
	 * 27 steps and 28 puffs, capped at 160 steps; every third step adds a faint raised
	 * camera-facing puff.
	 */
	private static void shadowLine(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 camera, double age, double fade, int seed) {
		// A slight lateral sinusoid makes the line waver.
		double length = a.distanceTo(b);
		int count = Math.min(160, Math.max(1, (int)(length * 9.0)));
		Vec3 side = new Vec3(-(b.z - a.z), 0.0, b.x - a.x).normalize();
		for (int i = 0; i <= count; i++) {
			double t = (double)i / count;
			Vec3 at = a.lerp(b, t).add(side.scale(Math.sin(t * 21.0 + age * 0.10) * 0.045)).subtract(camera);
			puff(out, pose, at, 0.24 + noise(seed + i * 31) * 0.16, 205 * fade, age * 0.05 + i, 1, 2, 7, true);
			if (i % 3 == 0) puff(out, pose, at.add(0.0, 0.09, 0.0), 0.21, 60 * fade, i + age * 0.08, 2, 3, 10, false);
		}
	}

	/**
	 * The point at fraction t along a tentacle. envelope sin(πt) is zero at both ends, so the ends
	 * stay pinned to a and b, while mid-span gets a travelling sideways wave of up to 0.24 and an
	 * upward arch of about 0.5 ± 0.15; the seed shifts the phase for each tentacle.
	 */
	private static Vec3 curve(Vec3 a, Vec3 b, double t, double age, int seed) {
		Vec3 delta = b.subtract(a);
		Vec3 side = new Vec3(-delta.z, 0.0, delta.x).normalize();
		double envelope = Math.sin(Math.PI * t);
		return a.lerp(b, t).add(side.scale(envelope * Math.sin(t * 13.0 - age * 0.19 + seed) * 0.24))
				.add(0.0, envelope * (0.50 + 0.15 * Math.sin(t * 16.0 - age * 0.15 + seed)), 0.0);
	}

	/**
	 * Draws only the first reach fraction of 40 segments, clipping the last one exactly at reach,
	 * so reach 0.5 draws 20 tubes. The radius tapers from 0.095 at the root to about 0.035 at the
	 * far end, and every other segment adds a glow puff.
	 */
	private static void tentacle(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 camera, double age, double reach, double fade, int seed) {
		if (reach <= 0.0) return;
		int count = 40;
		for (int i = 0; i < count; i++) {
			double t = (double)i / count; if (t >= reach) break;
			double next = Math.min(reach, (double)(i + 1) / count);
			Vec3 x = curve(a, b, t, age, seed).subtract(camera), y = curve(a, b, next, age, seed).subtract(camera);
			tube(out, pose, x, y, 0.095 * (1.0 - 0.65 * t), 245 * fade);
			if (i % 2 == 0) puff(out, pose, x, 0.17 + noise(seed + i) * 0.09, 120 * fade, t * 14.0 + age * 0.10, 2, 3, 11, false);
		}
	}

	/**
	 * Points are placed in the stack's local space and transformed here, so puffs use an identity
	 * pose. ignition eases in between ages 69 and 73. Each of the 72 particles cycles life through
	 * 0..1 at 0.075 per tick from its own noise offset, moving from local y 0.78 down to -0.14 and
	 * shrinking as it goes. It writes into the caller's buffers and does not end their batch.
	 */
	static void legFlames(PoseStack stack, MultiBufferSource buffers, double age, int seed) {
		VertexConsumer out = buffers.getBuffer(Types.EFFECT);
		PoseStack.Pose identity = new PoseStack().last();
		double ignition = ease((age - 70.0 + 1.0) / 4.0);
		for (int i = 0; i < 72; i++) {
			double cycle = (age - 70.0) * 0.075 + noise(seed + i * 37);
			double life = cycle - Math.floor(cycle);
			double angle = i * 2.399 + age * 0.09;
			double radius = 0.13 + noise(seed + i * 19) * 0.08;
			// Points are placed in the leg's local space and transformed by its current pose.
			float x = (float)(Math.cos(angle) * radius);
			float y = (float)(0.78 - life * 0.92);
			float z = (float)(Math.sin(angle) * radius);
			Vector3f world = stack.last().pose().transformPosition(new Vector3f(x, y, z));
			Vec3 center = new Vec3(world.x, world.y, world.z);
			double size = (0.090 + noise(seed + i * 53) * 0.085) * (1.0 - life * 0.55);
			double alpha = (0.35 + 0.65 * Math.sin(Math.PI * life)) * (1.0 - life * 0.55) * ignition;
			puff(out, identity, center, size, 190 * alpha, angle + life * 6.0, 10, 55, 255, false);
			if (i % 2 == 0) puff(out, identity, center, size * 0.48, 225 * alpha, angle, 65, 190, 255, false);
		}
	}

	private static void flames(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double age, int seed) {
		// life runs 0 to 1 over 28 ticks; spread is a cubic ease over the first 12 ticks, e.g. age
		// 6 gives 1 - 0.5³ = 0.875. At age 28 fade reaches 0 and nothing is drawn.
		double life = clamp(age / 28.0);
		// The burst fades over its lifetime while spreading out quickly at the start.
		double fade = Math.pow(1.0 - life, 1.3), spread = 1.0 - Math.pow(1.0 - clamp(age / 12.0), 3.0);
		if (fade <= 0.0) return;
		// The 100 outer puffs reach up to 2.4 blocks out and rise by life × 1.4; every third one
		// gets a smaller, brighter core.
		for (int i = 0; i < 100; i++) {
			double a = noise(seed + i * 37) * Math.PI * 2.0 + age * 0.035;
			double r = (0.2 + noise(seed + i * 53) * 2.2) * spread;
			double y = (noise(seed + i * 19) - 0.3) * 2.3 * spread + life * 1.4;
			Vec3 at = center.add(Math.cos(a) * r, y, Math.sin(a) * r);
			double size = (0.23 + noise(seed + i * 71) * 0.48) * (1.0 - life * 0.4);
			puff(out, pose, at, size, 180 * fade, a + age * 0.16, 12, 55, 255, false);
			if (i % 3 == 0) puff(out, pose, at, size * 0.43, 230 * fade, a, 75, 205, 255, false);
		}
		// Spiralling blue tendrils rising from the burst, plus a bright central core.
		for (int i = 0; i < 24; i++) {
			// Each of the 24 tendrils is eight puffs from t = 0 to 1 that twist by 1.2 radians and
			// pull in by up to 28%, shifting from color (70, 180, 255) at the base to (20, 80,
			// 255) at the top.
			double a = i * 2.399, r = (0.5 + noise(seed + i * 29) * 1.8) * spread;
			for (int j = 0; j < 8; j++) {
				double t = j / 7.0;
				Vec3 at = center.add(Math.cos(a + t * 1.2 + age * 0.035) * r * (1.0 - t * 0.28),
						-0.65 + life * 0.8 + t * (1.4 + noise(i * 13) * 1.5), Math.sin(a + t * 1.2 + age * 0.035) * r * (1.0 - t * 0.28));
				puff(out, pose, at, (0.32 - 0.23 * t) * (1.0 - life * 0.35), 190 * fade * (1.0 - t * 0.55), a + t * 8.0, 20 + (int)(50 * (1 - t)), 80 + (int)(100 * (1 - t)), 255, false);
			}
		}
		// The core shrinks to nothing as life reaches 1.
		puff(out, pose, center, 0.9 * (1.0 - life), 240 * fade, age, 135, 230, 255, false);
	}

	/**
	 * A soft disc of three rings of twelve 30-degree segments, with alpha falling with the square
	 * of the distance from the centre: opacity 190 gives ring edges 190, 84, 21 and 0. Flat discs
	 * lie in the horizontal plane; others face the viewer, since center is camera-relative and
	 * -center points at the camera, with a fixed x axis when the camera looks straight up or down
	 * at it. phase bends the edge with 3- and 5-lobed waves.
	 */
	private static void puff(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double size, double opacity, double phase, int red, int green, int blue, boolean flat) {
		if (size <= 0.0 || opacity <= 0.0) return;
		Vec3 right, up;
		if (flat) { right = new Vec3(size, 0.0, 0.0); up = new Vec3(0.0, 0.0, size); }
		else { Vec3 normal = center.scale(-1.0).normalize(); right = normal.cross(new Vec3(0.0, 1.0, 0.0)); if (right.lengthSqr() < 0.001) right = new Vec3(1.0, 0.0, 0.0); right = right.normalize().scale(size); up = right.normalize().cross(normal).normalize().scale(size); }
		for (int ring = 0; ring < 3; ring++) {
			double inner = ring / 3.0, outer = (ring + 1) / 3.0;
			int ai = (int)(opacity * (1 - inner) * (1 - inner)), ao = (int)(opacity * (1 - outer) * (1 - outer));
			// Lobed radius modulation makes each puff irregular rather than a circle.
			for (int j = 0; j < 12; j++) {
				double a = j * Math.PI / 6.0, b = (j + 1) * Math.PI / 6.0;
				Vec3 x = right.scale(Math.cos(a)).add(up.scale(Math.sin(a))).scale(1.0 + 0.16 * Math.sin(a * 3 + phase) + 0.08 * Math.cos(a * 5 - phase));
				Vec3 y = right.scale(Math.cos(b)).add(up.scale(Math.sin(b))).scale(1.0 + 0.16 * Math.sin(b * 3 + phase) + 0.08 * Math.cos(b * 5 - phase));
				vertex(out, pose, center.add(x.scale(inner)), red, green, blue, ai);
				vertex(out, pose, center.add(x.scale(outer)), red, green, blue, ao);
				vertex(out, pose, center.add(y.scale(outer)), red, green, blue, ao);
				vertex(out, pose, center.add(y.scale(inner)), red, green, blue, ai);
			}
		}
	}

	/**
	 * An open eight-sided prism in fixed dark blue; a zero-length segment gives a near-zero axis
	 * and is skipped, and a vertical axis uses the x axis for its side vector.
	 */
	private static void tube(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, double radius, double alpha) {
		Vec3 axis = b.subtract(a).normalize(); if (axis.lengthSqr() < 0.001) return;
		Vec3 side = axis.cross(new Vec3(0.0, 1.0, 0.0)); if (side.lengthSqr() < 0.001) side = new Vec3(1.0, 0.0, 0.0);
		side = side.normalize(); Vec3 up = axis.cross(side).normalize();
		for (int i = 0; i < 8; i++) {
			double x = i * Math.PI / 4.0, y = (i + 1) * Math.PI / 4.0;
			Vec3 u = side.scale(Math.cos(x) * radius).add(up.scale(Math.sin(x) * radius)), v = side.scale(Math.cos(y) * radius).add(up.scale(Math.sin(y) * radius));
			vertex(out, pose, a.add(u), 2, 3, 10, (int)alpha); vertex(out, pose, b.add(u), 2, 3, 10, (int)alpha); vertex(out, pose, b.add(v), 2, 3, 10, (int)alpha); vertex(out, pose, a.add(v), 2, 3, 10, (int)alpha);
		}
	}

	/**
	 * Alpha is clamped into 0..255 so scaled alphas can't go out of range.
	 */
	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int r, int g, int b, int a) { out.addVertex(pose, (float)p.x, (float)p.y, (float)p.z).setColor(r, g, b, Math.max(0, Math.min(255, a))); }
	private static double clamp(double t) { return Math.max(0.0, Math.min(1.0, t)); }
	/**
	 * Smoothstep on the clamped input: t = 0.5 gives 0.5, t = 0.25 gives 0.15625.
	 */
	private static double ease(double t) { t = clamp(t); return t * t * (3.0 - 2.0 * t); }
	/**
	 * Mixes the integer with shifts, xors and multiplies, then divides the low 24 bits by 2^24,
	 * giving a repeatable value in [0, 1) for each input.
	 */
	private static double noise(int n) { n ^= n >>> 16; n *= 0x7feb352d; n ^= n >>> 15; n *= 0x846ca68b; n ^= n >>> 16; return (n & 0xffffff) / 16777216.0; }
	/**
	 * Subclassed only to reach RenderType's protected create and state constants. EFFECT draws
	 * position-color quads with translucent blending and depth testing but writes only color, so
	 * the effect is hidden behind solid geometry without its own quads hiding each other; culling
	 * is off so both faces show.
	 */
	private static class Types extends RenderType { private Types(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode, int size, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) { super(name, format, mode, size, affectsCrumbling, sortOnUpload, setup, clear); } static final RenderType EFFECT = create("shadow_final", DefaultVertexFormat.POSITION_COLOR, com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, 262144, false, true, CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false)); }
}
