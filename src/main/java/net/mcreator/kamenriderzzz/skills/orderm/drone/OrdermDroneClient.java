/*
 * Lets the local player fly a drone entity from the client. While control is on, the camera sits
 * on the drone and the player's own movement and rotation are frozen. The movement keys drive the
 * drone locally, and each tick a control packet carries the inputs and angles to the server. The
 * normal HUD, hand and arm are replaced by a drone overlay. All state lives in static fields, with
 * controlledDroneId at -1 when nothing is controlled; setControlView switches control, and the
 * tick and frame handlers re-check the drone and release control if it is gone. Holding use draws
 * a coloured repair beam below the drone and plays a looping sound.
 */
package net.mcreator.kamenriderzzz.skills.orderm.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class OrdermDroneClient {
	/**
	 * Blocks per tick applied to the movement vector for local prediction; movementVector caps its
	 * length at 1, so diagonal or climbing moves are also 0.55 at most.
	 */
	private static final double CLIENT_MOVE_SPEED = 0.55D;

	/**
	 * Entity id of the controlled drone, or -1 for none; handlers test it with < 0 or >= 0, so any
	 * negative value means no control.
	 */
	private static int controlledDroneId = -1;
	/**
	 * Attack key state from the previous post tick, so holding the key fires once, on the press
	 * edge.
	 */
	private static boolean attackWasDown;
	/**
	 * Player rotation captured when control starts; lockPlayerBody writes it back, so mouse
	 * turning shows up as a difference from these values.
	 */
	private static float lockedPlayerYaw;
	private static float lockedPlayerPitch;
	/**
	 * Drone look angles are kept here and pushed onto the entity each tick and frame, rather than
	 * read back from it; onRenderFrame keeps pitch within ±85.
	 */
	private static float droneYaw;
	private static float dronePitch;
	/**
	 * True while the use key is held during control; read by the beam rendering and by the loop
	 * sound's own tick.
	 */
	private static boolean repairBeamActive;
	/**
	 * When false, the next anchor update snaps to the drone instead of easing toward it.
	 */
	private static boolean repairBeamAnchorReady;
	/**
	 * Smoothed position of the beam's apex base, eased toward the drone's interpolated position
	 * each frame.
	 */
	private static double repairBeamX;
	private static double repairBeamY;
	private static double repairBeamZ;
	private static double repairBeamHeight;
	/**
	 * Currently playing repair loop, or null when none is playing.
	 */
	private static RepairLoopSound repairLoopSound;

	private OrdermDroneClient() {
	}

	/**
	 * Both paths clear the attack edge and the beam anchor, so a new session starts without a
	 * stale shot or a beam sliding in from an old spot.
	 */
	public static void setControlView(int droneEntityId, boolean controlling) {
		Minecraft minecraft = Minecraft.getInstance();
		controlledDroneId = controlling ? droneEntityId : -1;
		attackWasDown = false;
		repairBeamAnchorReady = false;

		if (!controlling) {
			repairBeamActive = false;
			stopRepairSound(minecraft);
			if (minecraft.player != null) {
				minecraft.setCameraEntity(minecraft.player);
				minecraft.player.setSprinting(false);
			}
			return;
		}

		if (minecraft.player != null) {
			lockedPlayerYaw = minecraft.player.getYRot();
			lockedPlayerPitch = minecraft.player.getXRot();
			// Drone angles start from the player's view; tryAttachCamera replaces them with the
			// entity's own angles if the drone is already loaded.
			droneYaw = lockedPlayerYaw;
			dronePitch = lockedPlayerPitch;
		}
		// If the entity is not yet in the client level, the tick and frame handlers attach the
		// camera later, because they set it whenever it differs.
		tryAttachCamera(minecraft);
	}

	@SubscribeEvent
	public static void onClientTickPre(ClientTickEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (!isControlling(minecraft)) {
			return;
		}

		Entity drone = minecraft.level.getEntity(controlledDroneId);
		if (drone == null || !drone.isAlive()) {
			setControlView(-1, false);
			return;
		}

		if (minecraft.getCameraEntity() != drone) {
			minecraft.setCameraEntity(drone);
		}
		lockPlayerBody(minecraft.player);
		applyDroneRotation(drone);
	}

	@SubscribeEvent
	public static void onClientTickPost(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// Without a player or level, all control state is dropped here rather than through
		// setControlView, which would touch the player.
		if (minecraft.player == null || minecraft.level == null) {
			controlledDroneId = -1;
			attackWasDown = false;
			repairBeamActive = false;
			stopRepairSound(minecraft);
			return;
		}

		// When not controlling, the beam and sound are forced off every tick.
		if (controlledDroneId < 0) {
			repairBeamActive = false;
			stopRepairSound(minecraft);
			// Restores the player camera if it was left on another entity after control ended,
			// unless a spectator is viewing through another entity.
			if (minecraft.getCameraEntity() != minecraft.player && !minecraft.player.isSpectator()) {
				minecraft.setCameraEntity(minecraft.player);
			}
			return;
		}

		Entity drone = minecraft.level.getEntity(controlledDroneId);
		if (drone == null || !drone.isAlive()) {
			setControlView(-1, false);
			return;
		}

		if (minecraft.getCameraEntity() != drone) {
			minecraft.setCameraEntity(drone);
		}

		LocalPlayer player = minecraft.player;
		lockPlayerBody(player);

		// Each axis adds two opposing keys into -1, 0 or 1, and both held cancel to 0. Left gives
		// strafe +1, which movementVector maps along (cos yaw, sin yaw); at yaw 0 that is +X.
		float forward = 0.0F;
		if (minecraft.options.keyUp.isDown()) {
			forward += 1.0F;
		}
		if (minecraft.options.keyDown.isDown()) {
			forward -= 1.0F;
		}
		float strafe = 0.0F;
		if (minecraft.options.keyRight.isDown()) {
			strafe -= 1.0F;
		}
		if (minecraft.options.keyLeft.isDown()) {
			strafe += 1.0F;
		}
		float vertical = 0.0F;
		if (minecraft.options.keyJump.isDown()) {
			vertical += 1.0F;
		}
		if (minecraft.options.keyShift.isDown()) {
			vertical -= 1.0F;
		}

		// Queued clicks also count, so a tap pressed and released between ticks still fires;
		// draining the queue stops the same clicks firing again next tick.
		boolean attackDown = minecraft.options.keyAttack.isDown();
		boolean shoot = attackDown && !attackWasDown;
		attackWasDown = attackDown;
		while (minecraft.options.keyAttack.consumeClick()) {
			shoot = true;
		}
		if (shoot) {
			// Only the sound is local; the shot itself goes to the server through the packet's
			// shoot flag.
			playDroneShootSound(minecraft);
		}

		// updateRepairSound starts or stops the loop to match this flag.
		repairBeamActive = minecraft.options.keyUse.isDown();
		updateRepairSound(minecraft, drone);

		// Example: W alone at yaw 90 gives forwardVec (-1, 0, ~0), so the drone moves 0.55 toward
		// -X. W, A and Space together have length √3, so they are normalised first and then scaled
		// to 0.55.
		Vec3 velocity = movementVector(forward, strafe, vertical, droneYaw).scale(CLIENT_MOVE_SPEED);
		applyDroneRotation(drone);
		drone.setDeltaMovement(velocity);
		// The local move makes the view respond at once; the packet below carries the raw axis
		// inputs and angles, not this velocity.
		drone.move(MoverType.SELF, velocity);
		PacketDistributor.sendToServer(new OrdermDroneControlPacket(forward, strafe, vertical, droneYaw, dronePitch, shoot, repairBeamActive));
	}

	@SubscribeEvent
	public static void onRenderFrame(RenderFrameEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (!isControlling(minecraft)) {
			return;
		}

		Entity drone = minecraft.level.getEntity(controlledDroneId);
		if (drone == null || !drone.isAlive()) {
			setControlView(-1, false);
			return;
		}

		if (minecraft.getCameraEntity() != drone) {
			minecraft.setCameraEntity(drone);
		}

		// Mouse look turns the player; carry that turn over to the drone and reset the player.
		LocalPlayer player = minecraft.player;
		// The yaw change is wrapped so a turn across ±180 stays small: locked 179 and player -179
		// give -358, which wraps to 2.
		float playerYawDelta = Mth.wrapDegrees(player.getYRot() - lockedPlayerYaw);
		float playerPitchDelta = player.getXRot() - lockedPlayerPitch;
		// The small threshold ignores float noise so the drone angles do not drift.
		if (Math.abs(playerYawDelta) > 0.001F || Math.abs(playerPitchDelta) > 0.001F) {
			droneYaw = Mth.wrapDegrees(droneYaw + playerYawDelta);
			dronePitch = Mth.clamp(dronePitch + playerPitchDelta, -85.0F, 85.0F);
		}

		// Resetting the player means the next frame measures its delta from the lock again;
		// otherwise the same turn would be added twice.
		lockPlayerBody(player);
		applyDroneRotation(drone);
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || !repairBeamActive) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (controlledDroneId < 0 || minecraft.level == null || minecraft.player == null) {
			return;
		}

		Entity drone = minecraft.level.getEntity(controlledDroneId);
		if (drone == null || !drone.isAlive()) {
			return;
		}

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		// Interpolating between the last and current tick positions keeps the beam moving smoothly
		// between ticks. A follow factor of 0.88 then eases the anchor: anchor at 0 and drone at 1
		// gives 0.88.
		double x = Mth.lerp(partialTick, drone.xo, drone.getX());
		double y = Mth.lerp(partialTick, drone.yo, drone.getY());
		double z = Mth.lerp(partialTick, drone.zo, drone.getZ());
		updateRepairBeamAnchor(x, y, z, drone.getBbHeight(), 0.88D);

		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		poseStack.pushPose();
		// Beam vertices are in world coordinates, so the pose is shifted by minus the camera
		// position to make them camera-relative.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		renderRepairBeam(poseStack.last(), consumer, drone.level().getMinBuildHeight());
		poseStack.popPose();
		// Flushes the lightning batch now, so the beam is drawn within this stage.
		buffer.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (controlledDroneId < 0 || event.getEntity() != minecraft.player) {
			return;
		}

		Input input = event.getInput();
		input.leftImpulse = 0.0F;
		input.forwardImpulse = 0.0F;
		input.up = false;
		input.down = false;
		input.left = false;
		input.right = false;
		input.jumping = false;
		input.shiftKeyDown = false;
		minecraft.player.setSprinting(false);
	}

	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (controlledDroneId < 0) {
			return;
		}
		event.setCanceled(true);
		event.setSwingHand(false);
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Pre event) {
		if (controlledDroneId < 0) {
			return;
		}
		renderDroneOverlay(event.getGuiGraphics(), Minecraft.getInstance());
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onRenderHand(RenderHandEvent event) {
		if (controlledDroneId >= 0) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onRenderArm(RenderArmEvent event) {
		if (controlledDroneId >= 0) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		setControlView(-1, false);
		repairBeamActive = false;
		stopRepairSound(Minecraft.getInstance());
	}

	/**
	 * Also guards the level and player dereferences in the pre-tick and frame handlers.
	 */
	private static boolean isControlling(Minecraft minecraft) {
		return controlledDroneId >= 0 && minecraft.player != null && minecraft.level != null;
	}

	/**
	 * A follow of 1.0 would put the anchor exactly on the drone; since setControlView just cleared
	 * the ready flag, it snaps there anyway.
	 */
	private static void tryAttachCamera(Minecraft minecraft) {
		if (minecraft.level == null || controlledDroneId < 0) {
			return;
		}
		Entity drone = minecraft.level.getEntity(controlledDroneId);
		if (drone != null) {
			droneYaw = drone.getYRot();
			dronePitch = drone.getXRot();
			updateRepairBeamAnchor(drone.getX(), drone.getY(), drone.getZ(), drone.getBbHeight(), 1.0D);
			minecraft.setCameraEntity(drone);
		}
	}

	/**
	 * Writes the locked angles to both the current and the previous-tick fields, so render
	 * interpolation shows no movement, and zeroes velocity so the body stays put.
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
	 * The previous-tick fields are set too, so rendering does not interpolate from an older angle
	 * and lag the view; living drones also get head and body yaw.
	 */
	private static void applyDroneRotation(Entity drone) {
		drone.setYRot(droneYaw);
		drone.setXRot(dronePitch);
		drone.yRotO = droneYaw;
		drone.xRotO = dronePitch;
		if (drone instanceof LivingEntity livingDrone) {
			livingDrone.setYHeadRot(droneYaw);
			livingDrone.setYBodyRot(droneYaw);
			livingDrone.yHeadRotO = droneYaw;
			livingDrone.yBodyRotO = droneYaw;
		}
	}

	/**
	 * The pulse follows the wall clock with a period of about 2π·180 ≈ 1131 ms, swinging the
	 * bright cyan's alpha between 170 and 240. color takes alpha first.
	 */
	private static void renderDroneOverlay(GuiGraphics graphics, Minecraft minecraft) {
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		long now = System.currentTimeMillis();
		float pulse = (Mth.sin(now / 180.0F) + 1.0F) * 0.5F;
		int cyan = color(170 + (int) (70.0F * pulse), 0, 235, 255);
		int cyanSoft = color(72, 0, 220, 255);
		int cyanDim = color(38, 0, 180, 230);
		int panelDark = color(136, 0, 8, 14);
		int warning = color(210, 140, 255, 255);

		graphics.fill(0, 0, width, height, color(42, 0, 10, 16));
		// The grid starts at center modulo 24 so a line crosses the centre: width 427 gives
		// centerX 213 and lines at 21, 45, … 213.
		for (int x = centerX % 24; x < width; x += 24) {
			graphics.vLine(x, 0, height, cyanDim);
		}
		for (int y = centerY % 24; y < height; y += 24) {
			graphics.hLine(0, width, y, cyanDim);
		}

		// The scan line moves one pixel every 12 ms from y 18 to height - 19, then wraps. Math.max
		// keeps the modulus at least 1 on screens 36 or fewer pixels tall.
		int scanY = 18 + (int) ((now / 12L) % Math.max(1, height - 36));
		graphics.fill(0, scanY, width, scanY + 1, color(85, 80, 255, 255));

		drawCornerFrame(graphics, 10, 10, width - 20, height - 20, 38, cyan);
		drawCornerFrame(graphics, 24, 24, width - 48, height - 48, 22, cyanSoft);
		drawReticle(graphics, centerX, centerY, cyan, cyanSoft, warning);
		drawBottomControls(graphics, minecraft.font, width, height, cyan, panelDark);
	}

	/**
	 * The crosshair arms leave an 18-pixel gap around an 18×18 box with a small 7-pixel cross at
	 * the centre; the side ticks sit 28 pixels above and below.
	 */
	private static void drawReticle(GuiGraphics graphics, int centerX, int centerY, int cyan, int cyanSoft, int warning) {
		graphics.hLine(centerX - 54, centerX - 18, centerY, cyanSoft);
		graphics.hLine(centerX + 18, centerX + 54, centerY, cyanSoft);
		graphics.vLine(centerX, centerY - 54, centerY - 18, cyanSoft);
		graphics.vLine(centerX, centerY + 18, centerY + 54, cyanSoft);
		drawBox(graphics, centerX - 9, centerY - 9, 18, 18, cyan);
		graphics.hLine(centerX - 3, centerX + 3, centerY, warning);
		graphics.vLine(centerX, centerY - 3, centerY + 3, warning);

		graphics.hLine(centerX - 95, centerX - 70, centerY - 28, cyanSoft);
		graphics.hLine(centerX + 70, centerX + 95, centerY - 28, cyanSoft);
		graphics.hLine(centerX - 95, centerX - 70, centerY + 28, cyanSoft);
		graphics.hLine(centerX + 70, centerX + 95, centerY + 28, cyanSoft);
	}

	private static void drawBottomControls(GuiGraphics graphics, Font font, int width, int height, int cyan, int panelDark) {
		String controls = "WASD Move  |  Space Ascend  |  Shift Descend  |  Left-click Fire  |  Right-click Repair  |  Skill Key Return";
		// Text width plus 14 pixels of padding per side, capped so at least 30 pixels of margin
		// remain on each side of the screen.
		int panelWidth = Math.min(width - 60, font.width(controls) + 28);
		int x = (width - panelWidth) / 2;
		int y = height - 30;
		graphics.fill(x, y, x + panelWidth, y + 18, panelDark);
		drawBox(graphics, x, y, panelWidth, 18, cyan);
		drawCenteredString(graphics, font, controls, width / 2, y + 5, cyan);
	}

	/**
	 * Draws only the eight corner strokes, each `corner` long; the right and bottom edges lie at x
	 * + width and y + height.
	 */
	private static void drawCornerFrame(GuiGraphics graphics, int x, int y, int width, int height, int corner, int color) {
		graphics.hLine(x, x + corner, y, color);
		graphics.vLine(x, y, y + corner, color);
		graphics.hLine(x + width - corner, x + width, y, color);
		graphics.vLine(x + width, y, y + corner, color);
		graphics.hLine(x, x + corner, y + height, color);
		graphics.vLine(x, y + height - corner, y + height, color);
		graphics.hLine(x + width - corner, x + width, y + height, color);
		graphics.vLine(x + width, y + height - corner, y + height, color);
	}

	/**
	 * Outline only; the right and bottom lines are at x + width and y + height, so the box spans
	 * width + 1 pixels.
	 */
	private static void drawBox(GuiGraphics graphics, int x, int y, int width, int height, int color) {
		graphics.hLine(x, x + width, y, color);
		graphics.hLine(x, x + width, y + height, color);
		graphics.vLine(x, y, y + height, color);
		graphics.vLine(x + width, y, y + height, color);
	}

	private static void drawCenteredString(GuiGraphics graphics, Font font, String text, int centerX, int y, int color) {
		graphics.drawString(font, text, centerX - font.width(text) / 2, y, color, false);
	}

	/**
	 * Packs ARGB with each part masked to 8 bits, so 300 becomes 44; color(42, 0, 10, 16) is
	 * 0x2A000A10.
	 */
	private static int color(int alpha, int red, int green, int blue) {
		return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}

	/**
	 * Snaps on the first call after a reset, then eases: follow 0.88, anchor 10 and drone 11 give
	 * 10.88. The height is 0.75 of the drone's hitbox, but never below 0.1.
	 */
	private static void updateRepairBeamAnchor(double x, double y, double z, double height, double follow) {
		if (!repairBeamAnchorReady) {
			repairBeamX = x;
			repairBeamY = y;
			repairBeamZ = z;
			repairBeamAnchorReady = true;
		} else {
			repairBeamX = Mth.lerp(follow, repairBeamX, x);
			repairBeamY = Mth.lerp(follow, repairBeamY, y);
			repairBeamZ = Mth.lerp(follow, repairBeamZ, z);
		}
		repairBeamHeight = Math.max(0.1D, height * 0.75D);
	}

	/**
	 * Builds a cone-shaped shell from radius 0.2 at the beam top down to 2.35 at 14 blocks below
	 * the anchor, but not below the world's minimum build height. Sixteen side quads each offset
	 * their hue by 1/16 and cycle every 2.4 s. Four inner planes at 45° steps pass through the
	 * axis and turn once every 3.6 s.
	 */
	private static void renderRepairBeam(PoseStack.Pose pose, VertexConsumer consumer, int minBuildHeight) {
		double topY = repairBeamY + repairBeamHeight;
		double bottomY = Math.max((double)minBuildHeight, repairBeamY - 14.0D);
		double x = repairBeamX;
		double z = repairBeamZ;
		double topRadius = 0.2D;
		double bottomRadius = 2.35D;
		int segments = 16;
		long now = System.currentTimeMillis();

		for (int i = 0; i < segments; i++) {
			double a1 = Math.PI * 2.0D * i / segments;
			double a2 = Math.PI * 2.0D * (i + 1) / segments;
			float hue = ((now % 2400L) / 2400.0F + (float)i / segments) % 1.0F;
			int rgb = Color.HSBtoRGB(hue, 0.75F, 1.0F);
			// Unpacks the channels of the HSBtoRGB result; its alpha byte is ignored, and fixed
			// alphas are used instead.
			int red = rgb >> 16 & 255;
			int green = rgb >> 8 & 255;
			int blue = rgb & 255;
			int alpha = 82;

			float tx1 = (float)(x + Math.cos(a1) * topRadius), tz1 = (float)(z + Math.sin(a1) * topRadius);
			float tx2 = (float)(x + Math.cos(a2) * topRadius), tz2 = (float)(z + Math.sin(a2) * topRadius);
			float bx1 = (float)(x + Math.cos(a1) * bottomRadius), bz1 = (float)(z + Math.sin(a1) * bottomRadius);
			float bx2 = (float)(x + Math.cos(a2) * bottomRadius), bz2 = (float)(z + Math.sin(a2) * bottomRadius);
			beamQuadDoubleSided(consumer, pose, tx1, (float)topY, tz1, tx2, (float)topY, tz2, bx2, (float)bottomY, bz2, bx1, (float)bottomY, bz1, red, green, blue, alpha, 46);
		}

		for (int i = 0; i < 4; i++) {
			double angle = Math.PI * 0.25D * i + ((now % 3600L) / 3600.0D) * Math.PI * 2.0D;
			float hue = ((now % 3000L) / 3000.0F + i * 0.16F) % 1.0F;
			int rgb = Color.HSBtoRGB(hue, 0.65F, 1.0F);
			int red = rgb >> 16 & 255;
			int green = rgb >> 8 & 255;
			int blue = rgb & 255;
			float topX1 = (float)(x + Math.cos(angle) * topRadius), topZ1 = (float)(z + Math.sin(angle) * topRadius);
			float topX2 = (float)(x - Math.cos(angle) * topRadius), topZ2 = (float)(z - Math.sin(angle) * topRadius);
			float bottomX1 = (float)(x + Math.cos(angle) * bottomRadius), bottomZ1 = (float)(z + Math.sin(angle) * bottomRadius);
			float bottomX2 = (float)(x - Math.cos(angle) * bottomRadius), bottomZ2 = (float)(z - Math.sin(angle) * bottomRadius);
			beamQuadDoubleSided(consumer, pose, topX1, (float)topY, topZ1, topX2, (float)topY, topZ2, bottomX2, (float)bottomY, bottomZ2, bottomX1, (float)bottomY, bottomZ1, red, green, blue, 34, 22);
		}
	}

	private static void beamVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha);
	}

	/**
	 * Emits the quad and then the same quad in reverse winding, so it shows from both sides even
	 * with back-face culling. The first two vertices take outerAlpha and the last two innerAlpha,
	 * so side faces fade from 82 at the top to 46 at the bottom.
	 */
	private static void beamQuadDoubleSided(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue, int outerAlpha, int innerAlpha) {
		beamVertex(consumer, pose, x1, y1, z1, red, green, blue, outerAlpha);
		beamVertex(consumer, pose, x2, y2, z2, red, green, blue, outerAlpha);
		beamVertex(consumer, pose, x3, y3, z3, red, green, blue, innerAlpha);
		beamVertex(consumer, pose, x4, y4, z4, red, green, blue, innerAlpha);
		beamVertex(consumer, pose, x4, y4, z4, red, green, blue, innerAlpha);
		beamVertex(consumer, pose, x3, y3, z3, red, green, blue, innerAlpha);
		beamVertex(consumer, pose, x2, y2, z2, red, green, blue, outerAlpha);
		beamVertex(consumer, pose, x1, y1, z1, red, green, blue, outerAlpha);
	}

	/**
	 * A still-playing loop is reused and pointed at the current drone; otherwise a new instance is
	 * played, for example after the sound manager has dropped the old one.
	 */
	private static void updateRepairSound(Minecraft minecraft, Entity drone) {
		if (!repairBeamActive) {
			stopRepairSound(minecraft);
			return;
		}

		if (repairLoopSound != null && minecraft.getSoundManager().isActive(repairLoopSound)) {
			repairLoopSound.setDrone(drone);
			return;
		}

		repairLoopSound = new RepairLoopSound(drone);
		minecraft.getSoundManager().play(repairLoopSound);
	}

	/**
	 * Marks the instance stopped and tells the sound manager; clearing the field makes the next
	 * activation create a fresh instance.
	 */
	private static void stopRepairSound(Minecraft minecraft) {
		if (repairLoopSound == null) {
			return;
		}
		repairLoopSound.stopNow();
		minecraft.getSoundManager().stop(repairLoopSound);
		repairLoopSound = null;
	}

	private static void playDroneShootSound(Minecraft minecraft) {
		// nextFloat lies in [0, 1), so the divisor lies in [1, 1.5) and the pitch in (1.367, 1.7].
		// It plays as a UI sound, not at a position.
		float pitch = 1.0F / (RandomSource.create().nextFloat() * 0.5F + 1.0F) + 0.7F;
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(KamenRiderZzzModSounds.DRONEBULLET.get(), pitch, 1.0F));
	}

	/**
	 * A looping repair sound with no distance attenuation, whose position follows the drone's
	 * coordinates. Its tick stops it on its own once control ends, the beam is released or the
	 * drone dies.
	 */
	private static final class RepairLoopSound extends AbstractTickableSoundInstance {
		private Entity drone;

		private RepairLoopSound(Entity drone) {
			super(KamenRiderZzzModSounds.ORDERMFIX.get(), SoundSource.PLAYERS, RandomSource.create());
			this.drone = drone;
			this.looping = true;
			this.delay = 0;
			this.volume = 1.0F;
			this.pitch = 1.0F;
			this.relative = true;
			this.attenuation = SoundInstance.Attenuation.NONE;
			this.updatePosition();
		}

		private void setDrone(Entity drone) {
			this.drone = drone;
			this.updatePosition();
		}

		@Override
		public void tick() {
			// Reads the outer class's static state, so releasing control or the use key ends the
			// loop even without stopRepairSound.
			if (controlledDroneId < 0 || !repairBeamActive || drone == null || !drone.isAlive()) {
				this.stopNow();
				return;
			}
			this.updatePosition();
		}

		private void updatePosition() {
			if (this.drone == null) {
				return;
			}
			this.x = this.drone.getX();
			this.y = this.drone.getY();
			this.z = this.drone.getZ();
		}

		private void stopNow() {
			this.stop();
		}
	}

	/**
	 * Each axis is clamped, and the horizontal basis comes from yaw. The result is normalised only
	 * when longer than 1: yaw 0 with forward 1 and strafe 1 gives (1, 0, 1), which becomes (0.707,
	 * 0, 0.707), while a single axis keeps length 1.
	 */
	private static Vec3 movementVector(float forwardInput, float strafeInput, float verticalInput, float yaw) {
		double forward = Mth.clamp(forwardInput, -1.0F, 1.0F);
		double strafe = Mth.clamp(strafeInput, -1.0F, 1.0F);
		double vertical = Mth.clamp(verticalInput, -1.0F, 1.0F);
		float yawRad = (float) Math.toRadians(yaw);
		Vec3 forwardVec = new Vec3(-Mth.sin(yawRad), 0.0D, Mth.cos(yawRad));
		Vec3 rightVec = new Vec3(Mth.cos(yawRad), 0.0D, Mth.sin(yawRad));
		Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe)).add(0.0D, vertical, 0.0D);
		return result.lengthSqr() > 1.0D ? result.normalize() : result;
	}
}
