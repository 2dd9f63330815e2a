/*
 * Keeps the king nightmare's short-lived lightning, beam and tornado effects on the client and
 * draws them in the world each frame. Packets reach receive on the client thread, which files
 * tornadoes in a map keyed by visual id and every other kind in a list. onClientTick ages every
 * entry once per tick and drops those past their duration. onRender draws what is left after
 * translucent blocks: lightning first as glowing red tubes with random jitter and side branches,
 * then tornadoes as a twisted dark shell wrapped in spiral strands. onLogout empties both
 * collections.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class KingClientEffects {
	private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
	/**
	 * A plain white texture lets vertex colours alone decide the look; this entity format also
	 * needs the UV, overlay and normal that darkVertex supplies.
	 */
	private static final RenderType TORNADO_TYPE = RenderType.entityTranslucent(WHITE);
	/**
	 * Lightning and beam entries are only appended and never replaced, so several can share a
	 * visual id.
	 */
	private static final List<LightningVisual> LIGHTNING = new ArrayList<>();
	/**
	 * Keyed by visual id, so a repeated TORNADO_UPDATE with the same id replaces the old tornado
	 * and restarts its age at zero.
	 */
	private static final Map<Integer, TornadoVisual> TORNADOES = new HashMap<>();

	private KingClientEffects() {
	}

	/**
	 * Any kind other than TORNADO_UPDATE, including unknown codes, becomes a lightning visual.
	 * Duration is raised to at least 1 so the fade in onRender never divides by zero.
	 */
	static void receive(KingVisualPacket packet) {
		if (packet.kind() == KingVisualPacket.TORNADO_UPDATE) {
			TORNADOES.put(packet.visualId(),
					new TornadoVisual(packet.visualId(), new Vec3(packet.x1(), packet.y1(), packet.z1()),
							new Vec3(packet.x2(), packet.y2(), packet.z2()), Math.max(1, packet.durationTicks())));
			return;
		}
		LIGHTNING.add(new LightningVisual(packet.kind(), packet.visualId(), new Vec3(packet.x1(), packet.y1(), packet.z1()),
				new Vec3(packet.x2(), packet.y2(), packet.z2()), Math.max(1, packet.durationTicks())));
	}

	/**
	 * Each visual gains one age per tick and is removed once age exceeds duration. With duration 5
	 * it is drawn at ages 0 through 5 and dropped on the sixth tick.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Iterator<LightningVisual> it = LIGHTNING.iterator();
		while (it.hasNext()) {
			LightningVisual visual = it.next();
			if (++visual.age > visual.duration)
				it.remove();
		}
		TORNADOES.entrySet().removeIf(entry -> ++entry.getValue().age > entry.getValue().duration);
	}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		// Drawing happens only at one stage per frame, and it stops early when there is nothing to
		// draw so no buffer is fetched.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || (LIGHTNING.isEmpty() && TORNADOES.isEmpty()))
			return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.cameraEntity == null)
			return;
		Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer out = buffers.getBuffer(RenderType.lightning());
		PoseStack stack = event.getPoseStack();
		stack.pushPose();
		// Visuals hold world coordinates, so shifting by the negative camera position makes them
		// camera-relative.
		stack.translate(-camera.x, -camera.y, -camera.z);
		long tick = mc.level.getGameTime();
		for (LightningVisual visual : LIGHTNING) {
			float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
			// Beam segments stay fully bright and fade only over their last three ticks: duration
			// 10, age 8, partial 0.5 gives (10-8+1-0.5)/3 ≈ 0.83. Other kinds fade linearly from
			// birth: age 4, partial 0.5 gives 1-0.45 = 0.55.
			float life = visual.kind == KingVisualPacket.BEAM_SEGMENT
					? Mth.clamp((visual.duration - visual.age + 1.0F - partial) / 3.0F, 0.0F, 1.0F)
					: 1.0F - Mth.clamp((visual.age + partial) / visual.duration, 0.0F, 1.0F);
			// Mixing game time into the seed reshapes each bolt every tick while keeping it steady
			// across frames within that tick. Only LIGHTNING_STRIKE gets the heavier branches.
			drawBranchedLightning(stack.last(), out, visual.start, visual.end, visual.seed ^ (tick * 341873128712L), life, visual.kind == KingVisualPacket.LIGHTNING_STRIKE);
		}
		// The lightning batch is flushed before the tornado buffer is requested, so the two render
		// types are not interleaved.
		buffers.endBatch(RenderType.lightning());
		if (!TORNADOES.isEmpty()) {
			VertexConsumer tornadoOut = buffers.getBuffer(TORNADO_TYPE);
			float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
			for (TornadoVisual tornado : TORNADOES.values())
				drawBlackTornado(stack.last(), tornadoOut, tornado.start, tornado.end, tick + partial, tornado.seed);
			buffers.endBatch(TORNADO_TYPE);
		}
		stack.popPose();
	}

	/**
	 * Builds a funnel of rings along the start-to-end axis that widens from radius 0.12 to 1.5,
	 * links neighbouring rings with translucent quads, then lays seven spiral strands over it.
	 * Axes shorter than 0.03 draw nothing.
	 */
	private static void drawBlackTornado(PoseStack.Pose pose, VertexConsumer out, Vec3 start, Vec3 end, float time, long seed) {
		Vec3 axis = end.subtract(start);
		double length = axis.length();
		if (length < 0.03)
			return;
		Vec3 direction = axis.scale(1.0 / length);
		// Crossing with world up gives a perpendicular; for a near-vertical axis that product
		// vanishes, so X is used instead and axisB completes the frame.
		Vec3 axisA = direction.cross(new Vec3(0.0, 1.0, 0.0));
		axisA = axisA.lengthSqr() < 0.001 ? new Vec3(1.0, 0.0, 0.0) : axisA.normalize();
		Vec3 axisB = axisA.cross(direction).normalize();
		// About 1.35 rings per block with a minimum of 5: length 10 gives ceil(13.5) = 14 rings,
		// or 15 ring positions.
		int rings = Math.max(5, Mth.ceil(length * 1.35));
		int sides = 12;
		// Phase moves with time so the whole funnel spins, and the seed (the visual id) offsets
		// each tornado's spin.
		double phase = time * 0.42 + seed * 0.013;
		Vec3[][] shell = new Vec3[rings + 1][sides];
		for (int ring = 0; ring <= rings; ring++) {
			double progress = (double) ring / rings;
			// The ripple factor stays between 0.84 and 1.0 and travels along the funnel over time.
			double radius = Mth.lerp(progress, 0.12, 1.50) * (0.92 + Math.sin(progress * 20.0 - time * 0.38) * 0.08);
			Vec3 center = start.add(axis.scale(progress));
			for (int side = 0; side < sides; side++) {
				// Each ring's angle includes its height, so the shell twists 3.8 full turns from
				// bottom to top.
				double angle = phase + progress * Mth.TWO_PI * 3.8 + side * Mth.TWO_PI / sides;
				shell[ring][side] = center.add(axisA.scale(Math.cos(angle) * radius)).add(axisB.scale(Math.sin(angle) * radius));
			}
		}
		for (int ring = 0; ring < rings; ring++)
			for (int side = 0; side < sides; side++) {
				// Wraps the last side back to side 0 to close the shell.
				int next = (side + 1) % sides;
				darkQuad(out, pose, shell[ring][side], shell[ring + 1][side], shell[ring + 1][next], shell[ring][next], 5, 3, 9, 58);
			}
		// The seven strands are spaced a seventh of a turn apart and make 5.4 turns. Their radius
		// ends at 1.53, just outside the shell's 1.5, and their width grows from 0.025 to 0.105.
		for (int strand = 0; strand < 7; strand++) {
			Vec3 previous = start;
			int pieces = rings * 2;
			for (int i = 1; i <= pieces; i++) {
				double progress = (double) i / pieces;
				double radius = Mth.lerp(progress, 0.10, 1.53);
				double angle = phase + strand * Mth.TWO_PI / 7.0 + progress * Mth.TWO_PI * 5.4;
				Vec3 center = start.add(axis.scale(progress));
				Vec3 point = center.add(axisA.scale(Math.cos(angle) * radius)).add(axisB.scale(Math.sin(angle) * radius));
				darkTube(pose, out, previous, point, (float) Mth.lerp(progress, 0.025, 0.105), 2, 1, 5, 215);
				previous = point;
			}
		}
	}

	/**
	 * Each main-path point is jittered sideways and upward, scaled by sin(pi*progress), and the
	 * final point is left exact, so the bolt always meets start and end.
	 */
	private static void drawBranchedLightning(PoseStack.Pose pose, VertexConsumer out, Vec3 start, Vec3 end, long seed, float alpha, boolean strongBranches) {
		Vec3 axis = end.subtract(start);
		if (axis.lengthSqr() < 1.0E-4)
			return;
		Vec3 side = axis.cross(new Vec3(0.0, 1.0, 0.0));
		if (side.lengthSqr() < 1.0E-3)
			side = new Vec3(1.0, 0.0, 0.0);
		else
			side = side.normalize();
		Vec3 up = side.cross(axis).normalize();
		// About 2.8 segments per block with a minimum of 5: length 4 gives ceil(11.2) = 12.
		int segments = Math.max(5, Mth.ceil(axis.length() * 2.8));
		// Branches draw from the same Random after the main path, so their shape also depends on
		// how many segments consumed values first.
		Random random = new Random(seed);
		Vec3 previous = start;
		List<Vec3> points = new ArrayList<>();
		points.add(start);
		for (int i = 1; i <= segments; i++) {
			double progress = (double) i / segments;
			double taper = Math.sin(Math.PI * progress);
			Vec3 point = start.add(axis.scale(progress));
			if (i < segments)
				point = point.add(side.scale((random.nextDouble() - 0.5) * 0.52 * taper))
						.add(up.scale((random.nextDouble() - 0.5) * 0.42 * taper));
			drawRedSegment(pose, out, previous, point, strongBranches ? 0.045F : 0.036F, alpha);
			points.add(point);
			previous = point;
		}
		int branchStep = strongBranches ? 2 : 3;
		// Branches start at every second or third interior point; the first and last points never
		// sprout one.
		for (int i = branchStep; i < points.size() - 1; i += branchStep) {
			Vec3 root = points.get(i);
			int pieces = strongBranches ? 3 + random.nextInt(3) : 2 + random.nextInt(2);
			Vec3 branch = root;
			for (int j = 0; j < pieces; j++) {
				// Branch pieces shrink linearly: a strong branch of 3 pieces steps 0.65, 0.43,
				// 0.22.
				double scale = (strongBranches ? 0.65 : 0.42) * (pieces - j) / pieces;
				// The sideways sign is random and the up offset lies in [-0.35, 0.65), so branches
				// tend to rise; each piece is also pushed a little along the bolt.
				Vec3 next = branch.add(side.scale((random.nextBoolean() ? 1 : -1) * scale)).add(up.scale((random.nextDouble() - 0.35) * scale))
						.add(axis.normalize().scale(scale * 0.35));
				drawRedSegment(pose, out, branch, next, 0.020F, alpha * 0.78F);
				branch = next;
			}
		}
	}

	/**
	 * Draws two tubes on one segment: a wide red outer glow, then a thin pale core.
	 */
	private static void drawRedSegment(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, float thickness, float alpha) {
		tube(pose, out, a, b, thickness * 1.9F, 255, 8, 12, (int) (225.0F * alpha));
		tube(pose, out, a, b, thickness * 0.65F, 255, 210, 190, (int) (255.0F * alpha));
	}

	/**
	 * Builds an open box of four quads (top, bottom, both sides) with half-width thickness, using
	 * a horizontal perpendicular of the segment; for vertical segments it falls back to X.
	 */
	private static void tube(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, float thickness, int red, int green, int blue, int alpha) {
		Vec3 delta = b.subtract(a);
		Vec3 side = new Vec3(-delta.z, 0.0, delta.x);
		side = side.lengthSqr() < 1.0E-4 ? new Vec3(thickness, 0.0, 0.0) : side.normalize().scale(thickness);
		Vec3 vertical = new Vec3(0.0, thickness, 0.0);
		quad(out, pose, a.add(side).add(vertical), b.add(side).add(vertical), b.subtract(side).add(vertical), a.subtract(side).add(vertical), red, green, blue, alpha);
		quad(out, pose, a.add(side).subtract(vertical), a.subtract(side).subtract(vertical), b.subtract(side).subtract(vertical), b.add(side).subtract(vertical), red, green, blue, alpha);
		quad(out, pose, a.add(side).add(vertical), a.add(side).subtract(vertical), b.add(side).subtract(vertical), b.add(side).add(vertical), red, green, blue, alpha);
		quad(out, pose, a.subtract(side).add(vertical), b.subtract(side).add(vertical), b.subtract(side).subtract(vertical), a.subtract(side).subtract(vertical), red, green, blue, alpha);
	}

	private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int r, int g, int bl, int alpha) {
		vertex(out, pose, a, r, g, bl, alpha);
		vertex(out, pose, b, r, g, bl, alpha);
		vertex(out, pose, c, r, g, bl, alpha);
		vertex(out, pose, d, r, g, bl, alpha);
	}

	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 v, int r, int g, int b, int alpha) {
		// Alpha is floored at zero and light is set to full block and sky light, so the bolt
		// ignores world lighting.
		out.addVertex(pose, (float) v.x, (float) v.y, (float) v.z).setColor(r, g, b, Math.max(0, alpha)).setLight(0xF000F0);
	}

	/**
	 * Same box as tube, but it skips near-zero segments and writes through darkVertex, which
	 * supplies the extra attributes the tornado's render type needs.
	 */
	private static void darkTube(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, float width, int red, int green, int blue, int alpha) {
		Vec3 delta = b.subtract(a);
		if (delta.lengthSqr() < 1.0E-8)
			return;
		Vec3 side = new Vec3(-delta.z, 0.0, delta.x);
		side = side.lengthSqr() < 1.0E-4 ? new Vec3(width, 0.0, 0.0) : side.normalize().scale(width);
		Vec3 vertical = new Vec3(0.0, width, 0.0);
		darkQuad(out, pose, a.add(side).add(vertical), b.add(side).add(vertical), b.subtract(side).add(vertical), a.subtract(side).add(vertical), red, green, blue, alpha);
		darkQuad(out, pose, a.add(side).subtract(vertical), a.subtract(side).subtract(vertical), b.subtract(side).subtract(vertical), b.add(side).subtract(vertical), red, green, blue, alpha);
		darkQuad(out, pose, a.add(side).add(vertical), a.add(side).subtract(vertical), b.add(side).subtract(vertical), b.add(side).add(vertical), red, green, blue, alpha);
		darkQuad(out, pose, a.subtract(side).add(vertical), b.subtract(side).add(vertical), b.subtract(side).subtract(vertical), a.subtract(side).subtract(vertical), red, green, blue, alpha);
	}

	private static void darkQuad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
		darkVertex(out, pose, a, red, green, blue, alpha);
		darkVertex(out, pose, b, red, green, blue, alpha);
		darkVertex(out, pose, c, red, green, blue, alpha);
		darkVertex(out, pose, d, red, green, blue, alpha);
	}

	private static void darkVertex(VertexConsumer out, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
		// UV, overlay and an upward normal are fixed because every vertex samples the same white
		// texture.
		out.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0).setNormal(0.0F, 1.0F, 0.0F);
	}

	/**
	 * Clears both collections so no effects carry over into the next world or server.
	 */
	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		LIGHTNING.clear();
		TORNADOES.clear();
	}

	/**
	 * The seed is the packet's visual id; only age changes, advanced by onClientTick.
	 */
	private static final class LightningVisual {
		final int kind;
		final long seed;
		final Vec3 start;
		final Vec3 end;
		final int duration;
		int age;

		LightningVisual(int kind, long seed, Vec3 start, Vec3 end, int duration) {
			this.kind = kind;
			this.seed = seed;
			this.start = start;
			this.end = end;
			this.duration = duration;
		}
	}

	/**
	 * Same as LightningVisual without a kind; it is replaced whenever a packet with its id
	 * arrives.
	 */
	private static final class TornadoVisual {
		final long seed;
		final Vec3 start;
		final Vec3 end;
		final int duration;
		int age;

		TornadoVisual(long seed, Vec3 start, Vec3 end, int duration) {
			this.seed = seed;
			this.start = start;
			this.end = end;
			this.duration = duration;
		}
	}
}
