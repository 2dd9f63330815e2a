/*
 * Draws on the client a glowing streak behind an entity during the kick, with one state per entity
 * id in a shared map. setActive starts or ends sampling. Each client tick samples a point behind
 * the entity, joins consecutive points into short segments that age out, and drops a trail once it
 * is inactive and empty. After translucent blocks render, every live segment is drawn as three
 * vertically stacked lines of crossed and core double-sided quads, and their width and alpha
 * shrink with age.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfinal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class OrdermFinalTrailClient {

	private static final int SEGMENT_LIFE_TICKS = 20;
	private static final int MAX_SEGMENTS = 56;
	private static final double MIN_POINT_DISTANCE_SQR = 0.16D;
	private static final double TRAIL_BACK_OFFSET = 1.60D;
	private static final double TRAIL_VERTICAL_OFFSET = -0.34D;
	private static final double PARALLEL_LINE_OFFSET = 0.34D;
	private static final float BASE_WIDTH = 0.065F;
	private static final Map<Integer, TrailState> TRAILS = new HashMap<>();

	private OrdermFinalTrailClient() {
	}

	/**
	 * Activating replaces any existing state, so its old segments vanish at once, while
	 * deactivating only stops sampling, so existing segments fade out.
	 */
	public static void setActive(int entityId, boolean active) {
		if (active) {
			TRAILS.put(entityId, new TrailState());
		} else {
			TrailState state = TRAILS.get(entityId);
			if (state != null)
				state.active = false;
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			// With no level loaded, all trails are discarded.
			TRAILS.clear();
			return;
		}
		Iterator<Map.Entry<Integer, TrailState>> iterator = TRAILS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, TrailState> entry = iterator.next();
			TrailState state = entry.getValue();
			Entity entity = minecraft.level.getEntity(entry.getKey());
			if (state.active && entity != null && entity.isAlive()) {
				Vec3 back = entity.getLookAngle().normalize().scale(TRAIL_BACK_OFFSET);
				// The sample point sits 1.6 blocks back along the full look vector, including its
				// vertical part, at 55% of the bounding-box height minus 0.34.
				Vec3 point = entity.position().add(0, entity.getBbHeight() * 0.55D + TRAIL_VERTICAL_OFFSET, 0).subtract(back);
				state.addPoint(point);
			}
			// Aging runs even for inactive trails or missing entities, so their segments still
			// fade.
			state.tickSegments();
			if (!state.active && state.segments.isEmpty())
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || TRAILS.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		poseStack.pushPose();
		// Translating by minus the camera position lets segments keep their world coordinates.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		PoseStack.Pose pose = poseStack.last();
		for (TrailState state : TRAILS.values())
			renderTrail(pose, consumer, state);
		poseStack.popPose();
		buffer.endBatch(RenderType.lightning());
	}

	private static void renderTrail(PoseStack.Pose pose, VertexConsumer consumer, TrailState state) {
		for (TrailSegment segment : state.segments) {
			// A segment ages in the same tick it is added, so it is drawn with life 19 down to 1,
			// a fraction of 0.95 down to 0.05.
			float life = Mth.clamp(segment.life / (float) SEGMENT_LIFE_TICKS, 0F, 1F);
			// At fraction 1, alpha is 186 and width is 0.078, and near 0 they approach 36 and
			// about 0.036.
			int alpha = (int) (36F + 150F * life);
			float width = BASE_WIDTH * (0.55F + 0.65F * life);
			renderSegment(pose, consumer, segment.start.add(0, PARALLEL_LINE_OFFSET, 0), segment.end.add(0, PARALLEL_LINE_OFFSET, 0), width, alpha);
			renderSegment(pose, consumer, segment.start, segment.end, width, alpha);
			renderSegment(pose, consumer, segment.start.add(0, -PARALLEL_LINE_OFFSET, 0), segment.end.add(0, -PARALLEL_LINE_OFFSET, 0), width, alpha);
		}
	}

	private static void renderSegment(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha) {
		Vec3 delta = end.subtract(start);
		if (delta.lengthSqr() < 0.0001D)
			return;
		Vec3 dir = delta.normalize();
		// Segments steeper than |y| 0.82 use fixed X and Z offsets, because the horizontal
		// perpendicular shrinks toward zero as a segment turns vertical.
		Vec3 side = Math.abs(dir.y) > 0.82D ? new Vec3(width, 0, 0) : new Vec3(-dir.z, 0, dir.x).normalize().scale(width);
		Vec3 up = Math.abs(dir.y) > 0.82D ? new Vec3(0, 0, width) : new Vec3(0, width, 0);
		int red = 40;
		int green = 245;
		int blue = 255;
		quadDoubleSided(pose, consumer, start.add(side), end.add(side), end.subtract(side), start.subtract(side), red, green, blue, alpha);
		// With alpha 186, the crossed ribbon gets 152, and the core, at 35% of the width, is
		// capped at 230.
		quadDoubleSided(pose, consumer, start.add(up), end.add(up), end.subtract(up), start.subtract(up), red, green, blue, Math.max(20, alpha - 34));
		Vec3 coreSide = side.scale(0.35D);
		quadDoubleSided(pose, consumer, start.add(coreSide), end.add(coreSide), end.subtract(coreSide), start.subtract(coreSide), 210, 255, 255, Math.min(230, alpha + 45));
	}

	// Emits the quad in both windings so it is visible from either side.
	private static void quadDoubleSided(PoseStack.Pose pose, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
		vertex(pose, consumer, a, red, green, blue, alpha);
		vertex(pose, consumer, b, red, green, blue, alpha);
		vertex(pose, consumer, c, red, green, blue, alpha);
		vertex(pose, consumer, d, red, green, blue, alpha);
		vertex(pose, consumer, d, red, green, blue, alpha);
		vertex(pose, consumer, c, red, green, blue, alpha);
		vertex(pose, consumer, b, red, green, blue, alpha);
		vertex(pose, consumer, a, red, green, blue, alpha);
	}

	private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 point, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha);
	}

	private static final class TrailState {

		private final List<TrailSegment> segments = new ArrayList<>();
		private Vec3 lastPoint;
		private boolean active = true;

		private void addPoint(Vec3 point) {
			// The first sample only seeds lastPoint, so segments start from the second sample.
			if (lastPoint == null) {
				lastPoint = point;
				return;
			}
			// Points closer than 0.4 blocks to the last kept point are skipped, so a slow or still
			// entity adds no segments.
			if (lastPoint.distanceToSqr(point) < MIN_POINT_DISTANCE_SQR)
				return;
			addSegment(lastPoint, point);
			lastPoint = point;
		}

		private void addSegment(Vec3 start, Vec3 end) {
			segments.add(new TrailSegment(start, end, SEGMENT_LIFE_TICKS));
			// Beyond 56 segments, the oldest are dropped first.
			while (segments.size() > MAX_SEGMENTS)
				segments.remove(0);
		}

		private void tickSegments() {
			// Life is decremented before the test, so a segment is removed on the tick its life
			// reaches 0.
			segments.removeIf(segment -> --segment.life <= 0);
		}
	}

	private static final class TrailSegment {

		private final Vec3 start;
		private final Vec3 end;
		private int life;

		private TrailSegment(Vec3 start, Vec3 end, int life) {
			this.start = start;
			this.end = end;
			this.life = life;
		}
	}
}
