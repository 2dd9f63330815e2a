/*
 * Builds procedural effect meshes in world coordinates and submits them: twisting air rings with
 * optional spiral dashes, jagged plasma bolts, a black hole made of a dark sphere, a tilted
 * glowing disk and a camera-facing ring, and a forward shield cap. Each entry point takes a buffer
 * for one render type, emits vertices through the shared quad, triangle and tube helpers, and ends
 * that batch itself before returning. Directions are turned into an orthonormal Basis so that
 * shapes can be laid out in axis/right/up terms. Many faces are emitted twice with reversed
 * winding so they show from both sides.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Has no instances: the constructor is private and every member is static.
 */
public final class CataGunElementRenderer {
	private static final int AIR_RING_SEGMENTS = 42;
	private static final int AIR_TUBE_SIDES = 7;
	private static final int AIR_STREAMS_PER_RING = 4;
	/**
	 * Length in radians of each air arc. Four arcs are spaced a quarter turn apart, and 1.7 is
	 * more than π/2 (about 1.571), so neighbouring arcs overlap by roughly 0.13 rad.
	 */
	private static final float AIR_STREAM_ARC = 1.7f;
	private static final int BLACK_HOLE_LATITUDES = 18;
	private static final int BLACK_HOLE_LONGITUDES = 36;
	private static final int BLACK_HOLE_DISK_SEGMENTS = 192;
	private static final int BLACK_HOLE_DISK_RINGS = 12;
	private static final int SHIELD_SLICES = 36;
	private static final int SHIELD_STACKS = 9;
	private static final float SHIELD_RADIUS = 1.65f;
	/**
	 * Polar angle in radians, measured from the forward axis, where the shield cap ends; the
	 * SHIELD_STACKS bands divide it evenly.
	 */
	private static final double SHIELD_ARC = 1.319468914507713;

	private CataGunElementRenderer() {
	}

	/**
	 * Only the horizontal x and z parts of end steer the rings, while the dash streams use end in
	 * full as their axis. The seed fixes the angles of the seven dashes, so the same seed gives
	 * the same pattern every frame while time animates them.
	 */
	public static void renderStream(MultiBufferSource.BufferSource buffers, PoseStack.Pose pose, Vec3 start, Vec3 end,
			float length, float time, long seed, boolean rapidBurst) {
		VertexConsumer streamBuffer = buffers.getBuffer(RenderType.dragonRays());
		// Rings spin around the horizontal part of the direction only
		Vec3 horizontalDirection = new Vec3(end.x, 0.0d, end.z);
		// A vertical or zero end has no horizontal part, so the rings fall back to the +Z axis.
		Basis basis = basis(horizontalDirection.lengthSqr() < 0.0001d ? new Vec3(0, 0, 1) : horizontalDirection);
		for (int layer = 0; layer < 3; layer++)
			drawAirRing(streamBuffer, pose, start, basis, time, length, layer);
		if (rapidBurst) {
			Basis dashBasis = basis(end);
			RandomSource rng = RandomSource.create(seed);
			for (int i = 0; i < 7; i++) {
				float angle = rng.nextFloat() * Mth.TWO_PI;
				float phase = rng.nextFloat() * Mth.TWO_PI;
				drawDashStream(streamBuffer, pose, start, dashBasis, time, length, angle, phase);
			}
		}
		buffers.endBatch(RenderType.dragonRays());
	}

	private static void drawAirRing(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Basis basis, float time,
			float length, int layer) {
		// The middle layer spins the other way and sits a little wider
		float direction = layer == 1 ? -1.0f : 1.0f;
		// Layers 0, 1 and 2 turn at 0.145, 0.155 and 0.165 radians per time unit.
		float speed = 0.145f + layer * 0.010f;
		float angularOffset = time * speed * direction;
		float radius = length * (layer == 1 ? 1.82f : 1.58f);
		// Places the layers at −0.36, 0 and +0.36 times length along the axis, so the three rings
		// stack front to back.
		float longitudinalOffset = length * (layer - 1) * 0.36f;
		Vec3 ringCenter = center.add(basis.axis.scale(longitudinalOffset));
		for (int stream = 0; stream < AIR_STREAMS_PER_RING; stream++) {
			float phase = stream * (Mth.HALF_PI) + layer * 2.17f;
			drawAirArc(buffer, pose, ringCenter, basis, time, length, layer, angularOffset + phase, direction, phase,
					radius);
		}
	}

