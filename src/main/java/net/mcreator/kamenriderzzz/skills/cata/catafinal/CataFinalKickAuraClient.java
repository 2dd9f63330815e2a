/*
 * Client-only kick aura. setActive either creates a fresh state or marks an existing one as
 * fading. Each client tick ages every aura, counts fading ones down, and drops entries whose
 * entity is gone or whose fade has run out. The whole map is cleared when there is no level or on
 * logout. Once per frame, after translucent blocks, each remaining aura is drawn as three jagged
 * rings. The rings lie in a plane perpendicular to the entity's motion and are drawn at full
 * brightness with the lightning render type, then flushed.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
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
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-only aura drawn around an entity during the flying kick. The rings tilt to the entity's motion
 * (or its facing when nearly still) and fade out once the aura is deactivated.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CataFinalKickAuraClient {
	/**
	 * 96 segments gives 3.75 degrees per segment.
	 */
	private static final int SEGMENTS = 96;
	/**
	 * Packed light of block 15 and sky 15, so the rings are never darkened by the world.
	 */
	private static final int LIGHT = 0x00F000F0;
	private static final Map<Integer, AuraState> AURAS = new HashMap<>();

	private CataFinalKickAuraClient() {
	}

	/**
	 * Reactivating replaces the state, which resets its age and fade. Deactivating an unknown id
	 * does nothing.
	 */
	static void setActive(int entityId, boolean active) {
		if (active) {
			AURAS.put(entityId, new AuraState());
		} else {
			AuraState state = AURAS.get(entityId);
			if (state != null) {
				state.active = false;
			}
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		var minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			AURAS.clear();
			return;
		}

		Iterator<Map.Entry<Integer, AuraState>> iterator = AURAS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, AuraState> entry = iterator.next();
			AuraState state = entry.getValue();
			Entity entity = minecraft.level.getEntity(entry.getKey());
			// Age rises for both active and fading auras and drives the ring rotation and pulse.
			state.age++;
			if (!state.active) {
				state.fadeTicks--;
			}
			// A missing entity also removes the entry. An aura set before its entity is loaded is
			// therefore dropped on the next tick.
			if (entity == null || entity.isRemoved() || (!state.active && state.fadeTicks <= 0)) {
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// The event fires once per stage. Filtering to one stage draws each aura once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || AURAS.isEmpty()) {
			return;
		}
		var minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null) {
			return;
		}

		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

		poseStack.pushPose();
		// Ring vertices are built in world coordinates, so the pose is shifted by the negative
		// camera position to make them camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		for (Map.Entry<Integer, AuraState> entry : AURAS.entrySet()) {
			Entity entity = minecraft.level.getEntity(entry.getKey());
			if (entity != null) {
				renderAura(poseStack.last(), consumer, entity, entry.getValue(), partialTick);
			}
		}
		poseStack.popPose();
		// Flushes the lightning buffer now, so the rings draw at this stage.
		buffer.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		AURAS.clear();
	}

	private static void renderAura(PoseStack.Pose pose, VertexConsumer consumer, Entity entity, AuraState state,
			float partialTick) {
		// Fading auras scale by fadeTicks out of 8. For example, the first tick after deactivation
		// drops fadeTicks from 8 to 7, giving 0.875, and 4 gives 0.5.
		float fade = state.active ? 1.0F : Mth.clamp(state.fadeTicks / 8.0F, 0.0F, 1.0F);
		if (fade <= 0.0F) {
			return;
		}

		double x = Mth.lerp(partialTick, entity.xo, entity.getX());
		double y = Mth.lerp(partialTick, entity.yo, entity.getY()) + 0.12D;
		double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
		Basis basis = tiltedBasis(entity, partialTick);
		// The centre sits 0.12 above the entity's feet and 0.42 along the normal, just ahead in
		// the direction of travel.
		Vec3 center = new Vec3(x, y, z).add(basis.normal().scale(0.42D));
		float time = state.age + partialTick;
		// The pulse swings between 0.84 and 1.0, with a period of about 18 ticks (2π / 0.35).
		float pulse = 0.92F + 0.08F * Mth.sin(time * 0.35F);

		// One dark ring and two lava rings, each rotating at its own speed.
		renderJaggedRing(pose, consumer, center.subtract(basis.normal().scale(0.035D)), basis,
				1.55F * pulse, 0.30F, -time * 0.055F, fade, false);
		// The offsets of 0.035 on either side of the centre, and 0.075 for the third ring, keep
		// the overlapping rings in separate planes.
		renderJaggedRing(pose, consumer, center.add(basis.normal().scale(0.035D)), basis,
				1.72F * pulse, 0.16F, time * 0.11F + 0.8F, fade, true);
		renderJaggedRing(pose, consumer, center.add(basis.normal().scale(0.075D)), basis,
				1.22F * pulse, 0.11F, -time * 0.16F + 1.7F, fade * 0.82F, true);
	}

	/**
	 * The normal comes from velocity. When the squared speed is below 0.0025 (under 0.05 blocks
	 * per tick), it comes from the interpolated look direction instead. "right" is the normal
	 * turned 90 degrees in the XZ plane, and up = normal × right completes the frame. Example: for
	 * a normal of (0,-1,0), right collapses to zero and falls back to (1,0,0), and up becomes
	 * (0,0,1).
	 */
	private static Basis tiltedBasis(Entity entity, float partialTick) {
		Vec3 normal = entity.getDeltaMovement();
		if (normal.lengthSqr() < 0.0025D) {
			float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
			float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
			normal = Vec3.directionFromRotation(pitch, yaw);
		}
		// A near-zero vector falls back to straight down, so the ring plane is never undefined.
		normal = normal.lengthSqr() < 0.0001D ? new Vec3(0.0D, -1.0D, 0.0D) : normal.normalize();

		Vec3 right = new Vec3(-normal.z, 0.0D, normal.x);
		if (right.lengthSqr() < 0.0001D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.normalize();
		}
		Vec3 up = normal.cross(right);
		up = up.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : up.normalize();
		return new Basis(normal, right, up);
	}

	private static void renderJaggedRing(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Basis basis,
			float radius, float thickness, float rotation, float fade, boolean lava) {
		for (int segment = 0; segment < SEGMENTS; segment++) {
			// Neighbouring segments share an end angle, so the noise at each joint matches and the
			// ring has no seams.
			double baseA = 6.2831855F * segment / SEGMENTS;
			double baseB = 6.2831855F * (segment + 1) / SEGMENTS;
			double angleA = baseA + rotation;
			double angleB = baseB + rotation;
			float noiseA = jagged(baseA, rotation);
			float noiseB = jagged(baseB, rotation);

			// Only the lava rings break into fragments; the dark ring stays continuous.
			float gapA = lava ? lavaGap(baseA, rotation) : 1.0F;
			float gapB = lava ? lavaGap(baseB, rotation) : 1.0F;
			// A segment is skipped only when both ends are nearly transparent. A partly faded end
			// is shown through its alpha instead.
			if (lava && gapA <= 0.05F && gapB <= 0.05F) {
				continue;
			}

			// With noise between 0 and 1, the inner edge falls between radius−0.65t and
			// radius−1.2t, and the outer edge between radius+0.85t and radius+1.75t. Example: the
			// dark ring (r 1.55, t 0.30) at noise 0.5 spans about 1.27 to 1.94.
			float innerA = radius - thickness * (0.65F + noiseA * 0.55F);
			float outerA = radius + thickness * (0.85F + noiseA * 0.90F);
			float innerB = radius - thickness * (0.65F + noiseB * 0.55F);
			float outerB = radius + thickness * (0.85F + noiseB * 0.90F);

			Vec3 outerAPos = point(center, basis, outerA, angleA);
			Vec3 outerBPos = point(center, basis, outerB, angleB);
			Vec3 innerBPos = point(center, basis, innerB, angleB);
			Vec3 innerAPos = point(center, basis, innerA, angleA);
			if (lava) {
				// Base alpha runs from 95 to 215 and is then scaled by the gap and the fade.
				int alphaA = (int) ((95.0F + 120.0F * noiseA) * gapA * fade);
				int alphaB = (int) ((95.0F + 120.0F * noiseB) * gapB * fade);
				int redA = 255;
				int greenA = Mth.clamp((int) (72.0F + 120.0F * noiseA), 54, 210);
				int greenB = Mth.clamp((int) (72.0F + 120.0F * noiseB), 54, 210);
				int blueA = Mth.clamp((int) (4.0F + 28.0F * noiseA), 0, 48);
				int blueB = Mth.clamp((int) (4.0F + 28.0F * noiseB), 0, 48);
				quadDoubleSided(pose, consumer,
						outerAPos, outerBPos, innerBPos, innerAPos,
						redA, greenA, blueA, alphaA,
						255, greenB, blueB, alphaB);

				// A thin core band at ±0.18 of the thickness is drawn in bright yellow, 45 more
				// opaque than the outer band, capped at 230.
				Vec3 coreOuterA = point(center, basis, radius + thickness * 0.18F, angleA);
				Vec3 coreOuterB = point(center, basis, radius + thickness * 0.18F, angleB);
				Vec3 coreInnerB = point(center, basis, radius - thickness * 0.18F, angleB);
				Vec3 coreInnerA = point(center, basis, radius - thickness * 0.18F, angleA);
				quadDoubleSided(pose, consumer,
						coreOuterA, coreOuterB, coreInnerB, coreInnerA,
						255, 225, 82, Math.min(230, alphaA + 45),
						255, 190, 54, Math.min(230, alphaB + 45));
			} else {
				// The dark ring's alpha runs from 118 to 190. Green and blue sit a little under
				// the shade value, giving a faint red tint.
				int alphaA = (int) ((118.0F + 72.0F * noiseA) * fade);
				int alphaB = (int) ((118.0F + 72.0F * noiseB) * fade);
				int shadeA = Mth.clamp((int) (12.0F + 42.0F * noiseA), 8, 62);
				int shadeB = Mth.clamp((int) (12.0F + 42.0F * noiseB), 8, 62);
				quadDoubleSided(pose, consumer,
						outerAPos, outerBPos, innerBPos, innerAPos,
						shadeA, Math.max(8, shadeA - 5), Math.max(6, shadeA - 9), alphaA,
						shadeB, Math.max(8, shadeB - 5), Math.max(6, shadeB - 9), alphaB);
			}
		}
	}

	/**
	 * All frequencies are whole numbers, so the pattern repeats exactly over a full turn. The
	 * sines add up to at most 1.92, giving 0.5 ± 0.42, so the clamp never changes the result.
	 */
	private static float jagged(double angle, float rotation) {
		double value = Math.sin(angle * 3.0D + rotation * 5.0F)
				+ 0.58D * Math.sin(angle * 7.0D - rotation * 2.7F)
				+ 0.34D * Math.sin(angle * 13.0D + 1.9D);
		return Mth.clamp((float) (0.5D + value * 0.22D), 0.0F, 1.0F);
	}

	/**
	 * Frequencies 5 and 9 also close the loop. The range here is 0.55 ± 0.595, so the clamp does
	 * bind, and the zero stretches become gaps.
	 */
	private static float lavaGap(double angle, float rotation) {
		double value = Math.sin(angle * 5.0D + rotation * 6.0F) + 0.75D * Math.sin(angle * 9.0D - rotation * 3.2F);
		return Mth.clamp((float) (0.55D + value * 0.34D), 0.0F, 1.0F);
	}

	/**
	 * a and b are the outer corners, and c and d are the inner ones. The inner corners get 32 more
	 * alpha, capped at 255, so each band is more opaque toward the centre.
	 */
	private static void quadDoubleSided(PoseStack.Pose pose, VertexConsumer consumer,
			Vec3 a, Vec3 b, Vec3 c, Vec3 d,
			int rA, int gA, int bA, int aA,
			int rB, int gB, int bB, int aB) {
		vertex(pose, consumer, a, rA, gA, bA, aA);
		vertex(pose, consumer, b, rB, gB, bB, aB);
		vertex(pose, consumer, c, rB, gB, bB, Math.min(255, aB + 32));
		vertex(pose, consumer, d, rA, gA, bA, Math.min(255, aA + 32));
		// Same quad with reversed winding so it is visible from both sides.
		vertex(pose, consumer, d, rA, gA, bA, Math.min(255, aA + 32));
		vertex(pose, consumer, c, rB, gB, bB, Math.min(255, aB + 32));
		vertex(pose, consumer, b, rB, gB, bB, aB);
		vertex(pose, consumer, a, rA, gA, bA, aA);
	}

	/**
	 * Angle 0 lies along the right axis and angle π/2 along up.
	 */
	private static Vec3 point(Vec3 center, Basis basis, float radius, double angle) {
		return center.add(basis.right().scale(Math.cos(angle) * radius))
				.add(basis.up().scale(Math.sin(angle) * radius));
	}

	private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 point, int red, int green,
			int blue, int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
				.setColor(red, green, blue, alpha)
				.setLight(LIGHT);
	}

	/**
	 * fadeTicks starts at 8 to match the divisor in renderAura, so fading takes 8 ticks from full
	 * to nothing.
	 */
	private static final class AuraState {
		private boolean active = true;
		private int age;
		private int fadeTicks = 8;
	}

	/**
	 * An orthonormal frame: the rings lie in the right–up plane, and the normal points along the
	 * motion.
	 */
	private record Basis(Vec3 normal, Vec3 right, Vec3 up) {
	}
}
