/*
 * Turns a living entity's rendered model into flat 2D outline quads. It draws the entity once into
 * a buffer source that only records vertices, then rotates each vertex by the interpolated body
 * yaw and drops z. It then rasterizes the result into a 128x192 mask, closes small gaps, and
 * flood-fills from a corner to find enclosed pixels that no quad covers. The returned list holds
 * the projected quads first, then rectangles covering those pixels, all in the same projected
 * coordinates.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class ShadowFinalSilhouette {
	private static final int WIDTH = 128;
	private static final int HEIGHT = 192;

	private ShadowFinalSilhouette() {
	}

	static List<Vec3[]> capture(LivingEntity entity, float partialTicks) {
		Map<RenderType, Collector> collectors = new LinkedHashMap<>();
		// A disabled collector ignores every vertex, so render types that are not recorded still
		// get a working consumer.
		Collector idle = new Collector(false);
		// Only quad geometry in the standard entity format is recorded; everything else is discarded
		MultiBufferSource source = renderType -> renderType.format() == DefaultVertexFormat.NEW_ENTITY && renderType.mode() == VertexFormat.Mode.QUADS
				? collectors.computeIfAbsent(renderType, type -> new Collector(true))
				: idle;
		EntityRenderer<? super LivingEntity> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
		// A fresh PoseStack is used, so the recorded vertices come out in the entity's local
		// render space.
		renderer.render(entity, entity.getYRot(), partialTicks, new PoseStack(), source, 0xF000F0);

		List<Vec3[]> rawQuads = new ArrayList<>();
		for (Collector collector : collectors.values())
			rawQuads.addAll(collector.quads);

		// Project every vertex onto the plane facing the entity's body direction
		double yaw = Math.toRadians(Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot));
		for (Vec3[] quad : rawQuads)
			for (int i = 0; i < 4; ++i) {
				Vec3 point = quad[i];
				// A point rotates as x' = cos(yaw)·x + sin(yaw)·z. For example, at yaw 90° this
				// gives x' = z, and depth is flattened to 0.
				quad[i] = new Vec3(Math.cos(yaw) * point.x + Math.sin(yaw) * point.z, point.y, 0d);
			}

		List<Vec3[]> quads = new ArrayList<>(rawQuads);
		quads.addAll(fillProjectionHoles(rawQuads));
		return quads;
	}

	private static List<Vec3[]> fillProjectionHoles(List<Vec3[]> rawQuads) {
		// There is nothing to rasterize without quads.
		if (rawQuads.isEmpty())
			return List.of();

		double minX = Double.POSITIVE_INFINITY;
		double minY = minX;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = maxX;
		for (Vec3[] quad : rawQuads)
			for (Vec3 point : quad) {
				minX = Math.min(minX, point.x);
				maxX = Math.max(maxX, point.x);
				minY = Math.min(minY, point.y);
				maxY = Math.max(maxY, point.y);
			}
		// Bounds thinner than 1e-6 on either axis would make the scale divide by nearly zero, so
		// no holes are produced.
		if (!Double.isFinite(minX) || maxX - minX < 1e-6d || maxY - minY < 1e-6d)
			return List.of();

		// Rasterize the projected quads into a grid with a 3 pixel border
		double scaleX = (WIDTH - 6) / (maxX - minX);
		double scaleY = (HEIGHT - 6) / (maxY - minY);
		boolean[] raw = new boolean[WIDTH * HEIGHT];
		for (Vec3[] quad : rawQuads) {
			double[] px = new double[4];
			double[] py = new double[4];
			for (int i = 0; i < 4; ++i) {
				px[i] = 3d + (quad[i].x - minX) * scaleX;
				py[i] = 3d + (quad[i].y - minY) * scaleY;
			}
			// Each quad is split along its 0–2 diagonal, which assumes its vertices run in order
			// around the edge.
			triangle(raw, px, py, 0, 1, 2);
			triangle(raw, px, py, 0, 2, 3);
		}

		// Morphological closing: dilate, then erode
		boolean[] expanded = new boolean[raw.length];
		boolean[] filled = new boolean[raw.length];
		// Both passes skip the one-pixel outer frame, so that frame stays false in expanded and in
		// filled.
		for (int y = 1; y < HEIGHT - 1; ++y)
			for (int x = 1; x < WIDTH - 1; ++x) {
				boolean any = false;
				for (int dy = -1; dy <= 1; ++dy)
					for (int dx = -1; dx <= 1; ++dx)
						any |= raw[(y + dy) * WIDTH + x + dx];
				expanded[y * WIDTH + x] = any;
			}
		for (int y = 1; y < HEIGHT - 1; ++y)
			for (int x = 1; x < WIDTH - 1; ++x) {
				boolean all = true;
				for (int dy = -1; dy <= 1; ++dy)
					for (int dx = -1; dx <= 1; ++dx)
						all &= expanded[(y + dy) * WIDTH + x + dx];
				filled[y * WIDTH + x] = all;
			}

		// Flood fill from the corner to find pixels outside the silhouette
		boolean[] exterior = new boolean[raw.length];
		int[] queue = new int[raw.length];
		int head = 0;
		int tail = 1;
		queue[0] = 0;
		exterior[0] = true;
		while (head < tail) {
			int index = queue[head++];
			int x = index % WIDTH;
			int y = index / WIDTH;
			for (int side = 0; side < 4; ++side) {
				int nextX = x + (side == 0 ? -1 : side == 1 ? 1 : 0);
				int nextY = y + (side == 2 ? -1 : side == 3 ? 1 : 0);
				if (nextX < 0 || nextX >= WIDTH || nextY < 0 || nextY >= HEIGHT)
					continue;
				int next = nextY * WIDTH + nextX;
				if (!filled[next] && !exterior[next]) {
					exterior[next] = true;
					queue[tail++] = next;
				}
			}
		}

		// Uncovered interior pixels are merged into rectangles: identical runs on consecutive rows are extended
		List<Vec3[]> holes = new ArrayList<>();
		Map<Long, int[]> active = new HashMap<>();
		List<int[]> runs = new ArrayList<>();
		for (int y = 0; y < HEIGHT; ++y) {
			Map<Long, int[]> current = new HashMap<>();
			for (int x = 0; x < WIDTH; ++x) {
				// A hole pixel is one the flood never reached and no triangle covered. This
				// includes gaps that the closing sealed off from the outside.
				if (exterior[y * WIDTH + x] || raw[y * WIDTH + x]) {
					continue;
				}
				int start = x;
				while (x < WIDTH && !exterior[y * WIDTH + x] && !raw[y * WIDTH + x])
					++x;
				// The key packs the start and end x of a run. A run is extended only when the
				// previous row (the active map) had exactly the same span. For example, span
				// 10..14 on rows 50 and 51 becomes {10, 14, 50, 52}.
				long key = (long) start << 32 | x;
				int[] run = active.get(key);
				if (run == null) {
					run = new int[] {start, x, y, y + 1};
					runs.add(run);
				} else {
					run[3] = y + 1;
				}
				current.put(key, run);
			}
			active = current;
		}
		for (int[] run : runs) {
			// These lines invert px = 3 + (x − minX)·scaleX, so pixel 3 maps back to minX. Run
			// ends are exclusive pixel edges.
			double startX = minX + (run[0] - 3) / scaleX;
			double endX = minX + (run[1] - 3) / scaleX;
			double startY = minY + (run[2] - 3) / scaleY;
			double endY = minY + (run[3] - 3) / scaleY;
			holes.add(new Vec3[] {new Vec3(startX, startY, 0d), new Vec3(endX, startY, 0d), new Vec3(endX, endY, 0d), new Vec3(startX, endY, 0d)});
		}
		return holes;
	}

	private static void triangle(boolean[] mask, double[] px, double[] py, int a, int b, int c) {
		// edge gives twice the signed area. Triangles that have collapsed to a line are skipped.
		double area = edge(px[a], py[a], px[b], py[b], px[c], py[c]);
		if (Math.abs(area) < 1e-9d)
			return;
		// The pixel bounding box is clamped to the grid.
		int minX = Math.max(0, (int) Math.floor(Math.min(px[a], Math.min(px[b], px[c]))));
		int maxX = Math.min(WIDTH - 1, (int) Math.ceil(Math.max(px[a], Math.max(px[b], px[c]))));
		int minY = Math.max(0, (int) Math.floor(Math.min(py[a], Math.min(py[b], py[c]))));
		int maxY = Math.min(HEIGHT - 1, (int) Math.ceil(Math.max(py[a], Math.max(py[b], py[c]))));
		// Multiplying by the winding sign makes the inside test work for either vertex order. The
		// −1e-6 tolerance keeps pixel centres that lie exactly on an edge, so neighbouring
		// triangles leave no gap.
		double winding = Math.signum(area);
		for (int y = minY; y <= maxY; ++y)
			for (int x = minX; x <= maxX; ++x) {
				double sampleX = x + 0.5d;
				double sampleY = y + 0.5d;
				if (winding * edge(px[a], py[a], px[b], py[b], sampleX, sampleY) >= -1e-6d
						&& winding * edge(px[b], py[b], px[c], py[c], sampleX, sampleY) >= -1e-6d
						&& winding * edge(px[c], py[c], px[a], py[a], sampleX, sampleY) >= -1e-6d)
					mask[y * WIDTH + x] = true;
			}
	}

	/**
	 * This is the 2D cross product of (b − a) and (p − a). Its sign tells which side of line ab
	 * the point p lies on.
	 */
	private static double edge(double ax, double ay, double bx, double by, double px, double py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	/**
	 * Every four addVertex calls become one quad, and colour, UV and normal data are discarded.
	 * Trailing vertices that do not complete a quad are never stored.
	 */
	private static final class Collector implements VertexConsumer {
		final boolean enabled;
		final List<Vec3[]> quads = new ArrayList<>();
		Vec3[] quad = new Vec3[4];
		int index;

		Collector(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			if (enabled) {
				quad[index++] = new Vec3(x, y, z);
				if (index == 4) {
					quads.add(quad);
					// Each stored quad gets its own array, so later vertices do not overwrite
					// quads already collected.
					quad = new Vec3[4];
					index = 0;
				}
			}
			return this;
		}

		@Override
		public VertexConsumer setColor(int red, int green, int blue, int alpha) {
			return this;
		}

		@Override
		public VertexConsumer setUv(float u, float v) {
			return this;
		}

		@Override
		public VertexConsumer setUv1(int u, int v) {
			return this;
		}

		@Override
		public VertexConsumer setUv2(int u, int v) {
			return this;
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			return this;
		}
	}
}
