/*
 * Mirrors and draws gravity push fields on the client. State packets reach `apply`, which stores
 * or drops one `ClientField` per owner UUID in `FIELDS`. Each client tick ages every field and
 * removes it a little after its duration, and logging out clears all fields. Each frame, after
 * translucent blocks, every field is drawn as six moving ring bands and 32 vertical strips. The
 * quads use the lightning render type at full brightness.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitypush;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class GravityPushClient {
	private static final int RING_SEGMENTS = 96;
	private static final int RING_COUNT = 6;
	private static final int STRIP_COUNT = 32;
	/**
	 * Packed lightmap value with block and sky light both at maximum, so the colours are not
	 * darkened by the surroundings.
	 */
	private static final int LIGHT = 0xF000F0;
	/**
	 * Keyed by owner UUID, so each caster has at most one field. It is only touched from the
	 * packet work queue, client ticks and rendering.
	 */
	private static final Map<UUID, ClientField> FIELDS = new HashMap<>();

	private GravityPushClient() {
	}

	static void apply(GravityPushStatePacket packet) {
		if (packet.active()) {
			// An active packet replaces the whole entry, including the server's age, so timing
			// resyncs. The strips are rebuilt from the same UUID seed, so they come out identical.
			FIELDS.put(packet.ownerUuid(), new ClientField(
					new Vec3(packet.x(), packet.y(), packet.z()),
					packet.radius(),
					packet.durationTicks(),
					packet.ageTicks(),
					packet.reversed(),
					packet.ownerUuid()));
		} else {
			FIELDS.remove(packet.ownerUuid());
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Iterator<ClientField> iterator = FIELDS.values().iterator();
		while (iterator.hasNext()) {
			ClientField field = iterator.next();
			field.ageTicks++;
			// The two-tick grace lets the server's end packet normally arrive first. For example,
			// with `durationTicks` 200 the field is dropped once the age reaches 203.
			if (field.ageTicks > field.durationTicks + 2) {
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		FIELDS.clear();
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		// Skips all buffer work when no field exists or no world or camera is ready.
		if (FIELDS.isEmpty() || minecraft.level == null || minecraft.cameraEntity == null) {
			return;
		}

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());

		poseStack.pushPose();
		// Shifting by the negative camera position lets vertices be given in world coordinates
		// while rendering relative to the camera.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		for (ClientField field : FIELDS.values()) {
			renderField(consumer, poseStack.last(), field, partialTick, camera);
		}
		poseStack.popPose();
		// Flushes the lightning buffer at this stage, so the quads are drawn here rather than with
		// a later batch.
		buffers.endBatch(RenderType.lightning());
	}

	private static void renderField(VertexConsumer consumer, PoseStack.Pose pose, ClientField field,
			float partialTick, Vec3 camera) {
		float time = field.ageTicks + partialTick;

		for (int i = 0; i < RING_COUNT; i++) {
			// The six rings share one 0–1 cycle, offset by i/6 so they stay evenly spaced. For
			// example, at i=3 and time=10: 0.55 + 0.5 = 1.05, whose fractional part is 0.05.
			float phase = Mth.frac(time * 0.055F + i / (float) RING_COUNT);
			// Normal fields move rings from center+4.2 down to center−0.8; reversed fields run the
			// same 5-block span upward.
			float y = field.reversed
					? (float) field.center.y - 0.8F + phase * 5.0F
					: (float) field.center.y + 4.2F - phase * 5.0F;
			// Alpha falls as a ring travels, from 170 at phase 0 to 59 at phase 1 (170 × 0.35 =
			// 59.5, truncated).
			float fade = 0.35F + 0.65F * (1.0F - phase);
			// The radius breathes by ±1.5%, and the `+ i` term desynchronises the rings.
			float radius = field.radius * (0.985F + 0.015F * Mth.sin(time * 0.18F + i));
			drawRingBand(consumer, pose, (float) field.center.x, y, (float) field.center.z, radius, 0.075F,
					(int) (170.0F * fade));
		}

		// Horizontal direction perpendicular to the line from the field center to the camera
		Vec3 horizontalRight = new Vec3(camera.z - field.center.z, 0.0D, field.center.x - camera.x);
		// When the camera is straight above or below the center, the perpendicular is a zero
		// vector that cannot be normalised, so the x axis is used instead.
		if (horizontalRight.lengthSqr() < 0.0001D) {
			horizontalRight = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			horizontalRight = horizontalRight.normalize();
		}
		for (Strip strip : field.strips) {
			float phase = Mth.frac(time * strip.speed + strip.phase);
			// Strips sweep a 10-block span centred on the field, falling or rising with the
			// `reversed` flag.
			double y = field.reversed
					? field.center.y - 5.0D + phase * 10.0D
					: field.center.y + 5.0D - phase * 10.0D;
			// `sin(phase·π)` is 0 at both ends of the sweep and 1 at mid-phase, so strips fade in
			// and out instead of popping.
			float edgeFade = Mth.sin(phase * Mth.PI);
			Vec3 center = new Vec3(field.center.x + strip.offsetX, y, field.center.z + strip.offsetZ);
			drawVerticalStrip(consumer, pose, center, horizontalRight, strip.width, strip.length,
					(int) (105.0F * edgeFade));
		}
	}

	private static void drawRingBand(VertexConsumer consumer, PoseStack.Pose pose, float centerX, float y, float centerZ,
			float radius, float width, int alpha) {
		// The band spans radius ± width, so a width of 0.075 gives a band 0.15 blocks thick.
		float inner = radius - width;
		float outer = radius + width;
		for (int i = 0; i < RING_SEGMENTS; i++) {
			double angleA = Mth.TWO_PI * i / RING_SEGMENTS;
			double angleB = Mth.TWO_PI * (i + 1) / RING_SEGMENTS;
			Vec3 outerA = new Vec3(centerX + Mth.cos((float) angleA) * outer, y, centerZ + Mth.sin((float) angleA) * outer);
			Vec3 outerB = new Vec3(centerX + Mth.cos((float) angleB) * outer, y, centerZ + Mth.sin((float) angleB) * outer);
			Vec3 innerB = new Vec3(centerX + Mth.cos((float) angleB) * inner, y, centerZ + Mth.sin((float) angleB) * inner);
			Vec3 innerA = new Vec3(centerX + Mth.cos((float) angleA) * inner, y, centerZ + Mth.sin((float) angleA) * inner);
			// Outer edge vertices take the pinker colour; inner edge vertices take a deeper
			// violet, 35 more opaque and capped at 255.
			drawDoubleSidedQuad(consumer, pose, outerA, outerB, innerB, innerA,
					255, 72, 255, alpha,
					180, 35, 255, Math.min(255, alpha + 35));
		}
	}

	private static void drawVerticalStrip(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right,
			float width, float length, int alpha) {
		// Points a and d lie on the top edge with alpha 0, and b and c lie on the bottom edge, so
		// each strip fades out toward its top.
		Vec3 side = right.scale(width);
		Vec3 top = center.add(0.0D, length * 0.5D, 0.0D);
		Vec3 bottom = center.add(0.0D, -length * 0.5D, 0.0D);
		drawDoubleSidedQuad(consumer, pose,
				top.add(side), bottom.add(side), bottom.add(side.scale(-1.0D)), top.add(side.scale(-1.0D)),
				220, 105, 255, 0,
				170, 30, 255, alpha);

		// Rotating `right` by 90° in the horizontal plane gives a second, narrower quad that
		// crosses the first, so the strip still shows when viewed edge-on.
		Vec3 crossRight = new Vec3(-right.z, 0.0D, right.x).normalize();
		Vec3 crossSide = crossRight.scale(width * 0.72D);
		drawDoubleSidedQuad(consumer, pose,
				top.add(crossSide), bottom.add(crossSide), bottom.add(crossSide.scale(-1.0D)),
				top.add(crossSide.scale(-1.0D)),
				220, 105, 255, 0,
				170, 30, 255, alpha);
	}

	private static void drawDoubleSidedQuad(VertexConsumer consumer, PoseStack.Pose pose,
			Vec3 a, Vec3 b, Vec3 c, Vec3 d,
			int red1, int green1, int blue1, int alpha1,
			int red2, int green2, int blue2, int alpha2) {
		// Each group of four vertices forms one quad, with colour 1 on a and d and colour 2 on b
		// and c.
		vertex(consumer, pose, a, red1, green1, blue1, alpha1);
		vertex(consumer, pose, b, red2, green2, blue2, alpha2);
		vertex(consumer, pose, c, red2, green2, blue2, alpha2);
		vertex(consumer, pose, d, red1, green1, blue1, alpha1);

		// Same quad with reversed winding so it is visible from both sides
		vertex(consumer, pose, d, red1, green1, blue1, alpha1);
		vertex(consumer, pose, c, red2, green2, blue2, alpha2);
		vertex(consumer, pose, b, red2, green2, blue2, alpha2);
		vertex(consumer, pose, a, red1, green1, blue1, alpha1);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int red, int green,
			int blue, int alpha) {
		vertex(consumer, pose, (float) point.x, (float) point.y, (float) point.z, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
			int red, int green, int blue, int alpha) {
		// The pose carries the camera translation pushed in `onRenderLevel`.
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setLight(LIGHT);
	}

	/**
	 * Only `ageTicks` changes after construction; it advances on each client tick until the entry
	 * is removed.
	 */
	private static final class ClientField {
		private final Vec3 center;
		private final float radius;
		private final int durationTicks;
		private final boolean reversed;
		private final Strip[] strips = new Strip[STRIP_COUNT];
		private int ageTicks;

		private ClientField(Vec3 center, float radius, int durationTicks, int ageTicks, boolean reversed, UUID seed) {
			this.center = center;
			this.radius = radius;
			this.durationTicks = durationTicks;
			this.ageTicks = ageTicks;
			this.reversed = reversed;
			// Seeding from the owner UUID makes every client derive the same strip layout for a
			// caster.
			Random random = new Random(seed.getMostSignificantBits() ^ seed.getLeastSignificantBits());
			for (int i = 0; i < strips.length; i++) {
				double angle = random.nextDouble() * Mth.TWO_PI;
				// Taking the square root of a uniform value spreads strips evenly over the disc's
				// area instead of crowding the center, out to 90% of the radius.
				double distance = Math.sqrt(random.nextDouble()) * radius * 0.90D;
				// Speed is 0.030–0.065 cycles per tick, width 0.035–0.095, and length 1.2–4.0
				// blocks.
				strips[i] = new Strip(
						Math.cos(angle) * distance,
						Math.sin(angle) * distance,
						random.nextFloat(),
						0.030F + random.nextFloat() * 0.035F,
						0.035F + random.nextFloat() * 0.060F,
						1.2F + random.nextFloat() * 2.8F);
			}
		}
	}

	private record Strip(double offsetX, double offsetZ, float phase, float speed, float width, float length) {
	}
}