	private static void drawAirArc(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Basis basis, float time,
			float length, int layer, float startAngle, float direction, float speedPhase, float radius) {
		Vec3[] previous = null;
		// Builds 43 cross-section rings, from i = 0 to 42, and joins consecutive pairs into 42
		// tube segments.
		for (int i = 0; i <= AIR_RING_SEGMENTS; i++) {
			float t = i / (float) AIR_RING_SEGMENTS;
			float angle = startAngle + direction * t * AIR_STREAM_ARC;
			float flutter = Mth.sin(t * Mth.TWO_PI - time * 0.110f + speedPhase) * length * 0.012f;
			flutter += Mth.sin(angle * 3.0f + layer) * length * 0.004f;
			Vec3 radial = basis.right.scale(Mth.cos(angle)).add(basis.up.scale(Mth.sin(angle)));
			Vec3 point = center.add(radial.scale(radius + flutter));
			float start = smoothStep(Mth.clamp(t / 0.14f, 0.0f, 1.0f));
			// The tube starts at 0.55 of full thickness, eases up over the first 14% of the arc,
			// then tapers to zero at t = 1 through the sqrt(1 − t) factor. For example, at t =
			// 0.14 the value is 1 × sqrt(0.86), about 0.93.
			float profile = (0.55f + 0.45f * start) * Mth.sqrt(Math.max(0.0f, 1.0f - t));
			float tubeRadius = length * (layer == 1 ? 0.052f : 0.043f) * profile;
			Vec3[] ring = tubeRing(point, radial, basis.axis, tubeRadius);
			if (previous != null) {
				// Fade both ends of the arc
				float tailFade = smoothStep(Mth.clamp((float) i / AIR_RING_SEGMENTS / 0.16f, 0.0f, 1.0f));
				float headFade = smoothStep(Mth.clamp((1.0f - (float) i / AIR_RING_SEGMENTS) / 0.10f, 0.0f, 1.0f));
				// At i = 1 the tail fade is smoothStep(0.149), about 0.06, which gives alpha 12.
				// At i = 42 the head fade is 0, so the tip is fully transparent.
				int alpha = Mth.clamp((int) (215.0f * tailFade * headFade), 0, 255);
				joinTube(buffer, pose, previous, ring, 45, 190, 255, alpha);
			}
			previous = ring;
		}
	}

	/**
	 * Cubic ease 3v² − 2v³ for v in [0, 1]. For example, 0.25 gives 0.156 and 0.5 gives 0.5.
	 */
	private static float smoothStep(float value) {
		return value * value * (3.0f - 2.0f * value);
	}

	private static void drawDashStream(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Basis basis, float time,
			float length, float offset, float phase) {
		Vec3 radialOffset = basis.right.scale(Mth.cos(offset)).add(basis.up.scale(Mth.sin(offset)));
		Vec3[] previous = null;
		int segments = 22;
		for (int i = 0; i <= segments; i++) {
			float t = i / (float) segments;
			// Runs from −0.25 to −3.45 times length along the axis, so each dash trails behind
			// start rather than ahead of it.
			float forward = -length * (0.25f + t * 3.20f);
			// The twist adds 4.5 radians along the dash and drifts with time, which makes the
			// strand spiral and rotate.
			float twist = offset + phase + t * 4.50f - time * 0.18f;
			Vec3 radial = basis.right.scale(Mth.cos(twist)).add(basis.up.scale(Mth.sin(twist)));
			Vec3 point = start.add(basis.axis.scale(forward)).add(radial.scale(length * (0.72f + 0.12f * Mth.sin(t * Mth.PI))))
					.add(radialOffset.scale(length * 0.08f));
			float radius = length * 0.045f * Mth.sqrt(Math.max(0.0f, 1.0f - t));
			Vec3[] ring = tubeRing(point, radial, basis.axis, radius);
			if (previous != null) {
				// Fades from 210 near start to 46 at the far end, since 210 × 0.22 = 46.2.
				int alpha = Mth.clamp((int) (210.0f * (1.0f - t * 0.78f)), 0, 255);
				joinTube(buffer, pose, previous, ring, 45, 190, 255, alpha);
			}
			previous = ring;
		}
	}

