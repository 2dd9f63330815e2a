/*
 * Tracks every player's rush cloud on the client from ShadowRushPacket updates and, while the
 * local player's own cloud is active, takes over their camera and input. receive creates or
 * refreshes a Cloud per owner and starts control for the local owner by making a marker entity the
 * camera. Each client tick smooths clouds toward their targets, ages trails and drops faded
 * clouds, then sends aim input to the server and zeroes movement. Each frame pins carried entities
 * to their cloud and re-places the camera. restore undoes the camera takeover on rush end, level
 * change, death or logout.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowRushClient {
	/**
	 * Keyed by owner UUID, so each player has at most one cloud.
	 */
	static final Map<UUID, Cloud> CLOUDS = new HashMap<>();
	/**
	 * Marker entity used as the camera while controlling; controlLevel records where control began
	 * so a level change can end it.
	 */
	private static Entity anchor;
	private static CameraType oldType;
	private static ClientLevel controlLevel;
	private static boolean controlling;
	/**
	 * Aim gathered from turn and sent each tick until a burst freezes it.
	 */
	private static float aimYaw, aimPitch;

	private ShadowRushClient() {
	}

	public static boolean controlling() {
		return controlling;
	}

	static void receive(ShadowRushPacket packet) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return;
		Cloud cloud = CLOUDS.get(packet.owner());
		// A non-positive remaining count ends the rush: the cloud fades without carrying anything,
		// and the local owner gets their camera back.
		if (packet.remaining() <= 0) {
			if (cloud != null) {
				cloud.fading = true;
				cloud.carriedIds = new int[0];
			}
			if (mc.player != null && mc.player.getUUID().equals(packet.owner()))
				restore();
			return;
		}
		// A fading cloud or one from another level is replaced, not reused.
		if (cloud == null || cloud.fading || cloud.level != mc.level) {
			cloud = new Cloud(packet);
			CLOUDS.put(packet.owner(), cloud);
		}
		cloud.target = packet.position();
		cloud.yaw = packet.yaw();
		cloud.pitch = packet.pitch();
		cloud.age = packet.age();
		cloud.silence = 0;
		cloud.carriedIds = packet.carriedIds();
		// Burst starts only once; snapping position and previous to the target removes smoothing
		// lag at that moment.
		if (packet.burst() && !cloud.burst) {
			cloud.burst = true;
			cloud.burstAge = 0;
			cloud.position = cloud.previous = cloud.target;
		}
		// Entered once per rush, and the current camera type is saved before being forced to first
		// person.
		if (mc.player != null && mc.player.getUUID().equals(packet.owner()) && !controlling) {
			oldType = mc.options.getCameraType();
			controlLevel = mc.level;
			controlling = true;
			aimYaw = packet.yaw();
			aimPitch = packet.pitch();
			anchor = EntityType.MARKER.create(mc.level);
			mc.options.setCameraType(CameraType.FIRST_PERSON);
			updateCamera();
		}
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Pre event) {
		Minecraft mc = Minecraft.getInstance();
		// && binds tighter than ||, so this resets with no level, or while controlling after a
		// level change, logout or death.
		if (mc.level == null || controlling && (controlLevel != mc.level || mc.player == null || !mc.player.isAlive())) {
			restore();
			CLOUDS.clear();
			return;
		}
		Iterator<Cloud> it = CLOUDS.values().iterator();
		while (it.hasNext()) {
			Cloud c = it.next();
			if (c.level != mc.level) {
				it.remove();
				continue;
			}
			c.previous = c.position;
			// Closes 65% of the gap each tick: 10 blocks away becomes 3.5, then 1.225.
			c.position = c.position.lerp(c.target, 0.65D);
			c.silence++;
			c.previousYaw = c.displayYaw;
			c.previousPitch = c.displayPitch;
			// wrapDegrees turns the short way: display 170 toward -170 gives a difference of 20, a
			// step of 13, ending at 183.
			c.displayYaw += Mth.wrapDegrees(c.yaw - c.displayYaw) * 0.65F;
			c.displayPitch = Mth.lerp(0.65F, c.displayPitch, c.pitch);
			// receive resets silence, so 60 ticks with no packet starts a fade.
			if (c.silence > 60)
				c.fading = true;
			Iterator<Trail> ti = c.trail.iterator();
			while (ti.hasNext())
				if (++ti.next().age > 24)
					ti.remove();
			if (c.burst)
				c.burstAge++;
			if (!c.fading && !c.burst) {
				c.trail.add(new Trail(c.position));
				if (c.trail.size() > 24)
					c.trail.remove(0);
			} else if (c.fading && ++c.fade > 24) {
				it.remove();
			}
		}
		if (!controlling)
			return;
		Cloud own = CLOUDS.get(mc.player.getUUID());
		if (own == null || own.fading) {
			restore();
			return;
		}
		// No input is sent while paused or after a burst, when the camera follows the cloud's own
		// angles.
		if (!mc.isPaused() && !own.burst)
			PacketDistributor.sendToServer(new ShadowRushInputPacket(aimYaw, aimPitch));
		// Zeroing input, sprint and velocity stops the hidden player from walking while the camera
		// is detached.
		clearInput(mc.player.input);
		mc.player.setSprinting(false);
		mc.player.setDeltaMovement(Vec3.ZERO);
		updateCamera();
	}

	@SubscribeEvent
	public static void frame(RenderFrameEvent.Pre e) {
		// Runs every frame so carried entities and the camera follow partial-tick interpolation,
		// not just tick steps.
		alignCarried();
		if (controlling)
			updateCamera();
	}

	public static void turn(double yawDelta, double pitchDelta) {
		Minecraft mc = Minecraft.getInstance();
		if (!controlling || mc.player == null || mc.screen != null)
			return;
		Cloud c = CLOUDS.get(mc.player.getUUID());
		if (c == null || c.burst)
			return;
		// Mouse deltas scaled by 0.15; pitch clamped to ±85 degrees.
		aimYaw = Mth.wrapDegrees(aimYaw + (float) (yawDelta * 0.15D));
		aimPitch = Mth.clamp(aimPitch + (float) (pitchDelta * 0.15D), -85.0F, 85.0F);
	}

	private static void alignCarried() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return;
		for (Cloud c : CLOUDS.values()) {
			if (c.level != mc.level || c.fading || c.burst)
				continue;
			for (int id : c.carriedIds) {
				Entity target = mc.level.getEntity(id);
				if (target != null) {
					// Lowered by half the entity's height so its middle, not its feet, sits on the
					// offset point; old positions are set to the previous tick so rendering
					// interpolates along the cloud's path.
					Vec3 offset = ShadowRushManager.carriedOffset(id).add(0.0D, -target.getBbHeight() * 0.5D, 0.0D);
					Vec3 previous = c.previous.add(offset);
					Vec3 position = c.position.add(offset);
					target.setPos(position);
					target.xo = previous.x;
					target.yo = previous.y;
					target.zo = previous.z;
					target.xOld = previous.x;
					target.yOld = previous.y;
					target.zOld = previous.z;
				}
			}
		}
	}

	private static void updateCamera() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || anchor == null)
			return;
		Cloud c = CLOUDS.get(mc.player.getUUID());
		if (c == null)
			return;
		double partial = mc.getTimer().getGameTimeDeltaPartialTick(false);
		Vec3 center = c.previous.lerp(c.position, partial);
		float yaw = c.burst ? c.yaw : aimYaw;
		float pitch = c.burst ? c.pitch : aimPitch;
		Vec3 forward = Vec3.directionFromRotation(pitch, yaw);
		// Camera sits 3.8 blocks behind the interpolated center along the view and 1.25 above it.
		Vec3 position = center.subtract(forward.scale(3.8D)).add(0.0D, 1.25D, 0.0D);
		BlockHitResult wall = mc.level.clip(new ClipContext(center, position, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
		if (wall.getType() != HitResult.Type.MISS)
			position = wall.getLocation().add(center.subtract(position).normalize().scale(0.15D));
		anchor.setPos(position);
		anchor.xo = position.x;
		anchor.yo = position.y;
		anchor.zo = position.z;
		anchor.setYRot(yaw);
		anchor.yRotO = yaw;
		// The extra 10 degrees tilts the view downward toward the cloud.
		anchor.setXRot(pitch + 10.0F);
		anchor.xRotO = pitch + 10.0F;
		mc.options.setCameraType(CameraType.FIRST_PERSON);
		if (mc.getCameraEntity() != anchor)
			mc.setCameraEntity(anchor);
	}

	/**
	 * Fields are cleared even when not controlling; the camera and view type are only restored if
	 * control was active.
	 */
	private static void restore() {
		Minecraft mc = Minecraft.getInstance();
		if (controlling) {
			if (mc.player != null)
				mc.setCameraEntity(mc.player);
			if (oldType != null)
				mc.options.setCameraType(oldType);
		}
		controlling = false;
		anchor = null;
		oldType = null;
		controlLevel = null;
	}

	private static void clearInput(Input in) {
		in.forwardImpulse = 0.0F;
		in.leftImpulse = 0.0F;
		in.up = false;
		in.down = false;
		in.left = false;
		in.right = false;
		in.jumping = false;
		in.shiftKeyDown = false;
	}

	/**
	 * Clears movement as it is computed, on top of the per-tick clearing.
	 */
	@SubscribeEvent
	public static void movement(MovementInputUpdateEvent e) {
		if (controlling)
			clearInput(e.getInput());
	}

	/**
	 * Blocks attack, use and pick clicks, with no hand swing, while controlling.
	 */
	@SubscribeEvent
	public static void interaction(InputEvent.InteractionKeyMappingTriggered e) {
		if (controlling) {
			e.setCanceled(true);
			e.setSwingHand(false);
		}
	}

	@SubscribeEvent
	public static void hands(RenderHandEvent e) {
		if (controlling)
			e.setCanceled(true);
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
		restore();
		CLOUDS.clear();
	}

	/**
	 * position and previous are the smoothed positions of the last two ticks and target the latest
	 * packet position; silence counts ticks since a packet, fade ticks since fading began,
	 * burstAge ticks since the burst.
	 */
	static final class Cloud {
		final ClientLevel level;
		final List<Trail> trail = new ArrayList<>();
		Vec3 position, previous, target;
		float yaw, pitch, displayYaw, displayPitch, previousYaw, previousPitch;
		int age, silence, fade, burstAge;
		boolean fading, burst;
		int[] carriedIds = new int[0];

		Cloud(ShadowRushPacket p) {
			level = Minecraft.getInstance().level;
			position = p.position();
			previous = position;
			target = position;
			yaw = p.yaw();
			pitch = p.pitch();
			displayYaw = previousYaw = yaw;
			displayPitch = previousPitch = pitch;
			age = p.age();
		}
	}

	/**
	 * One trail point, removed once its age passes 24 ticks.
	 */
	static final class Trail {
		final Vec3 position;
		int age;

		Trail(Vec3 p) {
			position = p;
		}
	}
}
