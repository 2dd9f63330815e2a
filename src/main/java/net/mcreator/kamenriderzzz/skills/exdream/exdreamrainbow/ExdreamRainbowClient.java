/*
 * Client side of a rainbow punch skill: it turns attack presses into punch packets and draws the
 * shockwaves and phantom body parts that come back. setActive, addShockwave and addPhantom fill
 * three static collections: the ids of active entities, the live shockwaves and one phantom per
 * entity. Each client tick ages shockwaves and phantoms by one and removes them once their age
 * passes their duration. Two render hooks draw them: shockwaves as flat rainbow discs and rings in
 * world space, and phantoms as a tinted, translucent copy of one player model part. All state is
 * cleared on logout or whenever there is no local player.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ExdreamRainbowClient {
	/**
	 * Number of angular quads in each ring, and in each disc band, so a ring is 64 quads and a
	 * disc is 3 × 64 = 192.
	 */
	private static final int RING_SEGMENTS = 64;
	private static final int DISC_BANDS = 3;
	/**
	 * The same packed light value is passed to every shockwave vertex and every phantom part
	 * render call.
	 */
	private static final int LIGHT = 15_728_880;
	/**
	 * Entity ids allowed to punch; canPunch looks up only the local player's id.
	 */
	private static final Set<Integer> ACTIVE = new HashSet<>();
	private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
	/**
	 * Keyed by entity id, so a second phantom for the same entity replaces the first and starts
	 * again at age 0.
	 */
	private static final Map<Integer, PhantomPart> PHANTOMS = new HashMap<>();
	/**
	 * Wall-clock time of the last punch sent; it starts at 0, so the first press is never inside
	 * the cooldown.
	 */
	private static long lastPunchMillis;

	private ExdreamRainbowClient() {
	}

	static void setActive(int entityId, boolean active) {
		if (active)
			ACTIVE.add(entityId);
		else
			ACTIVE.remove(entityId);
	}

	static void addShockwave(ExdreamRainbowShockwavePacket packet) {
		// The normal is made unit length, falling back to +Z when near zero, and the duration is
		// raised to at least 1 so the progress division in renderShockwave never divides by zero.
		SHOCKWAVES.add(new Shockwave(new Vec3(packet.x(), packet.y(), packet.z()), normal(packet.normalX(), packet.normalY(), packet.normalZ()), packet.radius(), Math.max(1, packet.durationTicks())));
	}

	static void addPhantom(int entityId, int part, int durationTicks) {
		// A duration of 0 or less becomes 1, which keeps the progress division in onRenderPlayer
		// safe.
		PHANTOMS.put(entityId, new PhantomPart(part, Math.max(1, durationTicks)));
	}

	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		// Other keys, and attacks while canPunch fails, fall through to normal vanilla handling.
		if (!event.isAttack() || !canPunch())
			return;
		long now = System.currentTimeMillis();
		// Attack presses during the cooldown are swallowed without sending a punch
		if (now - lastPunchMillis < 180L) {
			event.setCanceled(true);
			event.setSwingHand(false);
			return;
		}
		// Example: a press at 1000 ms sends a punch, one at 1100 ms is swallowed, and one at 1180
		// ms sends again, because 180 is not less than 180.
		lastPunchMillis = now;
		// Both paths cancel the event and suppress the swing, so while punching is possible the
		// vanilla attack never runs.
		event.setCanceled(true);
		event.setSwingHand(false);
		PacketDistributor.sendToServer(new ExdreamRainbowPunchPacket());
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// With no local player, such as between worlds, everything is dropped so stale effects
		// don't carry over.
		if (minecraft.player == null) {
			ACTIVE.clear();
			SHOCKWAVES.clear();
			PHANTOMS.clear();
			return;
		}
		Iterator<Shockwave> iterator = SHOCKWAVES.iterator();
		while (iterator.hasNext()) {
			Shockwave shockwave = iterator.next();
			shockwave.tick();
			// An entry is removed only once age exceeds duration, so it lasts through age ==
			// duration. Example: with duration 1 it is kept at age 1 and removed at age 2.
			if (shockwave.age() > shockwave.durationTicks())
				iterator.remove();
		}
		var phantomIterator = PHANTOMS.entrySet().iterator();
		while (phantomIterator.hasNext()) {
			var entry = phantomIterator.next();
			entry.getValue().tick();
			if (entry.getValue().age() > entry.getValue().durationTicks())
				phantomIterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Shockwaves are drawn only in this one stage, and nothing is set up when the list is
		// empty.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SHOCKWAVES.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null)
			return;
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		// Every shockwave goes into one lightning-type buffer, which is flushed by endBatch at the
		// end of this method.
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		poseStack.pushPose();
		// Shockwave centers are world coordinates; subtracting the camera position makes the
		// vertices camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		for (Shockwave shockwave : SHOCKWAVES)
			renderShockwave(consumer, poseStack.last(), shockwave, partialTick);
		poseStack.popPose();
		buffer.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onRenderPlayer(RenderPlayerEvent.Post event) {
		if (!(event.getEntity() instanceof AbstractClientPlayer player))
			return;
		PhantomPart phantom = PHANTOMS.get(player.getId());
		if (phantom == null || !player.isAlive() || player.isSpectator())
			return;
		// Fades out over the phantom's life. Example: duration 10, age 5 and partial tick 0 give
		// progress 0.5 and alpha 59; at progress 1 alpha is 0 and nothing is drawn.
		float progress = Math.min(1.0F, (phantom.age() + event.getPartialTick()) / phantom.durationTicks());
		int alpha = Mth.clamp((int) (118.0F * (1.0F - progress)), 0, 118);
		if (alpha <= 0)
			return;
		PlayerModel<AbstractClientPlayer> model = event.getRenderer().getModel();
		// Uses the player's own skin with a translucent entity render type, so the tint's alpha
		// shows through.
		VertexConsumer consumer = event.getMultiBufferSource().getBuffer(RenderType.entityTranslucent(player.getSkin().texture()));
		// The hue follows the player's tick count, so the tint keeps cycling while the phantom
		// fades.
		int tint = rainbow(player.tickCount + event.getPartialTick(), alpha);
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// The living renderer has already popped its model transforms, so they are applied again
		// here: entity scale, body yaw, model flip, player scale and model offset.
		float entityScale = player.getScale();
		poseStack.scale(entityScale, entityScale, entityScale);
		float bodyRot = Mth.rotLerp(event.getPartialTick(), player.yBodyRotO, player.yBodyRot);
		poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
		poseStack.scale(-1.0F, -1.0F, 1.0F);
		poseStack.scale(0.9375F, 0.9375F, 0.9375F);
		poseStack.translate(0.0F, -1.501F, 0.0F);
		// Draws the phantom 1.2% larger than the model beneath it.
		poseStack.scale(1.012F, 1.012F, 1.012F);
		renderPart(model, phantom.part(), poseStack, consumer, tint);
		poseStack.popPose();
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		ACTIVE.clear();
		SHOCKWAVES.clear();
		PHANTOMS.clear();
	}

	private static boolean canPunch() {
		Minecraft minecraft = Minecraft.getInstance();
		Player player = minecraft.player;
		// All five must hold: a local player exists, no screen is open, the player is in ACTIVE,
		// the player is alive, and the main hand is empty.
		return player != null && minecraft.screen == null && ACTIVE.contains(player.getId()) && player.isAlive() && player.getMainHandItem().isEmpty();
	}

	/**
	 * Part codes 1 to 5 pick the head, left arm, right arm, left leg or right leg, each with its
	 * outer layer; any other value, including 0, draws the body and jacket.
	 */
	private static void renderPart(PlayerModel<AbstractClientPlayer> model, int part, PoseStack poseStack, VertexConsumer consumer, int tint) {
		if (part == 1) {
			model.head.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
			model.hat.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		} else if (part == 2) {
			model.leftArm.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
			model.leftSleeve.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		} else if (part == 3) {
			model.rightArm.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
			model.rightSleeve.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		} else if (part == 4) {
			model.leftLeg.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
			model.leftPants.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		} else if (part == 5) {
			model.rightLeg.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
			model.rightPants.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		} else
			renderBody(model.body, model.jacket, poseStack, consumer, tint);
	}

	private static void renderBody(ModelPart body, ModelPart jacket, PoseStack poseStack, VertexConsumer consumer, int tint) {
		body.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
		jacket.render(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
	}

	private static void renderShockwave(VertexConsumer consumer, PoseStack.Pose pose, Shockwave shockwave, float partialTick) {
		// The radius grows with an ease-out curve: at progress 0.5, eased is 0.75 and the radius
		// factor is 0.06 + 0.78 = 0.84, ending at 1.10 when progress is 1. Rim thickness shrinks
		// from 0.52 to 0.18, and both alphas fall to 0.
		float progress = Math.min(1.0F, (shockwave.age() + partialTick) / shockwave.durationTicks());
		float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
		float radius = shockwave.radius() * (0.06F + eased * 1.04F);
		float rimThickness = 0.18F + (1.0F - progress) * 0.34F;
		int alpha = Math.max(0, (int) (235.0F * (1.0F - progress)));
		int filmAlpha = Math.max(0, (int) (92.0F * (1.0F - progress)));
		Vec3 normal = shockwave.normal();
		// World up crossed with the normal gives an in-plane axis. For a vertical normal the cross
		// product is about zero, so the X axis is used instead; up = normal × right then completes
		// the basis of the wave's plane.
		Vec3 right = new Vec3(0.0, 1.0, 0.0).cross(normal);
		if (right.lengthSqr() < 0.0001)
			right = new Vec3(1.0, 0.0, 0.0);
		else
			right = right.normalize();
		Vec3 up = normal.cross(right).normalize();
		Vec3 center = shockwave.center();
		// Each disc and ring is drawn twice with opposite vertex order, giving a front face on
		// each side. Every layer sits slightly further along the normal than the one before, so no
		// two share a plane.
		drawDisc(consumer, pose, center, right, up, radius * 0.86F, filmAlpha, progress, false);
		drawDisc(consumer, pose, center.add(normal.scale(0.01)), right, up, radius * 0.86F, filmAlpha, progress, true);
		drawRing(consumer, pose, center.add(normal.scale(0.025)), right, up, radius, rimThickness, alpha, progress, false);
		drawRing(consumer, pose, center.add(normal.scale(0.035)), right, up, radius, rimThickness, alpha, progress, true);
		// An extra inner ring at 72% of the radius: thinner, 40 alpha brighter (capped at 255),
		// with its hue shifted by 0.18.
		drawRing(consumer, pose, center.add(normal.scale(0.055)), right, up, radius * 0.72F, rimThickness * 0.32F, Math.min(255, alpha + 40), progress + 0.18F, false);
	}

	private static void drawRing(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, float thickness, int alpha, float hueOffset, boolean reverse) {
		// The inner edge never drops below 0.03. Example: radius 0.05 and thickness 0.18 give an
		// inner radius of 0.03, not −0.13.
		float inner = Math.max(0.03F, radius - thickness);
		float outer = radius + thickness;
		for (int segment = 0; segment < RING_SEGMENTS; segment++) {
			double angleA = Math.PI * 2.0 * segment / RING_SEGMENTS;
			double angleB = Math.PI * 2.0 * (segment + 1) / RING_SEGMENTS;
			Vec3 outerA = pointOnRing(center, right, up, angleA, outer);
			Vec3 outerB = pointOnRing(center, right, up, angleB, outer);
			Vec3 innerB = pointOnRing(center, right, up, angleB, inner);
			Vec3 innerA = pointOnRing(center, right, up, angleA, inner);
			// The outer edge is 40 alpha dimmer than the inner edge, whose hue is 0.12 further on.
			// The hue steps 0.018 per segment, about 0.09 of the wheel across all 64 after
			// rainbow's 0.08 scale.
			int c1 = rainbow(hueOffset + segment * 0.018F, Math.max(0, alpha - 40));
			int c2 = rainbow(hueOffset + segment * 0.018F + 0.12F, alpha);
			if (reverse) {
				vertex(consumer, pose, innerA, c2);
				vertex(consumer, pose, innerB, c2);
				vertex(consumer, pose, outerB, c1);
				vertex(consumer, pose, outerA, c1);
			} else {
				vertex(consumer, pose, outerA, c1);
				vertex(consumer, pose, outerB, c1);
				vertex(consumer, pose, innerB, c2);
				vertex(consumer, pose, innerA, c2);
			}
		}
	}

	private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, int alpha, float hueOffset, boolean reverse) {
		for (int band = 0; band < DISC_BANDS; band++) {
			// The radius is split into three equal bands starting at the center. Each band further
			// out loses 9 alpha, and each band's inner edge is 25 alpha dimmer than its outer
			// edge.
			float inner = radius * band / DISC_BANDS;
			float outer = radius * (band + 1) / DISC_BANDS;
			int bandAlpha = Math.max(0, alpha - band * 9);
			for (int segment = 0; segment < RING_SEGMENTS; segment++) {
				double angleA = Math.PI * 2.0 * segment / RING_SEGMENTS;
				double angleB = Math.PI * 2.0 * (segment + 1) / RING_SEGMENTS;
				Vec3 outerA = pointOnRing(center, right, up, angleA, outer);
				Vec3 outerB = pointOnRing(center, right, up, angleB, outer);
				Vec3 innerB = pointOnRing(center, right, up, angleB, inner);
				Vec3 innerA = pointOnRing(center, right, up, angleA, inner);
				int c1 = rainbow(hueOffset + segment * 0.015F + band * 0.08F, bandAlpha);
				int c2 = rainbow(hueOffset + segment * 0.015F + band * 0.08F + 0.1F, Math.max(0, bandAlpha - 25));
				if (reverse) {
					vertex(consumer, pose, innerA, c2);
					vertex(consumer, pose, innerB, c2);
					vertex(consumer, pose, outerB, c1);
					vertex(consumer, pose, outerA, c1);
				} else {
					vertex(consumer, pose, outerA, c1);
					vertex(consumer, pose, outerB, c1);
					vertex(consumer, pose, innerB, c2);
					vertex(consumer, pose, innerA, c2);
				}
			}
		}
	}

	private static Vec3 pointOnRing(Vec3 center, Vec3 right, Vec3 up, double angle, float radius) {
		// Angle 0 lies along right, and angle π/2 lies along up.
		return center.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int color) {
		// Positions go through the pose matrix, which already holds the camera offset.
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(color).setLight(LIGHT);
	}

	private static Vec3 normal(double x, double y, double z) {
		Vec3 normal = new Vec3(x, y, z);
		// Vectors shorter than 0.01 (length squared under 0.0001) fall back to +Z rather than
		// being normalized.
		return normal.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : normal.normalize();
	}

	private static int rainbow(float hue, int alpha) {
		// The hue is scaled by 0.08 and then wrapped, so an input rise of 12.5 covers the whole
		// wheel. The alpha is clamped into the top byte; for example, 300 becomes 255.
		int rgb = Mth.hsvToRgb(fract(hue * 0.08F), 0.88F, 1.0F);
		return (Mth.clamp(alpha, 0, 255) << 24) | (rgb & 0x00ffffff);
	}

	private static float fract(float value) {
		// Also works for negatives: −0.25 gives 0.75.
		return value - (float) Math.floor(value);
	}

	/**
	 * A single expanding wave: its center, unit normal, full radius and a duration of at least 1
	 * tick. The age is advanced by the client tick.
	 */
	private static final class Shockwave {
		private final Vec3 center;
		private final Vec3 normal;
		private final float radius;
		private final int durationTicks;
		private int age;

		private Shockwave(Vec3 center, Vec3 normal, float radius, int durationTicks) {
			this.center = center;
			this.normal = normal;
			this.radius = radius;
			this.durationTicks = durationTicks;
		}

		private Vec3 center() {
			return center;
		}

		private Vec3 normal() {
			return normal;
		}

		private float radius() {
			return radius;
		}

		private int durationTicks() {
			return durationTicks;
		}

		private int age() {
			return age;
		}

		private void tick() {
			age++;
		}
	}

	/**
	 * A fading copy of one model part: the part code, a duration of at least 1 tick, and the age
	 * in ticks.
	 */
	private static final class PhantomPart {
		private final int part;
		private final int durationTicks;
		private int age;

		private PhantomPart(int part, int durationTicks) {
			this.part = part;
			this.durationTicks = durationTicks;
		}

		private int part() {
			return part;
		}

		private int durationTicks() {
			return durationTicks;
		}

		private int age() {
			return age;
		}

		private void tick() {
			age++;
		}
	}
}