	static void renderPlasma(MultiBufferSource.BufferSource buffers, PoseStack.Pose pose, Vec3 start, Vec3 end,
			float length, float time, long seed, boolean rapidShot) {
		VertexConsumer buffer = buffers.getBuffer(RenderType.lightning());
		// Whole time steps of 2 change the seed, so bolt shapes hold still for two time units and
		// then jump. For example, time 3.9 gives +1 and time 4.0 gives +2.
		RandomSource rng = RandomSource.create(seed * 31L + (long) (time * 0.5f));
		int bolts = rapidShot ? 7 : 10;
		for (int i = 0; i < bolts; i++) {
			Vec3 p0;
			Vec3 p1;
			if (rapidShot) {
				// Bolts trail back towards the previous position
				p0 = start.add(randomVector(rng).scale(length * 0.42f));
				Vec3 gap = end.subtract(start);
				if (gap.lengthSqr() < 0.0001d)
					gap = new Vec3(0.0d, 0.0d, -length * 2.2f);
				// Each bolt reaches 0.55 to 1.70 of the way along the gap, with extra random
				// scatter at both ends.
				p1 = start.add(gap.scale(0.55d + rng.nextDouble() * 1.15d)).add(randomVector(rng).scale(length * 0.75f));
			} else {
				// randomVector fills a cube, so it is normalized here to give an even direction.
				// The bolts then run from a shell of radius 0.45–0.80 × length out to 0.95–1.60 ×
				// length around start.
				Vec3 startDirection = randomVector(rng).normalize();
				Vec3 endDirection = randomVector(rng).normalize();
				p0 = start.add(startDirection.scale(length * (0.45f + rng.nextFloat() * 0.35f)));
				p1 = start.add(endDirection.scale(length * (0.95f + rng.nextFloat() * 0.65f)));
			}
			drawJaggedLightning(buffer, pose, p0, p1, rng, length * 0.035f);
		}
		buffers.endBatch(RenderType.lightning());
	}

	private static void drawJaggedLightning(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Vec3 end,
			RandomSource rng, float width) {
		Vec3 previous = start;
		int segments = 7;
		for (int i = 1; i <= segments; i++) {
			float progress = i / (float) segments;
			Vec3 point = start.lerp(end, progress);
			// Only the inner points are jittered, so a bolt starts and ends exactly on its given
			// points.
			if (i < segments)
				point = point.add(randomVector(rng).scale(0.08d + width * 2.0d));
			// Each segment is drawn twice: a wider orange glow first, then a narrower pale core at
			// full alpha.
			drawLightningSegment(buffer, pose, previous, point, width * 1.55f, 255, 178, 24, 205);
			drawLightningSegment(buffer, pose, previous, point, width * 0.62f, 255, 255, 220, 255);
			previous = point;
		}
	}

