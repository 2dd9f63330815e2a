/*
 * Keeps short-lived web walls on the client and draws them each frame. show stores a fixed wall
 * from a boundary packet, and showArea stores a circular area. Both convert ticks to milliseconds
 * at 50 ms per tick and store entries in copy-on-write lists, so adds and removeIf do not disturb
 * an iteration in progress. At the AFTER_TRANSLUCENT_BLOCKS stage, onRenderLevel drops expired
 * entries and draws the stored walls. For each area it also builds per-frame walls on grid-cell
 * faces in front of living, non-owner entities near the circle's edge. Both lists are emptied on
 * logout and whenever there is no level or player.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class OrdermBoundaryClientRenderer {
	private static final ResourceLocation WEB_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/block/ordermweb.png");

	/**
	 * 1.0 なら 1マス1テクスチャ。
	 * 模様を大きくしたいなら 2.0。
	 * 繰り返しすぎるなら 0.5。
	 */
	private static final double TILE_SIZE = 1.0;

	/**
	 * Only packet walls are stored here; walls for areas are rebuilt every frame and never kept.
	 */
	private static final List<Wall> WALLS = new CopyOnWriteArrayList<>();
	private static final List<Area> AREAS = new CopyOnWriteArrayList<>();

	private OrdermBoundaryClientRenderer() {
	}

	public static void show(OrdermBoundaryPacket pkt) {
		// This uses wall-clock milliseconds, not game ticks. A duration of 0 still lasts 1 tick,
		// which is 50 ms.
		long now = System.currentTimeMillis();
		WALLS.add(new Wall(
				pkt.x(), pkt.y(), pkt.z(),
				pkt.width(), pkt.height(),
				pkt.normalX(), pkt.normalZ(),
				now, now + Math.max(1, pkt.durationTicks()) * 50L
		));
	}

	public static void showArea(OrdermBoundaryAreaPacket pkt) {
		long now = System.currentTimeMillis();
		AREAS.add(new Area(
				pkt.ownerId(),
				pkt.centerX(), pkt.centerZ(),
				pkt.gridCenterX(), pkt.gridCenterZ(),
				pkt.radius(),
				now + Math.max(1, pkt.durationTicks()) * 50L
		));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.player == null) {
			WALLS.clear();
			AREAS.clear();
			return;
		}

		long now = System.currentTimeMillis();
		// An entry is dropped once now reaches expireAt, so fade is never asked about an entry
		// past its end.
		WALLS.removeIf(wall -> wall.expireAt <= now);
		AREAS.removeIf(area -> area.expireAt <= now);

		if (WALLS.isEmpty() && AREAS.isEmpty()) {
			return;
		}

		Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();

		MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
		// The no-cull type draws both sides of each quad, so a wall shows from either side
		// whatever its normal.
		RenderType renderType = RenderType.entityCutoutNoCull(WEB_TEXTURE);
		VertexConsumer vc = bufferSource.getBuffer(renderType);

		poseStack.pushPose();
		// Wall coordinates are in world space, so shifting by the negative camera position makes
		// them camera-relative.
		poseStack.translate(-cam.x, -cam.y, -cam.z);

		for (Wall wall : WALLS) {
			renderWall(poseStack.last(), vc, wall, now);
		}
		renderAreaCollisions(mc, poseStack.last(), vc, now);

		poseStack.popPose();
		// Ending this batch here draws the queued quads within this stage.
		bufferSource.endBatch(renderType);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		WALLS.clear();
		AREAS.clear();
	}

	/**
	 * Builds walls only for entities whose horizontal distance from an area's center falls in a
	 * band around the radius. Each wall is placed on a face of the entity's cell, facing the
	 * inside of the circle.
	 */
	private static void renderAreaCollisions(Minecraft mc, PoseStack.Pose pose, VertexConsumer vc, long now) {
		if (AREAS.isEmpty() || mc.level == null) {
			return;
		}

		for (Area area : AREAS) {
			for (Entity entity : mc.level.entitiesForRendering()) {
				if (entity == null || !entity.isAlive()) {
					continue;
				}
				if (area.ownerId != null && area.ownerId.equals(entity.getUUID())) {
					continue;
				}

				double dx = entity.getX() - area.centerX;
				double dz = entity.getZ() - area.centerZ;
				double dist = Math.sqrt(dx * dx + dz * dz);
				// An entity almost exactly at the center has no direction to divide by, so it is
				// skipped.
				if (dist < 1.0E-4D) {
					continue;
				}

				// For example, with radius 5 and entity width 0.6, entityRadius is 0.3 and
				// safeCenterRadius is 5.2. Walls then appear only while dist is between 4.85 and
				// 6.45.
				double entityRadius = Math.max(0.15D, entity.getBbWidth() * 0.5D);
				double safeCenterRadius = Math.max(0.0D, area.radius + 0.5D - entityRadius);
				if (dist < safeCenterRadius - 0.35D || dist > safeCenterRadius + 1.25D) {
					continue;
				}

				double normalX = dx / dist;
				double normalZ = dz / dist;
				int cellX = Mth.floor(entity.getX());
				int cellZ = Mth.floor(entity.getZ());
				int labelX = cellX - area.gridCenterX;
				int labelZ = cellZ - area.gridCenterZ;
				// Cells count as inside when their squared grid offset is at most floor(radius²).
				// For radius 5, offset (3,4) gives 25 and is inside, while (4,4) gives 32 and is
				// outside.
				int insideMax = Mth.floor(area.radius * area.radius);

				boolean insideWest = isInside(labelX - 1, labelZ, insideMax);
				boolean insideEast = isInside(labelX + 1, labelZ, insideMax);
				boolean insideNorth = isInside(labelX, labelZ - 1, insideMax);
				boolean insideSouth = isInside(labelX, labelZ + 1, insideMax);
				boolean insideX = insideWest || insideEast;
				boolean insideZ = insideNorth || insideSouth;
				double wallY = Math.floor(entity.getBoundingBox().minY);
				double wallWidth = Math.max(0.35D, entity.getBbWidth() + 0.12D);
				double wallHeight = Math.max(0.35D, entity.getBbHeight() + 0.08D);

				// At a corner the entity has inside neighbours on both axes. Each plane is placed
				// on the face toward an inside neighbour.
				if (insideX && insideZ) {
					double zPlane = insideNorth ? cellZ : cellZ + 1.0D;
					double zNormal = insideNorth ? 1.0D : -1.0D;
					double xPlane = insideWest ? cellX : cellX + 1.0D;
					double xNormal = insideWest ? 1.0D : -1.0D;
					boolean touchX = touchesXBoundary(entity, xPlane, xNormal);
					boolean touchZ = touchesZBoundary(entity, zPlane, zNormal);

					if (touchX && touchZ) {
						// Touching both faces gives two walls, each shifted half a width along the
						// other axis so they meet at the corner. createdAt = now and expireAt =
						// now + 250 make fade return 1, so per-frame walls draw at full alpha.
						renderWall(pose, vc, new Wall(xPlane, wallY, zPlane + zNormal * wallWidth * 0.5D,
								wallWidth, wallHeight, xNormal, 0.0D, now, now + 250L), now);
						renderWall(pose, vc, new Wall(xPlane + xNormal * wallWidth * 0.5D, wallY, zPlane,
								wallWidth, wallHeight, 0.0D, zNormal, now, now + 250L), now);
					} else if (touchX || (!touchZ && Math.abs(normalX) >= Math.abs(normalZ))) {
						// Touching only the x face, or touching neither with motion mostly along x
						// from the center, gives a single x-facing wall centred on the cell.
						renderWall(pose, vc, new Wall(xPlane, wallY, cellZ + 0.5D,
								wallWidth, wallHeight, xNormal, 0.0D, now, now + 250L), now);
					} else {
						renderWall(pose, vc, new Wall(cellX + 0.5D, wallY, zPlane,
								wallWidth, wallHeight, 0.0D, zNormal, now, now + 250L), now);
					}
					continue;
				}

				// Here at most one axis has inside neighbours, and ties in the normal go to x.
				// Without an inside neighbour, the outward direction picks the face: normalX ≥ 0
				// puts the plane on the west face, cellX, facing +x.
				if (insideX || (!insideZ && Math.abs(normalX) >= Math.abs(normalZ))) {
					double xPlane = insideWest || (!insideEast && normalX >= 0.0D) ? cellX : cellX + 1.0D;
					double xNormal = insideWest || (!insideEast && normalX >= 0.0D) ? 1.0D : -1.0D;
					renderWall(pose, vc, new Wall(xPlane, wallY, cellZ + 0.5D, wallWidth, wallHeight, xNormal, 0.0D, now, now + 250L), now);
				} else {
					double zPlane = insideNorth || (!insideSouth && normalZ >= 0.0D) ? cellZ : cellZ + 1.0D;
					double zNormal = insideNorth || (!insideSouth && normalZ >= 0.0D) ? 1.0D : -1.0D;
					renderWall(pose, vc, new Wall(cellX + 0.5D, wallY, zPlane, wallWidth, wallHeight, 0.0D, zNormal, now, now + 250L), now);
				}
			}
		}
	}

	/**
	 * The normal is normalised, falling back to +z when it is near zero, and its perpendicular
	 * gives the width direction. The wall is centred on (x, z) and spans y to y + height.
	 */
	private static void renderWall(PoseStack.Pose pose, VertexConsumer vc, Wall wall, long now) {
		double len = Math.sqrt(wall.normalX * wall.normalX + wall.normalZ * wall.normalZ);
		double nx = len < 1.0E-4D ? 0.0D : wall.normalX / len;
		double nz = len < 1.0E-4D ? 1.0D : wall.normalZ / len;

		// 壁の幅方向
		double tx = -nz;
		double tz = nx;

		double halfW = wall.width * 0.5D;
		float alphaScale = wall.fade(now);
		// Alpha is 230 × fade. Nearly faded walls are skipped: fade 0.01 gives alpha 2, and
		// nothing is drawn.
		int alpha = Mth.clamp((int) (230.0F * alphaScale), 0, 230);
		if (alpha <= 3) {
			return;
		}

		int xCount = Math.max(1, (int) Math.ceil(wall.width / TILE_SIZE));
		int yCount = Math.max(1, (int) Math.ceil(wall.height / TILE_SIZE));

		// These are the tile steps along width and height, not signs.
		double signX = wall.width / xCount;
		double signY = wall.height / yCount;

		double startX = -halfW;

		for (int ix = 0; ix < xCount; ix++) {
			double xa = startX + ix * signX;
			double xb = startX + (ix + 1) * signX;

			float ax = (float) (wall.x + tx * xa);
			float az = (float) (wall.z + tz * xa);
			float bx = (float) (wall.x + tx * xb);
			float bz = (float) (wall.z + tz * xb);

			for (int iy = 0; iy < yCount; iy++) {
				float y1 = (float) (wall.y + iy * signY);
				float y2 = (float) (wall.y + (iy + 1) * signY);

				quad(vc, pose,
						ax, y1, az,
						bx, y1, bz,
						bx, y2, bz,
						ax, y2, az,
						alpha
				);
			}
		}
	}

	private static void quad(VertexConsumer vc, PoseStack.Pose pose,
							 float x1, float y1, float z1,
							 float x2, float y2, float z2,
							 float x3, float y3, float z3,
							 float x4, float y4, float z4,
							 int alpha) {
		// Bottom corners get v = 1 and top corners v = 0, so the texture appears upright.
		vertex(vc, pose, x1, y1, z1, 0, 1, alpha);
		vertex(vc, pose, x2, y2, z2, 1, 1, alpha);
		vertex(vc, pose, x3, y3, z3, 1, 0, alpha);
		vertex(vc, pose, x4, y4, z4, 0, 0, alpha);
	}

	private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
							   float x, float y, float z,
							   float u, float v,
							   int alpha) {
		vc.addVertex(pose, x, y, z)
				.setColor(255, 255, 255, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				// 平面壁なので Y方向だけ固定でOK
				.setNormal(0.0F, 1.0F, 0.0F);
	}

	private record Wall(
			double x,
			double y,
			double z,
			double width,
			double height,
			double normalX,
			double normalZ,
			long createdAt,
			long expireAt
	) {
		float fade(long now) {
			// progress is the fraction of lifetime remaining. Taking its square root keeps walls
			// bright longer: with half the time left, fade is about 0.707.
			long totalMs = Math.max(1L, expireAt - createdAt);
			float progress = Mth.clamp((float) (expireAt - now) / totalMs, 0.0F, 1.0F);
			return Mth.sqrt(progress);
		}
	}

	private record Area(
			@Nullable UUID ownerId,
			double centerX,
			double centerZ,
			int gridCenterX,
			int gridCenterZ,
			double radius,
			long expireAt
	) {
	}

	/**
	 * Compares squared grid distance with no square root. This assumes insideMax is already
	 * floor(radius²).
	 */
	private static boolean isInside(int labelX, int labelZ, int insideMax) {
		return labelX * labelX + labelZ * labelZ <= insideMax;
	}

	private static boolean touchesXBoundary(Entity entity, double boundaryX, double normalX) {
		// A positive normal means the boundary lies on the entity's low-x side, so minX is the
		// edge tested.
		double nearestEdge = normalX > 0.0D ? entity.getBoundingBox().minX : entity.getBoundingBox().maxX;
		return Math.abs(nearestEdge - boundaryX) <= touchThreshold(entity);
	}

	private static boolean touchesZBoundary(Entity entity, double boundaryZ, double normalZ) {
		double nearestEdge = normalZ > 0.0D ? entity.getBoundingBox().minZ : entity.getBoundingBox().maxZ;
		return Math.abs(nearestEdge - boundaryZ) <= touchThreshold(entity);
	}

	private static double touchThreshold(Entity entity) {
		// For example, width 0.6 gives a threshold of max(0.16, 0.21) = 0.21.
		return Math.max(0.16D, entity.getBbWidth() * 0.35D);
	}
}
