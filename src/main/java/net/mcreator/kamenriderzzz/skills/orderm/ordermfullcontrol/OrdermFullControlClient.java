/*
 * Lets the local player steer another living entity from a raised third-person view while the
 * player's own body stays frozen. setControlView starts, retargets or ends control.
 * setLocallyTamed, called from the tame packet, sets a timed input lock. Tick, frame and input
 * handlers then read shared static state: the controlled id, the locked player rotation, the
 * accumulated creature rotation, the previous button states and a marker entity used as the
 * camera. Each post-tick sends movement and button input to the server, and scrolling sends a
 * switch step. Logout, or a missing player or level, restores the saved camera.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol;

import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class OrdermFullControlClient {
	/**
	 * Blocks added above the controlled entity's eye height when placing the camera marker.
	 */
	private static final double CAMERA_VERTICAL_OFFSET = 0.8D;

	/**
	 * A value of -1 means no entity is controlled, and every handler checks for a negative id
	 * before acting.
	 */
	private static int controlledEntityId = -1;
	/**
	 * Counts down by one each client tick. While it is positive, player movement and the
	 * use/attack key actions are suppressed even when no entity is controlled.
	 */
	private static int locallyTamedTicks;
	/**
	 * These hold the previous tick's button states, so presses can be detected on the up-to-down
	 * edge.
	 */
	private static boolean attackWasDown;
	private static boolean specialWasDown;
	private static boolean jumpWasDown;
	/**
	 * The player's rotation as captured when control began. It is reapplied every tick and frame,
	 * so mouse turning shows up as a difference from these values.
	 */
	private static float lockedPlayerYaw;
	private static float lockedPlayerPitch;
	/**
	 * The creature's rotation, which is built up from mouse deltas, applied to the entity and the
	 * camera, and sent to the server.
	 */
	private static float controlledYaw;
	private static float controlledPitch;
	/**
	 * The camera mode from before control began. It is restored and cleared when control ends.
	 */
	private static CameraType savedCameraType;
	/**
	 * A marker entity that serves as the camera. It is recreated when it is null or belongs to a
	 * different level.
	 */
	private static Entity cameraAnchor;

	private OrdermFullControlClient() {
	}

	public static void setControlView(int entityId, boolean controlling) {
		Minecraft minecraft = Minecraft.getInstance();
		boolean wasControlling = controlledEntityId >= 0;
		// Ending control clears the edge state, gives the camera back to the player, drops the
		// anchor and restores the saved camera mode.
		if (!controlling) {
			controlledEntityId = -1;
			attackWasDown = false;
			specialWasDown = false;
			jumpWasDown = false;
			if (minecraft.player != null) {
				minecraft.setCameraEntity(minecraft.player);
			}
			cameraAnchor = null;
			if (savedCameraType != null) {
				minecraft.options.setCameraType(savedCameraType);
				savedCameraType = null;
			}
			return;
		}
		// Capturing only on first activation means that switching from one entity to another keeps
		// the original camera mode and player rotation.
		if (!wasControlling) {
			savedCameraType = minecraft.options.getCameraType();
			if (minecraft.player != null) {
				lockedPlayerYaw = minecraft.player.getYRot();
				lockedPlayerPitch = minecraft.player.getXRot();
			}
		}
		controlledEntityId = entityId;
		attackWasDown = false;
		specialWasDown = false;
		jumpWasDown = false;
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		// If the entity is not loaded yet, nothing is attached here. The tick and frame handlers
		// attach the camera once the entity can be found.
		if (minecraft.level != null && minecraft.level.getEntity(entityId) instanceof LivingEntity controlled) {
			if (!wasControlling) {
				controlledYaw = controlled.getYRot();
				controlledPitch = controlled.getXRot();
			}
			applyRotation(controlled);
			attachRaisedCamera(minecraft, controlled);
		}
	}

	public static void setLocallyTamed(boolean active, int durationTicks) {
		// A start with zero or a negative duration still lasts one tick (0 becomes 1). A stop
		// clears the lock at once.
		locallyTamedTicks = active ? Math.max(1, durationTicks) : 0;
	}

	@SubscribeEvent
	public static void onClientTickPre(ClientTickEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (controlledEntityId < 0 || minecraft.player == null || minecraft.level == null)
			return;

		if (!(minecraft.level.getEntity(controlledEntityId) instanceof LivingEntity controlled) || !controlled.isAlive())
			return;

		// Keep the raised third-person view on the controlled creature.
		attachRaisedCamera(minecraft, controlled);
		// The mode is reasserted every tick, so any view change the player makes is undone on the
		// next tick.
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		lockPlayerBody(minecraft.player);
		applyRotation(controlled);
	}

	@SubscribeEvent
	public static void onClientTickPost(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (locallyTamedTicks > 0)
			locallyTamedTicks--;
		// With no player or level the client is out of a world, so all control state is dropped.
		if (minecraft.player == null || minecraft.level == null) {
			resetClientState(minecraft);
			return;
		}
		if (controlledEntityId < 0)
			return;

		Entity entity = minecraft.level.getEntity(controlledEntityId);
		if (!(entity instanceof LivingEntity controlled) || !controlled.isAlive())
			return;
		attachRaisedCamera(minecraft, controlled);

		LocalPlayer player = minecraft.player;
		lockPlayerBody(player);

		float forward = (minecraft.options.keyUp.isDown() ? 1F : 0F) - (minecraft.options.keyDown.isDown() ? 1F : 0F);
		float strafe = (minecraft.options.keyLeft.isDown() ? 1F : 0F) - (minecraft.options.keyRight.isDown() ? 1F : 0F);
		boolean jumpDown = minecraft.options.keyJump.isDown();
		// Jump and attack fire only on the tick the key goes from up to down. For example, holding
		// jump for three ticks sends jump once.
		boolean jump = jumpDown && !jumpWasDown;
		jumpWasDown = jumpDown;
		boolean attackDown = minecraft.options.keyAttack.isDown();
		// Also read the raw right mouse button state when no screen is open.
		boolean rawRightDown = minecraft.screen == null
				&& GLFW.glfwGetMouseButton(minecraft.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
		boolean specialDown = minecraft.options.keyUse.isDown() || rawRightDown;
		boolean attack = attackDown && !attackWasDown;
		// For a GunnightmareEntity, special is sent on every tick the button is held. Other
		// entities get only the press edge.
		boolean special = controlled instanceof GunnightmareEntity ? specialDown : specialDown && !specialWasDown;
		attackWasDown = attackDown;
		specialWasDown = specialDown;
		// Clicks queued since the last tick are drained here, so a press and release that both
		// fall between two ticks still sends one attack or special.
		while (minecraft.options.keyAttack.consumeClick())
			attack = true;
		while (minecraft.options.keyUse.consumeClick())
			special = true;

		applyRotation(controlled);
		updateWalkAnimation(controlled, forward, strafe);
		// A switch direction of 0 means no switch. Only the scroll handler sends a nonzero step.
		PacketDistributor.sendToServer(new OrdermFullControlPacket(controlledEntityId, forward, strafe, jump, controlledYaw, controlledPitch, attack, special, 0));
	}

	@SubscribeEvent
	public static void onRenderFrame(RenderFrameEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (controlledEntityId < 0 || minecraft.player == null || minecraft.level == null)
			return;
		if (!(minecraft.level.getEntity(controlledEntityId) instanceof LivingEntity controlled) || !controlled.isAlive())
			return;

		// Mouse turning moves the player away from the locked rotation. That difference is added
		// to the creature's rotation, and then the player is snapped back. For example, a locked
		// yaw of 10 and a current yaw of 15 add 5 to controlledYaw. Pitch is clamped to -85..85.
		float yawDelta = Mth.wrapDegrees(minecraft.player.getYRot() - lockedPlayerYaw);
		float pitchDelta = minecraft.player.getXRot() - lockedPlayerPitch;
		if (Math.abs(yawDelta) > 0.001F || Math.abs(pitchDelta) > 0.001F) {
			controlledYaw = Mth.wrapDegrees(controlledYaw + yawDelta);
			controlledPitch = Mth.clamp(controlledPitch + pitchDelta, -85F, 85F);
		}
		lockPlayerBody(minecraft.player);
		applyRotation(controlled);
		attachRaisedCamera(minecraft, controlled);
	}

	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event) {
		// Clearing every impulse and flag keeps the player standing still while controlling or
		// locally tamed.
		if (controlledEntityId < 0 && locallyTamedTicks <= 0)
			return;
		Input input = event.getInput();
		input.leftImpulse = 0F;
		input.forwardImpulse = 0F;
		input.up = false;
		input.down = false;
		input.left = false;
		input.right = false;
		input.jumping = false;
		input.shiftKeyDown = false;
		event.getEntity().setSprinting(false);
	}

	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		// For a ShadownightmareEntity, the use key also sends one special-only packet with no
		// movement, on top of the per-tick input.
		if (controlledEntityId >= 0 && event.isUseItem()) {
			Minecraft minecraft = Minecraft.getInstance();
			Entity controlled = minecraft.level == null ? null : minecraft.level.getEntity(controlledEntityId);
			if (controlled instanceof ShadownightmareEntity) {
				PacketDistributor.sendToServer(new OrdermFullControlPacket(controlledEntityId, 0F, 0F, false, controlledYaw, controlledPitch, false, true, 0));
			}
		}
		if (controlledEntityId >= 0 || locallyTamedTicks > 0) {
			// Block the vanilla use/attack action while controlling or locally tamed.
			event.setCanceled(true);
			event.setSwingHand(false);
		}
	}

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		if (controlledEntityId < 0 || event.getScrollDeltaY() == 0.0D)
			return;
		// Scrolling up (a positive delta) sends -1 and scrolling down sends +1. Cancelling the
		// event keeps the hotbar slot from changing.
		int direction = event.getScrollDeltaY() > 0.0D ? -1 : 1;
		PacketDistributor.sendToServer(new OrdermFullControlPacket(controlledEntityId, 0F, 0F, false, controlledYaw, controlledPitch, false, false, direction));
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		resetClientState(Minecraft.getInstance());
	}

	private static void updateWalkAnimation(LivingEntity entity, float forward, float strafe) {
		// The input vector's length is capped at 1. Forward and strafe both at 1 give about 1.41,
		// which is clamped to 1.
		float amount = Mth.clamp(Mth.sqrt(forward * forward + strafe * strafe), 0F, 1F);
		entity.walkAnimation.update(amount, 0.4F);
	}

	/**
	 * The previous-rotation fields are set equal to the current ones, so rendering does not
	 * interpolate a swing back. Velocity is also zeroed.
	 */
	private static void lockPlayerBody(LocalPlayer player) {
		player.setYRot(lockedPlayerYaw);
		player.setXRot(lockedPlayerPitch);
		player.setYHeadRot(lockedPlayerYaw);
		player.setYBodyRot(lockedPlayerYaw);
		player.yRotO = lockedPlayerYaw;
		player.xRotO = lockedPlayerPitch;
		player.setDeltaMovement(Vec3.ZERO);
		player.setSprinting(false);
	}

	/**
	 * Current and previous values are set together so the entity renders at the new rotation with
	 * no interpolation lag.
	 */
	private static void applyRotation(Entity entity) {
		entity.setYRot(controlledYaw);
		entity.setXRot(controlledPitch);
		entity.yRotO = controlledYaw;
		entity.xRotO = controlledPitch;
		if (entity instanceof LivingEntity living) {
			living.setYHeadRot(controlledYaw);
			living.setYBodyRot(controlledYaw);
			living.yHeadRotO = controlledYaw;
			living.yBodyRotO = controlledYaw;
		}
	}

	private static void attachRaisedCamera(Minecraft minecraft, LivingEntity controlled) {
		// Creating the marker may return null, and in that case the controlled entity itself
		// becomes the camera.
		if (cameraAnchor == null || cameraAnchor.level() != minecraft.level)
			cameraAnchor = EntityType.MARKER.create(minecraft.level);
		if (cameraAnchor == null) {
			minecraft.setCameraEntity(controlled);
			return;
		}
		// The position is interpolated between the last and current tick using the frame's partial
		// tick, so the camera moves smoothly between ticks. The marker's old position is set equal
		// to the new one so it is not interpolated a second time.
		float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(false);
		double x = Mth.lerp(partialTick, controlled.xo, controlled.getX());
		// For example, an eye height of 1.6 puts the camera 2.4 blocks above the entity's feet.
		double y = Mth.lerp(partialTick, controlled.yo, controlled.getY()) + controlled.getEyeHeight() + CAMERA_VERTICAL_OFFSET;
		double z = Mth.lerp(partialTick, controlled.zo, controlled.getZ());
		cameraAnchor.xo = x;
		cameraAnchor.yo = y;
		cameraAnchor.zo = z;
		cameraAnchor.setPos(x, y, z);
		cameraAnchor.setYRot(controlledYaw);
		cameraAnchor.setXRot(controlledPitch);
		cameraAnchor.yRotO = controlledYaw;
		cameraAnchor.xRotO = controlledPitch;
		// The camera entity is reassigned only when it differs, so the call is not repeated every
		// frame.
		if (minecraft.getCameraEntity() != cameraAnchor)
			minecraft.setCameraEntity(cameraAnchor);
	}

	/**
	 * Unlike ending control through setControlView, this also clears the local tame countdown.
	 */
	private static void resetClientState(Minecraft minecraft) {
		controlledEntityId = -1;
		locallyTamedTicks = 0;
		attackWasDown = false;
		specialWasDown = false;
		jumpWasDown = false;
		if (minecraft.player != null)
			minecraft.setCameraEntity(minecraft.player);
		cameraAnchor = null;
		if (savedCameraType != null) {
			minecraft.options.setCameraType(savedCameraType);
			savedCameraType = null;
		}
	}
}