	static void renderBlackHole(MultiBufferSource.BufferSource buffers, PoseStack.Pose pose, Vec3 center, float radius,
			Vec3 cameraPosition, float time) {
		// The hole never shrinks below 0.12. The sphere, disk and photon ring are all scaled from
		// this value: 1.08, 1.35–4.5 and 1.12–1.30 times it.
		float holeRadius = Math.max(0.12f, radius * 0.48f);
		VertexConsumer solidBuffer = buffers.getBuffer(RenderType.debugQuads());
		renderBlackSphere(solidBuffer, pose, center, holeRadius * 1.08f);
		// The opaque sphere's batch is flushed before the lightning layers are started, so the
		// dark body is drawn first and the glowing disk and ring go over it.
		buffers.endBatch(RenderType.debugQuads());
		VertexConsumer lightningBuffer = buffers.getBuffer(RenderType.lightning());
		renderAccretionDisk(lightningBuffer, pose, center, holeRadius, time);
		renderPhotonRing(lightningBuffer, pose, center, holeRadius * 1.12f, cameraPosition, time);
		buffers.endBatch(RenderType.lightning());
	}

	static void renderBarrierShield(MultiBufferSource.BufferSource buffers, PoseStack.Pose pose, Player player,
			float partialTick, float pulse) {
		double x = Mth.lerp(partialTick, player.xo, player.getX());
		double y = Mth.lerp(partialTick, player.yo, player.getY());
		double z = Mth.lerp(partialTick, player.zo, player.getZ());
		float yaw = Mth.lerp(partialTick, player.yRotO, player.getYRot());
		// Pitch is fixed at 0, so the shield always faces the horizontal heading, whatever the
		// player's vertical look.
		Vec3 direction = Vec3.directionFromRotation(0.0f, yaw).normalize();
		Basis basis = basis(direction);
		Vec3 center = new Vec3(x, y + player.getBbHeight() * 0.55d, z).add(direction.scale(0.90d));
		// Pulses between about 0.90 × 1.65 and 0.98 × 1.65 as the sine swings from −1 to 1.
		float radius = SHIELD_RADIUS * (0.94f + 0.04f * Mth.sin(pulse * 0.25f));
		int alpha = Mth.clamp((int) (82.0f + 10.0f * Mth.sin(pulse * 0.18f)), 58, 104);
		VertexConsumer buffer = buffers.getBuffer(RenderType.lightning());
		// Spherical cap facing forward, drawn double-sided
		for (int stack = 0; stack < SHIELD_STACKS; stack++) {
			double top = SHIELD_ARC * stack / SHIELD_STACKS;
			double bottom = SHIELD_ARC * (stack + 1) / SHIELD_STACKS;
			for (int slice = 0; slice < SHIELD_SLICES; slice++) {
				double leftAngle = Mth.TWO_PI * slice / SHIELD_SLICES;
				double rightAngle = Mth.TWO_PI * (slice + 1) / SHIELD_SLICES;
				Vec3 topLeft = shieldPoint(center, basis, radius, top, leftAngle);
				Vec3 topRight = shieldPoint(center, basis, radius, top, rightAngle);
				Vec3 bottomRight = shieldPoint(center, basis, radius, bottom, rightAngle);
				Vec3 bottomLeft = shieldPoint(center, basis, radius, bottom, leftAngle);
				quad(buffer, pose, topLeft, topRight, bottomRight, bottomLeft, 22, 255, 114, alpha);
				quad(buffer, pose, bottomLeft, bottomRight, topRight, topLeft, 22, 255, 114, alpha);
			}
		}
		buffers.endBatch(RenderType.lightning());
	}

	private static Vec3 shieldPoint(Vec3 center, Basis basis, float radius, double top, double angle) {
		// A polar angle of 0 is the tip of the cap, at center + axis × radius, where the ring
		// radius is zero. The quads of stack 0 therefore collapse to triangles meeting at that
		// tip.
		double ringRadius = Math.sin(top) * radius;
		return center.add(basis.axis.scale(Math.cos(top) * radius)).add(basis.right.scale(Math.cos(angle) * ringRadius))
				.add(basis.up.scale(Math.sin(angle) * ringRadius));
	}

