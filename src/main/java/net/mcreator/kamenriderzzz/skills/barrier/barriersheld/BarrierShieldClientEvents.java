/*
 * Keeps the client's view of the barrier shield and draws its shockwave rings. Other code calls
 * setState to push the active flag, remaining energy and capacity. That state is tied to the exact
 * LocalPlayer present at the time, so a different or dead player reads as inactive. While the
 * shield is active, use-item presses are swallowed, and attack presses are swallowed and sent to
 * the server as BarrierShieldActionPacket. Shockwaves added from packets age once per client tick
 * and are drawn after translucent blocks as full-bright lightning-type quads until they expire.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barriersheld;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class BarrierShieldClientEvents {
	/**
	 * Angular slices per ring or disc; 96 slices make 3.75 degrees each.
	 */
	private static final int SEGMENTS = 96;
	private static final int BANDS = 5;
	/**
	 * Written by addShockwave, aged and pruned in onTick, cleared on logout, and read by onRender.
	 */
	private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
	private static boolean active;
	private static double remaining;
	private static double capacity;
	/**
	 * onTick and isActive compare this player by identity, not equality.
	 */
	private static LocalPlayer statePlayer;

	private BarrierShieldClientEvents() {}

	public static void setState(boolean value, double left, double maximum) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Non-finite, zero or negative numbers switch the shield off; setState(true, 5, 0) is
		// inactive because maximum must exceed zero.
		active = value && player != null && player.isAlive() && Double.isFinite(left) && Double.isFinite(maximum) && maximum > 0.0 && left > 0.0;
		// Remaining is capped at capacity: left 12 with maximum 10 stores 10.
		remaining = active ? Math.min(left, maximum) : 0.0;
		capacity = active ? maximum : 0.0;
		statePlayer = active ? player : null;
	}

	public static boolean isActive() {
		LocalPlayer player = Minecraft.getInstance().player;
		return active && player != null && player == statePlayer && player.isAlive();
	}

	public static double energyRatio() {
		// The ratio is clamped to 0..1; 3 of 12 gives 0.25, and inactive gives 0.
		return isActive() && capacity > 0.0 ? Math.max(0.0, Math.min(1.0, remaining / capacity)) : 0.0;
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		setState(false, 0.0, 0.0);
		// Clearing the list keeps rings from one session out of the next.
		SHOCKWAVES.clear();
	}

	public static void addShockwave(BarrierShieldShockwavePacket packet) {
		Vec3 normal = new Vec3(packet.nx(), packet.ny(), packet.nz());
		// A normal with squared length under 0.0001 falls back to +Z. Duration is at least 1 so
		// draw never divides by zero.
		SHOCKWAVES.add(new Shockwave(new Vec3(packet.x(), packet.y(), packet.z()), normal.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : normal.normalize(), packet.radius(), Math.max(1, packet.ticks())));
	}

	@SubscribeEvent
	public static void onKey(InputEvent.InteractionKeyMappingTriggered event) {
		// With a screen open, key handling is left alone.
		if (!isActive() || Minecraft.getInstance().screen != null)
			return;
		if (event.isUseItem()) {
			event.setCanceled(true);
			event.setSwingHand(false);
		} else if (event.isAttack()) {
			event.setCanceled(true);
			event.setSwingHand(false);
			PacketDistributor.sendToServer(new BarrierShieldActionPacket());
		}
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		if (!isActive())
			setState(false, 0.0, 0.0);
		Iterator<Shockwave> it = SHOCKWAVES.iterator();
		while (it.hasNext()) {
			Shockwave wave = it.next();
			wave.age++;
			if (wave.age > wave.duration)
				it.remove();
		}
	}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		// Draws at only one stage per frame and skips all work when there are no waves.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SHOCKWAVES.isEmpty())
			return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.cameraEntity == null)
			return;
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer out = buffers.getBuffer(RenderType.lightning());
		Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		// Shifting by the negative camera position lets vertices use world coordinates.
		pose.translate(-camera.x, -camera.y, -camera.z);
		for (Shockwave wave : SHOCKWAVES)
			draw(out, pose.last(), wave, partial);
		pose.popPose();
		// Flushes the lightning buffer now so the rings draw at this stage.
		buffers.endBatch(RenderType.lightning());
	}

	/**
	 * At progress 0.5, eased is 0.75, so the radius is 0.84 of the wave radius. Thickness is 0.35
	 * and alpha is 117. The radius grows from 0.06 to 1.1 of the wave radius.
	 */
	private static void draw(VertexConsumer out, PoseStack.Pose pose, Shockwave wave, float partial) {
		float progress = Math.min(1.0F, (wave.age + partial) / wave.duration);
		float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
		float radius = wave.radius * (0.06F + eased * 1.04F);
		float thickness = 0.18F + (1.0F - progress) * 0.34F;
		int alpha = Math.max(0, (int) (235.0F * (1.0F - progress)));
		// Builds two axes in the plane of the ring. When the normal is parallel to Y, the cross
		// product vanishes and X is used instead.
		Vec3 right = new Vec3(0.0, 1.0, 0.0).cross(wave.normal);
		right = right.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : right.normalize();
		Vec3 up = wave.normal.cross(right).normalize();
		drawDisc(out, pose, wave.center, right, up, radius * 0.86F, Math.max(0, alpha / 3));
		// Small offsets along the normal keep the disc and both rings from sharing one depth.
		drawRing(out, pose, wave.center.add(wave.normal.scale(0.025)), right, up, radius, thickness, 35, 255, 70, alpha);
		drawRing(out, pose, wave.center.add(wave.normal.scale(0.05)), right, up, radius * 0.72F, thickness * 0.32F, 180, 255, 190, alpha);
	}

	private static void drawRing(VertexConsumer out, PoseStack.Pose pose, Vec3 c, Vec3 right, Vec3 up, float radius, float thickness, int r, int g, int b, int a) {
		// The inner edge never drops below 0.03, so it cannot cross the centre.
		float inner = Math.max(0.03F, radius - thickness);
		float outer = radius + thickness;
		for (int i = 0; i < SEGMENTS; i++) {
			double angleStart = (Math.PI * 2) * i / SEGMENTS;
			double angleEnd = (Math.PI * 2) * (i + 1) / SEGMENTS;
			// Each segment is a quad brighter at its inner edge. The second four vertices repeat
			// it in reverse winding, so it faces both ways.
			vertex(out, pose, point(c, right, up, angleStart, outer), r, g, b, a / 2);
			vertex(out, pose, point(c, right, up, angleEnd, outer), r, g, b, a / 2);
			vertex(out, pose, point(c, right, up, angleEnd, inner), 180, 255, 190, a);
			vertex(out, pose, point(c, right, up, angleStart, inner), 180, 255, 190, a);
			vertex(out, pose, point(c, right, up, angleStart, inner), 180, 255, 190, a);
			vertex(out, pose, point(c, right, up, angleEnd, inner), 180, 255, 190, a);
			vertex(out, pose, point(c, right, up, angleEnd, outer), r, g, b, a / 2);
			vertex(out, pose, point(c, right, up, angleStart, outer), r, g, b, a / 2);
		}
	}

	private static void drawDisc(VertexConsumer out, PoseStack.Pose pose, Vec3 c, Vec3 right, Vec3 up, float radius, int alpha) {
		for (int band = 0; band < BANDS; band++) {
			for (int i = 0; i < SEGMENTS; i++) {
				// Radius 5 gives band 2 inner 2 and outer 3. Band 0 meets at the centre.
				float inner = radius * band / BANDS;
				float outer = radius * (band + 1) / BANDS;
				double angleStart = (Math.PI * 2) * i / SEGMENTS;
				double angleEnd = (Math.PI * 2) * (i + 1) / SEGMENTS;
				vertex(out, pose, point(c, right, up, angleStart, outer), 30, 255, 65, alpha);
				vertex(out, pose, point(c, right, up, angleEnd, outer), 30, 255, 65, alpha);
				vertex(out, pose, point(c, right, up, angleEnd, inner), 120, 255, 145, alpha);
				vertex(out, pose, point(c, right, up, angleStart, inner), 120, 255, 145, alpha);
				vertex(out, pose, point(c, right, up, angleStart, inner), 120, 255, 145, alpha);
				vertex(out, pose, point(c, right, up, angleEnd, inner), 120, 255, 145, alpha);
				vertex(out, pose, point(c, right, up, angleEnd, outer), 30, 255, 65, alpha);
				vertex(out, pose, point(c, right, up, angleStart, outer), 30, 255, 65, alpha);
			}
		}
	}

	private static Vec3 point(Vec3 c, Vec3 right, Vec3 up, double angle, float radius) {
		return c.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
	}

	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int r, int g, int b, int a) {
		// Full-bright light keeps the colours independent of world lighting.
		out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, b, a).setLight(LightTexture.FULL_BRIGHT);
	}

	private static final class Shockwave {
		final Vec3 center;
		final Vec3 normal;
		final float radius;
		final int duration;
		/**
		 * Ticks since added; it starts at 0, so a new wave can render before its first tick.
		 */
		int age;

		Shockwave(Vec3 center, Vec3 normal, float radius, int duration) {
			this.center = center;
			this.normal = normal;
			this.radius = radius;
			this.duration = duration;
		}
	}
}
