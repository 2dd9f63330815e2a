/*
 * Adjusts first-person camera angles while riding a motorcycle. Yaw follows the bike's accumulated
 * body turning plus a fraction of its steering angle. Roll tilts opposite to the bike's lean,
 * capped at ±34 degrees. Heading state lives in static fields across frames and is reset whenever
 * the player is not riding in first person.
 */
package net.mcreator.kamenriderzzz.bike;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MotorcycleCameraHandler {
	private static final float CAMERA_LEAN_SCALE = 0.75F;
	private static final float MAX_CAMERA_ROLL = 34.0F;
	private static final float STEERING_LOOK_SCALE = 0.20F;
	private static int lastMotorcycleId = -1;
	private static float lastMotorcycleYaw;
	private static float followedYawOffset;

	private MotorcycleCameraHandler() {
	}

	@SubscribeEvent
	public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null
				|| minecraft.options.getCameraType() != CameraType.FIRST_PERSON
				|| !(minecraft.player.getVehicle() instanceof MotorcycleEntity motorcycle)) {
			resetHeadingFollow();
			return;
		}

		float motorcycleYaw = Mth.rotLerp((float) event.getPartialTick(), motorcycle.yBodyRotO, motorcycle.yBodyRot);
		// A new motorcycle, or the first frame after a reset when the id is -1, starts with zero
		// offset so the camera does not jump by a previous heading.
		if (lastMotorcycleId != motorcycle.getId()) {
			lastMotorcycleId = motorcycle.getId();
			lastMotorcycleYaw = motorcycleYaw;
			followedYawOffset = 0.0F;
		} else {
			// wrapDegrees keeps each delta within ±180, so a turn from 179 to -179 counts as +2
			// rather than -358.
			float yawDelta = Mth.wrapDegrees(motorcycleYaw - lastMotorcycleYaw);
			followedYawOffset = Mth.wrapDegrees(followedYawOffset + yawDelta);
			lastMotorcycleYaw = motorcycleYaw;
		}
		float steeringLook = -motorcycle.getSteeringAngle((float) event.getPartialTick()) * STEERING_LOOK_SCALE;
		event.setYaw(event.getYaw() + followedYawOffset + steeringLook);

		float lean = motorcycle.getLeanAngle((float) event.getPartialTick());
		// Lean is negated, scaled by 0.75 and capped; a lean of 60 gives -45, clamped to -34.
		float cameraRoll = Mth.clamp(-lean * CAMERA_LEAN_SCALE, -MAX_CAMERA_ROLL, MAX_CAMERA_ROLL);
		event.setRoll(event.getRoll() + cameraRoll);
	}

	private static void resetHeadingFollow() {
		lastMotorcycleId = -1;
		lastMotorcycleYaw = 0.0F;
		followedYawOffset = 0.0F;
	}
}