	private static void renderBlackSphere(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, float radius) {
		for (int lat = 0; lat < BLACK_HOLE_LATITUDES; lat++) {
			// phi runs from −π/2 at the bottom pole to +π/2 at the top; the sphere is built in
			// world axes, not a Basis.
			double phi0 = -Math.PI / 2.0d + Math.PI * lat / BLACK_HOLE_LATITUDES;
			double phi1 = -Math.PI / 2.0d + Math.PI * (lat + 1) / BLACK_HOLE_LATITUDES;
			for (int lon = 0; lon < BLACK_HOLE_LONGITUDES; lon++) {
				double theta0 = Mth.TWO_PI * lon / BLACK_HOLE_LONGITUDES;
				double theta1 = Mth.TWO_PI * (lon + 1) / BLACK_HOLE_LONGITUDES;
				Vec3 p0 = spherePoint(center, radius, phi0, theta0), p1 = spherePoint(center, radius, phi0, theta1);
				Vec3 p2 = spherePoint(center, radius, phi1, theta1), p3 = spherePoint(center, radius, phi1, theta0);
				quad(buffer, pose, p0, p1, p2, p3, 0, 0, 0, 255);
				quad(buffer, pose, p3, p2, p1, p0, 0, 0, 0, 255);
			}
		}
	}

	private static Vec3 spherePoint(Vec3 center, float radius, double phi, double theta) {
		double ring = Math.cos(phi);
		return center.add(Math.cos(theta) * ring * radius, Math.sin(phi) * radius, Math.sin(theta) * ring * radius);
	}

	private static void renderAccretionDisk(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, float holeRadius,
			float time) {
		float inner = holeRadius * 1.35f;
		float outer = holeRadius * 4.50f;
		float rotation = time * 0.032f;
		for (int ring = 0; ring < BLACK_HOLE_DISK_RINGS; ring++) {
			float first = ring / (float) BLACK_HOLE_DISK_RINGS;
			float second = (ring + 1) / (float) BLACK_HOLE_DISK_RINGS;
			float r0 = Mth.lerp(first, inner, outer), r1 = Mth.lerp(second, inner, outer);
			// Alpha follows sin(progress × π): it is 0 at the inner and outer edges and 190 at the
			// middle. For example, ring 6 starts at 0.5, which gives 190.
			int a0 = (int) (190.0f * Mth.sin(first * Mth.PI)), a1 = (int) (190.0f * Mth.sin(second * Mth.PI));
			for (int i = 0; i < BLACK_HOLE_DISK_SEGMENTS; i++) {
				float theta0 = Mth.TWO_PI * i / BLACK_HOLE_DISK_SEGMENTS + rotation;
				float theta1 = Mth.TWO_PI * (i + 1) / BLACK_HOLE_DISK_SEGMENTS + rotation;
				Vec3 p00 = diskPoint(center, r0, theta0, holeRadius, time);
				Vec3 p01 = diskPoint(center, r0, theta1, holeRadius, time);
				Vec3 p11 = diskPoint(center, r1, theta1, holeRadius, time);
				Vec3 p10 = diskPoint(center, r1, theta0, holeRadius, time);
				int[] c00 = diskColor(first, theta0, a0), c01 = diskColor(first, theta1, a0);
				int[] c11 = diskColor(second, theta1, a1), c10 = diskColor(second, theta0, a1);
				// Writes the quad directly rather than through quad, so that each corner keeps its
				// own color; the second four vertices repeat the face with reversed winding.
				vertex(buffer, pose, p00, c00);
				vertex(buffer, pose, p01, c01);
				vertex(buffer, pose, p11, c11);
				vertex(buffer, pose, p10, c10);
				vertex(buffer, pose, p10, c10);
				vertex(buffer, pose, p11, c11);
				vertex(buffer, pose, p01, c01);
				vertex(buffer, pose, p00, c00);
			}
		}
	}

