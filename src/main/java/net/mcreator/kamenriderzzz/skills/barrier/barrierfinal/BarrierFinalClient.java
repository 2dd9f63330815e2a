/*
 * Keeps a client-side animation state for each entity id named in a BarrierFinalPacket and renders
 * it. Phase 1 grows a green translucent sphere around the entity, phase 2 shrinks both the sphere
 * and the entity's model, and phase 0 removes the entry. While the local player's own id is in the
 * map, its movement, key presses and interaction keys are suppressed. Entries age once per client
 * tick, and the render handlers interpolate between ticks with the partial tick. All state is
 * cleared on logout or when there is no local player.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierfinal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import software.bernie.geckolib.event.GeoRenderEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class BarrierFinalClient {
	/**
	 * The sphere is tessellated into 24 latitude bands of 48 segments, or 1152 quads. Each quad is
	 * emitted twice, so one ball is 2304 quads.
	 */
	private static final int SLICES = 48;
	private static final int STACKS = 24;
	/**
	 * These mirror the server manager's constants of the same names. The server plays its impact
	 * once SHRINK_TICKS ticks have passed, and the client's shrink ends at FINAL_SCALE of full
	 * size.
	 */
	private static final int SHRINK_TICKS = 5;
	private static final float FINAL_SCALE = 0.300F;
	/**
	 * Keyed by network entity id, because that is what the packet carries.
	 */
	private static final Map<Integer, Visual> VISUALS = new HashMap<>();

	private BarrierFinalClient() {
	}

	static void receive(BarrierFinalPacket packet) {
		// Phase 0 means stop: dropping the entry ends the sphere, the model scaling and the input
		// lock for that entity together.
		if (packet.phase() == 0) {
			VISUALS.remove(packet.entityId());
			return;
		}
		Visual visual = VISUALS.computeIfAbsent(packet.entityId(), ignored -> new Visual(packet.radius()));
		visual.radius = packet.radius();
		visual.phase = packet.phase();
		// Resetting age restarts the grow or shrink animation from its first frame. The minimum
		// duration of 1 keeps the phase 1 division in drawBall from dividing by zero.
		visual.age = 0;
		visual.duration = Math.max(1, packet.durationTicks());
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		for (var iterator = VISUALS.values().iterator(); iterator.hasNext();) {
			Visual visual = iterator.next();
			visual.age++;
			// Only phase 1 entries expire by age, 40 ticks after the grow ends. Phase 2 entries
			// stay until a phase 0 packet, a missing player or a logout removes them.
			if (visual.phase == 1 && visual.age > visual.duration + 40)
				iterator.remove();
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null)
			VISUALS.clear();
		else if (VISUALS.containsKey(minecraft.player.getId()))
			KeyMapping.releaseAll();
	}

	@SubscribeEvent
	public static void onMovement(MovementInputUpdateEvent event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || !VISUALS.containsKey(mc.player.getId()))
			return;
		var input = event.getInput();
		// Zeroing the impulses and flags makes the local player's movement input empty for this
		// tick.
		input.leftImpulse = 0.0F;
		input.forwardImpulse = 0.0F;
		input.up = input.down = input.left = input.right = input.jumping = input.shiftKeyDown = false;
	}

	@SubscribeEvent
	public static void onKey(InputEvent.InteractionKeyMappingTriggered event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || !VISUALS.containsKey(mc.player.getId()))
			return;
		// Cancelling blocks attack, use and pick-block for a captured local player, and the swing
		// animation is turned off as well.
		event.setCanceled(true);
		event.setSwingHand(false);
	}

	@SubscribeEvent
	public static void onLivingPre(RenderLivingEvent.Pre<?, ?> event) {
		Visual visual = VISUALS.get(event.getEntity().getId());
		if (visual == null)
			return;
		float scale = entityScale(visual, event.getPartialTick());
		// No pose is pushed at full scale. onLivingPost applies the same test with the same
		// partial tick, so every pushPose has exactly one matching popPose.
		if (scale >= 0.999F)
			return;
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		// The entity is scaled about its mid-height, the same point the sphere is centred on, so
		// it shrinks toward the ball's centre rather than toward its feet.
		float y = event.getEntity().getBbHeight() * 0.5F;
		pose.translate(0.0, y, 0.0);
		pose.scale(scale, scale, scale);
		pose.translate(0.0, -y, 0.0);
	}

	@SubscribeEvent
	public static void onLivingPost(RenderLivingEvent.Post<?, ?> event) {
		Visual visual = VISUALS.get(event.getEntity().getId());
		if (visual != null && entityScale(visual, event.getPartialTick()) < 0.999F)
			event.getPoseStack().popPose();
	}

	@SubscribeEvent
	public static void onGeoEntityPre(GeoRenderEvent.Entity.Pre event) {
		Visual visual = VISUALS.get(event.getEntity().getId());
		if (visual == null)
			return;
		float scale = entityScale(visual, event.getPartialTick());
		if (scale >= 0.999F)
			return;
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		float y = event.getEntity().getBbHeight() * 0.5F;
		pose.translate(0.0, y, 0.0);
		pose.scale(scale, scale, scale);
		pose.translate(0.0, -y, 0.0);
	}

	@SubscribeEvent
	public static void onGeoEntityPost(GeoRenderEvent.Entity.Post event) {
		Visual visual = VISUALS.get(event.getEntity().getId());
		if (visual != null && entityScale(visual, event.getPartialTick()) < 0.999F)
			event.getPoseStack().popPose();
	}

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		// Drawing after translucent blocks lets the see-through sphere blend over world geometry.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || VISUALS.isEmpty())
			return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.cameraEntity == null)
			return;
		Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer out = buffers.getBuffer(RenderType.lightning());
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		// Vertices are built in absolute world coordinates, so the pose is shifted by the negative
		// camera position.
		pose.translate(-camera.x, -camera.y, -camera.z);
		for (Map.Entry<Integer, Visual> entry : VISUALS.entrySet()) {
			var found = mc.level.getEntity(entry.getKey());
			// Ids whose entity is not loaded or not alive are skipped but keep their entry.
			if (found instanceof LivingEntity entity && entity.isAlive())
				drawBall(out, pose.last(), entity, entry.getValue(), partial);
		}
		pose.popPose();
		buffers.endBatch(RenderType.lightning());
	}

	private static void drawBall(VertexConsumer out, PoseStack.Pose pose, LivingEntity entity, Visual visual, float partial) {
		entityScale(visual, partial);
		float radius;
		if (visual.phase == 1) {
			// Ease-out growth from 4% to 100% of the radius. For example, with age 10, partial 0
			// and duration 30, progress is 1/3, and the radius factor is 0.04 + 0.96 × (1 − 4/9) ≈
			// 0.573.
			float progress = Mth.clamp((visual.age + partial) / visual.duration, 0.0F, 1.0F);
			radius = visual.radius * (0.04F + 0.96F * (1.0F - (1.0F - progress) * (1.0F - progress)));
		} else {
			float progress = Mth.clamp((visual.age + partial) / SHRINK_TICKS, 0.0F, 1.0F);
			// Smoothstep over SHRINK_TICKS. For example, at age 2 with partial 0.5, progress is
			// 0.5 and stays 0.5 after easing, so the radius is lerp(0.5, 1, 0.3) = 0.65 of full.
			progress = progress * progress * (3.0F - 2.0F * progress);
			radius = visual.radius * Mth.lerp(progress, 1.0F, FINAL_SCALE);
		}
		double x = Mth.lerp(partial, entity.xo, entity.getX());
		// The centre is half the bounding-box height above the interpolated feet position.
		double y = Mth.lerp(partial, entity.yo, entity.getY()) + entity.getBbHeight() * 0.5;
		double z = Mth.lerp(partial, entity.zo, entity.getZ());
		Vec3 center = new Vec3(x, y, z);
		int alpha = 74;
		for (int stack = 0; stack < STACKS; stack++) {
			double ta = Math.PI * stack / STACKS;
			double tb = Math.PI * (stack + 1) / STACKS;
			for (int slice = 0; slice < SLICES; slice++) {
				double pa = (float) (Math.PI * 2.0) * slice / SLICES;
				double pb = (float) (Math.PI * 2.0) * (slice + 1) / SLICES;
				Vec3 a = point(center, radius, ta, pa);
				Vec3 b = point(center, radius, ta, pb);
				Vec3 c = point(center, radius, tb, pb);
				Vec3 d = point(center, radius, tb, pa);
				quad(out, pose, a, b, c, d, 25, 255, 85, alpha);
				// The same quad is sent again with reversed winding, so the sphere stays visible
				// from inside and outside whichever face gets culled.
				quad(out, pose, d, c, b, a, 25, 255, 85, alpha);
			}
		}
	}

	private static float entityScale(Visual v, float p) {
		if (v.phase != 2)
			return 1.0F;
		float x = Mth.clamp((v.age + p) / SHRINK_TICKS, 0.0F, 1.0F);
		x = x * x * (3.0F - 2.0F * x);
		return Mth.lerp(x, 1.0F, FINAL_SCALE);
	}

	/**
	 * Spherical coordinates: t is the polar angle measured from +Y, and p is the angle around Y.
	 * So t = 0 is the top pole, and t = π/2 with p = 0 lands at centre + (r, 0, 0).
	 */
	private static Vec3 point(Vec3 c, float r, double t, double p) {
		double ring = Math.sin(t) * r;
		return c.add(Math.cos(p) * ring, Math.cos(t) * r, Math.sin(p) * ring);
	}

	private static void quad(VertexConsumer o, PoseStack.Pose p, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int r, int g, int bl, int al) {
		vertex(o, p, a, r, g, bl, al);
		vertex(o, p, b, r, g, bl, al);
		vertex(o, p, c, r, g, bl, al);
		vertex(o, p, d, r, g, bl, al);
	}

	private static void vertex(VertexConsumer o, PoseStack.Pose p, Vec3 v, int r, int g, int b, int a) {
		// Light 0xF000F0 is full block and sky light, so the ball renders at full brightness
		// regardless of surroundings.
		o.addVertex(p, (float) v.x, (float) v.y, (float) v.z).setColor(r, g, b, a).setLight(0xF000F0);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		VISUALS.clear();
	}

	/**
	 * Phase, age and duration are set again by receive right after construction. The defaults only
	 * matter if an instance is made some other way.
	 */
	private static final class Visual {
		float radius;
		int phase = 1;
		int age;
		int duration = 30;

		Visual(float radius) {
			this.radius = radius;
		}
	}
}
