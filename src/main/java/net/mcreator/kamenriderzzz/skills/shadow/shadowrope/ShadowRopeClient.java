/*
 * Draws shadow ropes on the client and freezes the local player while one binds them. Each
 * `ShadowRopePacket` handed to `receive` replaces the `Visual` stored under its owner id, and the
 * previous packet's endpoints are kept so `render` can blend between them. Every client tick drops
 * visuals from another level, or ones not refreshed for over 60 ticks. While `locked()` holds, the
 * key, movement, mouse, scroll and interaction handlers clear or cancel input. `render` draws
 * every visual as translucent tubes and mist discs in one `ROPE` batch after particles.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrope;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModKeyMappings;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeClient;
import net.mcreator.kamenriderzzz.skills.shadow.shadowfinal.ShadowFinalClient;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value=Dist.CLIENT)
public final class ShadowRopeClient {
	/**
	 * Keyed by owner entity id, so each owner has at most one rope and a newer packet overwrites
	 * the older one.
	 */
	private static final Map<Integer, Visual> VISUALS = new HashMap<>();
	private ShadowRopeClient() {}

	static void receive(ShadowRopePacket packet) {
		// A packet with nothing remaining removes the rope at once instead of waiting for the
		// silence timeout.
		if (packet.remaining() <= 0) {VISUALS.remove(packet.owner());return;}
		// The old visual supplies the previous start and end, and the new Visual starts with
		// silence 0, which resets the timeout.
		Visual old = VISUALS.get(packet.owner());
		VISUALS.put(packet.owner(), new Visual(packet, old));
		// Applies the lock on arrival rather than waiting for the next tick.
		if (locked()) clearKeys();
	}

	/**
	 * True if another listed skill client is locked, or if any rope's target id equals the local
	 * player's id; false with no player.
	 */
	public static boolean locked() {
		if(MidnightFinalClient.locked())return true;if(MidnightRopeClient.locked())return true;if(ShadowFinalClient.locked())return true;
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) return false;
		for (Visual visual : VISUALS.values()) if (visual.packet.target() == player.getId()) return true;
		return false;
	}

	// Releases every key except the skill key and stops the local player's movement input.
	private static void clearKeys() {
		Minecraft minecraft = Minecraft.getInstance();
		// Draining consumeClick stops queued presses from firing later; only the skill key stays
		// usable.
		for (KeyMapping keyMapping : minecraft.options.keyMappings)
			if(keyMapping!=KamenRiderZzzModKeyMappings.ZZZSKILLS){keyMapping.setDown(false);while(keyMapping.consumeClick());}
		if (minecraft.player != null) {
			Input input = minecraft.player.input;input.forwardImpulse = 0.0F;input.leftImpulse = 0.0F;
			input.up = input.down = input.left = input.right = input.jumping = input.shiftKeyDown = false;
			// Zeroing delta movement also stops momentum the player already had.
			minecraft.player.setSprinting(false);minecraft.player.setDeltaMovement(Vec3.ZERO);
		}
	}

	@SubscribeEvent public static void tick(ClientTickEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {VISUALS.clear();return;}
		// The level test runs first, so a visual from an old level is removed without counting;
		// otherwise silence rises each tick, and a rope with no new packet goes on the tick it
		// reaches 61.
		VISUALS.values().removeIf(v -> v.level != minecraft.level || ++v.silence > 60);
		if (locked()) clearKeys();
	}
	/**
	 * The key and movement hooks re-clear input on each event; the others cancel interactions,
	 * mouse buttons and scrolling and suppress the hand swing.
	 */
	@SubscribeEvent public static void key(InputEvent.Key event) {if(locked())clearKeys();}
	@SubscribeEvent public static void move(MovementInputUpdateEvent event) {if(locked())clearKeys();}
	@SubscribeEvent public static void interact(InputEvent.InteractionKeyMappingTriggered event) {if(locked()){event.setCanceled(true);event.setSwingHand(false);}}
	@SubscribeEvent public static void mouse(InputEvent.MouseButton.Pre event) {if(locked())event.setCanceled(true);}
	@SubscribeEvent public static void scroll(InputEvent.MouseScrollingEvent event) {if(locked())event.setCanceled(true);}
	@SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {VISUALS.clear();}

	@SubscribeEvent
	public static void render(RenderLevelStageEvent event) {
		// Only the AFTER_PARTICLES stage draws, so each rope is drawn once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || VISUALS.isEmpty()) return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) return;
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer out = buffers.getBuffer(Types.ROPE);
		PoseStack.Pose pose = event.getPoseStack().last();
		Vec3 camera = event.getCamera().getPosition();
		double pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		for (Visual visual : VISUALS.values()) {
			ShadowRopePacket packet = visual.packet;
			Vec3 start = visual.previousStart.lerp(packet.start(), pt), end = visual.previousEnd.lerp(packet.end(), pt);
			double age = packet.age() + pt;
			// A negative fade means no erasing; otherwise erase goes from 0 to 1 over 24 ticks,
			// e.g. fade 12 at pt 0 gives 0.5, hiding the first half from the start.
			double erase = packet.fade() < 0 ? 0 : Math.min(1, (packet.fade() + pt) / 24.0);
			if (erase < 1) {
				// About ten segments per block, never fewer than 32: a 5-block rope gets 50.
				int segments = Math.max(32, (int) Math.ceil(start.distanceTo(end) * 10));
				for (int i = 0; i < segments; i++) {
					double a = Math.max(erase, (double) i / segments);
					double b = (double) (i + 1) / segments;
					// Segments wholly before the erase point are skipped, and the one straddling
					// it starts at erase.
					if (b <= a) continue;
					Vec3 a0 = ShadowRopePath.point(start, end, a, age).subtract(camera), b0 = ShadowRopePath.point(start, end, b, age).subtract(camera);
					// The radius tapers from 0.13 at the start to about 0.02 at the end, with a
					// 12% ripple that travels along the rope over time.
					double radius = 0.13 * (1 - a * 0.85) * (1 + 0.12 * Math.sin(a * 22 - age * 0.35));
					// A dense core at alpha 235, then a 1.45x wider faint shell at alpha 45,
					// shifted by a wobble of up to 0.04 in x and y.
					tube(out, pose, a0, b0, radius, 235);
					Vec3 offset = new Vec3(Math.sin(a * 28 + age * 0.15) * 0.04, Math.cos(a * 21 - age * 0.12) * 0.04, 0);
					tube(out, pose, a0.add(offset), b0.add(offset), radius * 1.45, 45);
				}
				ropeMist(out, pose, start, end, camera, age, erase, packet.owner());
			}
			// A negative target id means the rope binds no entity.
			if (packet.target() >= 0) {
				// If the target isn't loaded, only its rings are skipped; the rope was already
				// drawn.
				Entity target = minecraft.level.getEntity(packet.target());if(target==null)continue;
				// The entity position is interpolated from its last-tick coordinates, then made
				// camera-relative like the rest.
				Vec3 base = new Vec3(target.xo + (target.getX() - target.xo) * pt, target.yo + (target.getY() - target.yo) * pt, target.zo + (target.getZ() - target.zo) * pt).subtract(camera);
				double radius = target.getBbWidth() * 0.56 + 0.13;
				// Three rings at 23%, 50% and 77% of target height, 48 segments each; width 0.6
				// gives radius 0.466.
				for(int ring=0;ring<3;ring++)for(int i=0;i<48;i++){double a=i*Math.PI*2/48,b=(i+1)*Math.PI*2/48,y=target.getBbHeight()*(0.23+ring*0.27);
					Vec3 a0=base.add(Math.cos(a)*radius,y+Math.sin(a*3+age*0.09+ring)*0.035,Math.sin(a)*radius),b0=base.add(Math.cos(b)*radius,y+Math.sin(b*3+age*0.09+ring)*0.035,Math.sin(b)*radius);
					tube(out,pose,a0,b0,0.065,245);tube(out,pose,a0,b0,0.095,50);}
				// Mist fades over the last 12 remaining ticks: remaining 6 at pt 0 gives 0.5.
				boundMist(out, pose, base, radius, target.getBbHeight(), age, packet.target(), Math.min(1, Math.max(0, packet.remaining() - pt) / 12.0));
			}
		}
		buffers.endBatch(Types.ROPE);
	}

	/**
	 * Places 12 to 160 clouds along the path, about nine per block, each offset around the rope in
	 * a side/up frame perpendicular to it.
	 */
	private static void ropeMist(VertexConsumer out, PoseStack.Pose pose, Vec3 start, Vec3 end, Vec3 camera, double age, double erase, int owner) {
		double length = start.distanceTo(end);
		if (length < 0.03) return;
		Vec3 axis = end.subtract(start).normalize();
		Vec3 side = axis.cross(new Vec3(0, 1, 0));
		// For a near-vertical rope the cross with Y collapses, so the X axis is used instead.
		if (side.lengthSqr() < 1e-3) side = axis.cross(new Vec3(1, 0, 0));
		side = side.normalize();
		Vec3 up = axis.cross(side).normalize();
		int count = Math.min(160, Math.max(12, (int) Math.ceil(length * 9.0)));
		for (int i = 0; i < count; i++) {
			double progress = (i + 0.5) / count;
			if (progress <= erase) continue;
			// Seeding noise with owner and index keeps each cloud's offset the same every frame,
			// while age slowly rotates it.
			double angle = noise(owner + i * 31) * Math.PI * 2 + age * 0.075;
			double radius = (0.07 + noise(owner + i * 17) * 0.17) * (1 - progress * 0.45);
			Vec3 center = ShadowRopePath.point(start, end, progress, age).add(side.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius)).subtract(camera);
			double pulse = 0.65 + 0.35 * Math.sin(age * 0.11 + i * 1.7);
			// While erasing, clouds fade in over 0.35 blocks past the erase point; otherwise all
			// fade in over the first 8 ticks.
			double fade = erase > 0 ? Math.min(1, (progress - erase) * length / 0.35) : Math.min(1, age / 8.0);
			double cloudRadius = (0.15 + noise(owner + i * 53) * 0.14) * (1 - progress * 0.35);
			cloud(out, pose, center, cloudRadius, (int) (135 * pulse * fade), angle);
		}
	}

	/**
	 * Sixty-four clouds rise around the target; each repeats a 0 to 1 climb about every 83 ticks
	 * (1/0.012), staggered by noise.
	 */
	private static void boundMist(VertexConsumer out, PoseStack.Pose pose, Vec3 base, double radius, double height, double age, int owner, double fade) {
		for (int i = 0; i < 64; i++) {
			double loop = age * 0.012 + noise(owner + i * 47), life = loop - Math.floor(loop);
			double angle = noise(owner + i * 29) * Math.PI * 2 + age * 0.035 + (i % 3) * 2.1;
			double haloRadius = radius + 0.06 + noise(owner + i * 11) * 0.23 + 0.07 * Math.sin(age * 0.09 + i);
			Vec3 center = base.add(Math.cos(angle) * haloRadius, height * (0.04 + life * 0.98), Math.sin(angle) * haloRadius);
			// Size scales with height relative to 1.8, clamped to 0.65 to 1.8 times.
			double size = (0.19 + noise(owner + i * 73) * 0.2) * Math.max(0.65, Math.min(1.8, height / 1.8));
			// sin(pi*life) makes each cloud invisible at the bottom and top of its climb and
			// brightest halfway.
			double opacity = Math.sin(Math.PI * life) * fade;
			cloud(out, pose, center, size, (int) (145 * opacity), angle + life * 3.0);
		}
	}

	/**
	 * Because points are camera-relative, the normal points from the cloud toward the camera, so
	 * each disc faces the viewer. Three rings of 12 quads fade quadratically: alpha 135 gives
	 * edges at 135, 60, 15 and 0.
	 */
	private static void cloud(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double radius, int alpha, double phase) {
		if (alpha <= 0) return;
		Vec3 normal = center.scale(-1).normalize();
		Vec3 right = normal.cross(new Vec3(0, 1, 0));
		// Looking straight up or down makes the cross with Y vanish, so a fixed right axis is
		// used.
		if (right.lengthSqr() < 1e-3) right = new Vec3(1, 0, 0);
		right = right.normalize().scale(radius);
		Vec3 up = right.normalize().cross(normal).normalize().scale(radius);
		for (int ring = 0; ring < 3; ring++) {
			double inner = ring / 3.0, outer = (ring + 1) / 3.0;
			int inAlpha = (int) (alpha * (1 - inner) * (1 - inner)), outAlpha = (int) (alpha * (1 - outer) * (1 - outer));
			for (int i = 0; i < 12; i++) {
				double a = i * Math.PI / 6.0, b = (i + 1) * Math.PI / 6.0;
				// Two harmonics shifted by phase bend the edge by up to 19%, making the outline
				// irregular.
				Vec3 dirA = right.scale(Math.cos(a)).add(up.scale(Math.sin(a))).scale(1 + 0.12 * Math.sin(a * 3 + phase) + 0.07 * Math.cos(a * 5 - phase));
				Vec3 dirB = right.scale(Math.cos(b)).add(up.scale(Math.sin(b))).scale(1 + 0.12 * Math.sin(b * 3 + phase) + 0.07 * Math.cos(b * 5 - phase));
				vertex(out, pose, center.add(dirA.scale(inner)), inAlpha);
				vertex(out, pose, center.add(dirA.scale(outer)), outAlpha);
				vertex(out, pose, center.add(dirB.scale(outer)), outAlpha);
				vertex(out, pose, center.add(dirB.scale(inner)), inAlpha);
			}
		}
	}

	// Integer hash mapped to a pseudo-random value in [0, 1).
	private static double noise(int seed) {
		int value = seed;
		value ^= value >>> 16;
		value *= 0x7feb352d;
		value ^= value >>> 15;
		value *= 0x846ca68b;
		value ^= value >>> 16;
		return (value & 0xffffff) / 16777216.0;
	}

	/**
	 * Builds an eight-sided open tube as eight quads; segments shorter than 1e-5 are skipped to
	 * avoid normalizing a zero vector.
	 */
	private static void tube(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, double radius, int alpha) {
		Vec3 axis = b.subtract(a);if(axis.lengthSqr()<1.0e-10)return;
		axis=axis.normalize();Vec3 side=axis.cross(new Vec3(0,1,0));if(side.lengthSqr()<1.0e-3)side=axis.cross(new Vec3(1,0,0));
		side=side.normalize();Vec3 up=axis.cross(side).normalize();
		for(int i=0;i<8;i++){double a0=i*Math.PI/4,b0=(i+1)*Math.PI/4;Vec3 s0=side.scale(Math.cos(a0)*radius).add(up.scale(Math.sin(a0)*radius)),s1=side.scale(Math.cos(b0)*radius).add(up.scale(Math.sin(b0)*radius));
			vertex(out,pose,a.add(s0),alpha);vertex(out,pose,b.add(s0),alpha);vertex(out,pose,b.add(s1),alpha);vertex(out,pose,a.add(s1),alpha);}
	}

	/**
	 * Every vertex has the same near-black blue; only alpha differs between the layers.
	 */
	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 point, int alpha) {out.addVertex(pose,(float)point.x,(float)point.y,(float)point.z).setColor(3,4,12,alpha);}

	private static class Types extends RenderType {
		private Types(String n,VertexFormat f,VertexFormat.Mode m,int s,boolean c,boolean b,Runnable on,Runnable off){super(n,f,m,s,c,b,on,off);}
		/**
		 * Translucent and depth-tested, but it writes colour only and doesn't cull, so overlapping
		 * layers blend rather than hide one another.
		 */
		static final RenderType ROPE=create("shadow_rope",DefaultVertexFormat.POSITION_COLOR,VertexFormat.Mode.QUADS,262144,false,true,CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
	}

	/**
	 * Holds the latest packet, the previous endpoints for interpolation, the level current at
	 * creation, and ticks since creation.
	 */
	private static class Visual {
		final ShadowRopePacket packet;final Vec3 previousStart,previousEnd;final ClientLevel level;int silence;
		/**
		 * For the first packet, the previous endpoints equal the current ones, so the rope appears
		 * without a sweep.
		 */
		Visual(ShadowRopePacket packet, Visual previous) {this.packet=packet;this.level=Minecraft.getInstance().level;previousStart=previous==null?packet.start():previous.packet.start();previousEnd=previous==null?packet.end():previous.packet.end();}
	}
}