	/**
	 * Returns {red, green, blue, alpha}, the order the int[] vertex overload reads. At the inner
	 * edge on the θ = 0 side this gives (255, 205, 55), and at the outer edge on the θ = π side
	 * (175, 45, 185).
	 */
	private static int[] diskColor(float radialProgress, float theta, int alpha) {
		// Is 1 where θ = 0 and 0 where θ = π, so one side of the disk is brighter and warmer than
		// the other.
		float doppler = 0.5f + 0.5f * Mth.cos(theta);
		float core = 1.0f - radialProgress;
		return new int[] { Mth.clamp((int) (175.0f + core * 70.0f + doppler * 10.0f), 0, 255),
				Mth.clamp((int) (45.0f + core * 125.0f + doppler * 35.0f), 0, 255),
				Mth.clamp((int) (80.0f + radialProgress * 105.0f - doppler * 25.0f), 0, 255), alpha };
	}

	private static Vec3 diskPoint(Vec3 center, float radius, float theta, float holeRadius, float time) {
		// A small vertical ripple with three waves per turn that moves with time. The disk
		// otherwise lies flat in the world XZ plane around center.
		double y = Math.sin(theta * 3.0f + time * 0.12f) * holeRadius * 0.055f;
		return center.add(Mth.cos(theta) * radius, y, Mth.sin(theta) * radius);
	}

	private static void renderPhotonRing(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, float innerRadius,
			Vec3 cameraPosition, float time) {
		// Billboarded towards the camera
		Vec3 toCamera = cameraPosition.subtract(center).normalize();
		// right = up × toCamera. When the camera is straight above or below, this cross product
		// vanishes, so +X is used instead.
		Vec3 right = new Vec3(0, 1, 0).cross(toCamera);
		right = right.lengthSqr() < 0.0001d ? new Vec3(1, 0, 0) : right.normalize();
		Vec3 up = toCamera.cross(right).normalize();
		// An inner thin band at alpha 245 and an outer wider band at alpha 105 sit edge to edge at
		// 1.055 × the inner radius.
		renderPhotonBand(buffer, pose, center, innerRadius, innerRadius * 1.055f, right, up, time, 245);
		renderPhotonBand(buffer, pose, center, innerRadius * 1.055f, innerRadius * 1.160f, right, up, time, 105);
	}

	private static void renderPhotonBand(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, float radiusIn,
			float radiusOut, Vec3 right, Vec3 up, float time, int alpha) {
		for (int i = 0; i < 192; i++) {
			// The whole ring turns slowly, at 0.006 radians per time unit.
			double a0 = Mth.TWO_PI * i / 192 + time * 0.006d;
			double a1 = Mth.TWO_PI * (i + 1) / 192 + time * 0.006d;
			Vec3 in0 = center.add(right.scale(Math.cos(a0) * radiusIn)).add(up.scale(Math.sin(a0) * radiusIn));
			Vec3 in1 = center.add(right.scale(Math.cos(a1) * radiusIn)).add(up.scale(Math.sin(a1) * radiusIn));
			Vec3 out1 = center.add(right.scale(Math.cos(a1) * radiusOut)).add(up.scale(Math.sin(a1) * radiusOut));
			Vec3 out0 = center.add(right.scale(Math.cos(a0) * radiusOut)).add(up.scale(Math.sin(a0) * radiusOut));
			quad(buffer, pose, in0, in1, out1, out0, 255, 220, 170, alpha);
			quad(buffer, pose, out0, out1, in1, in0, 255, 220, 170, alpha);
		}
	}

	private static Basis basis(Vec3 direction) {
		Vec3 normalized = direction.lengthSqr() < 0.0001d ? new Vec3(0, 0, 1) : direction.normalize();
		// right = axis × world up, then up = right × axis. For example, axis (0, 0, 1) gives right
		// (−1, 0, 0) and up (0, 1, 0). A vertical axis makes the first cross product zero, so
		// world X is crossed instead.
		Vec3 right = normalized.cross(new Vec3(0, 1, 0));
		if (right.lengthSqr() < 0.0001d)
			right = normalized.cross(new Vec3(1, 0, 0));
		right = right.normalize();
		return new Basis(normalized, right, right.cross(normalized).normalize());
	}

	/**
	 * Returns AIR_TUBE_SIDES points on a circle that lies in the plane of radial and tangent.
	 * joinTube expects both of its rings to come from here, so they match in length.
	 */
	private static Vec3[] tubeRing(Vec3 center, Vec3 radial, Vec3 tangent, float radius) {
		Vec3[] points = new Vec3[AIR_TUBE_SIDES];
		for (int i = 0; i < AIR_TUBE_SIDES; i++) {
			float angle = (i / (float) AIR_TUBE_SIDES) * Mth.TWO_PI;
			Vec3 normal = radial.scale(Mth.cos(angle)).add(tangent.scale(Mth.sin(angle))).normalize();
			points[i] = center.add(normal.scale(radius));
		}
		return points;
	}

	private static void joinTube(VertexConsumer buffer, PoseStack.Pose pose, Vec3[] a, Vec3[] b, int red, int green,
			int blue, int alpha) {
		for (int i = 0; i < a.length; i++) {
			// The modulo wraps the last side back to point 0, which closes the tube. Each side
			// becomes two triangles forming one quad.
			int next = (i + 1) % a.length;
			triangle(buffer, pose, a[i], a[next], b[next], red, green, blue, alpha);
			triangle(buffer, pose, a[i], b[next], b[i], red, green, blue, alpha);
		}
	}

	private static void triangle(VertexConsumer buffer, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, int red, int green,
			int blue, int alpha) {
		airVertex(buffer, pose, a, red, green, blue, alpha);
		airVertex(buffer, pose, b, red, green, blue, alpha);
		airVertex(buffer, pose, c, red, green, blue, alpha);
	}

	private static void airVertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue,
			int alpha) {
		// Unlike the plain vertex helper, this also sets a fixed upward normal on each vertex. The
		// light value is the packed full-bright value, so world lighting does not dim the effect.
		buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha)
				.setLight(15728880).setNormal(0.0f, 1.0f, 0.0f);
	}

	private static Vec3 randomVector(RandomSource rng) {
		return new Vec3(rng.nextDouble() * 2.0d - 1.0d, rng.nextDouble() * 2.0d - 1.0d, rng.nextDouble() * 2.0d - 1.0d);
	}

	private static void drawLightningSegment(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Vec3 end,
			float width, int red, int green, int blue, int alpha) {
		Vec3 axis = end.subtract(start).normalize();
		// The ribbon's width runs along axis × world up, which is horizontal. Vertical segments
		// would give a zero vector there, so they use world X instead.
		Vec3 normal = axis.cross(new Vec3(0, 1, 0));
		if (normal.lengthSqr() < 0.0001d)
			normal = new Vec3(1, 0, 0);
		else
			normal = normal.normalize();
		Vec3 offset = normal.scale(width);
		quad(buffer, pose, start.add(offset), start.subtract(offset), end.subtract(offset), end.add(offset), red, green,
				blue, alpha);
	}

	/**
	 * Emits the four corners in the given order. Callers pass them reversed for a second,
	 * back-facing copy.
	 */
	private static void quad(VertexConsumer buffer, PoseStack.Pose pose, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, int red,
			int green, int blue, int alpha) {
		vertex(buffer, pose, p0, red, green, blue, alpha);
		vertex(buffer, pose, p1, red, green, blue, alpha);
		vertex(buffer, pose, p2, red, green, blue, alpha);
		vertex(buffer, pose, p3, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point, int[] color) {
		vertex(buffer, pose, point, color[0], color[1], color[2], color[3]);
	}

	private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue,
			int alpha) {
		buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha)
				.setLight(15728880);
	}

	/**
	 * An orthonormal frame built by basis(): axis is the forward direction, and right and up span
	 * the plane across it.
	 */
	private record Basis(Vec3 axis, Vec3 right, Vec3 up) {
	}
}
