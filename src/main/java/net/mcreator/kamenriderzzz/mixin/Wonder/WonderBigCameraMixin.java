/*
 * Adjusts the client camera after Camera.setup has placed it, for the local player only. A small
 * player gets the eye 0.68 above the interpolated feet, used as is in first person and pulled back
 * 1.2 along the view in other modes. Otherwise a big player in a third-person mode has the
 * already-placed camera moved 16 further back. Because this runs at TAIL, these positions override
 * the final placement from setup.
 */
package net.mcreator.kamenriderzzz.mixin.Wonder;

import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigClient;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallClient;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class WonderBigCameraMixin {
	@Unique
	private static final double WONDER_BIG_EXTRA_DISTANCE = 16.0;
	@Unique
	private static final double WONDER_SMALL_THIRD_PERSON_DISTANCE = 1.2;
	@Unique
	private static final double WONDER_SMALL_CAMERA_HEIGHT = 0.68;

	@Shadow
	public abstract Vec3 getPosition();

	@Shadow
	public abstract Vector3f getLookVector();

	@Shadow
	protected abstract void setPosition(Vec3 pos);

	@Inject(method = "setup", at = @At("TAIL"))
	private void kamenriderzzz$moveWonderBigThirdPersonCamera(BlockGetter level, Entity entity, boolean detached,
			boolean mirror, float partialTick, CallbackInfo ci) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || entity != minecraft.player)
			return;

		// The small check wins: when both states hold, only the small placement applies.
		if (WonderSmallClient.isLocalPlayerSmall()) {
			// Interpolating between last-tick and current positions with partialTick keeps the
			// camera smooth between ticks.
			Vec3 eye = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
					Mth.lerp(partialTick, entity.yo, entity.getY()) + WONDER_SMALL_CAMERA_HEIGHT,
					Mth.lerp(partialTick, entity.zo, entity.getZ()));
			if (minecraft.options.getCameraType() == CameraType.FIRST_PERSON) {
				setPosition(eye);
			} else {
				Vector3f look = getLookVector();
				// Normalizing makes the pull-back exactly 1.2 regardless of the look vector's
				// length.
				Vec3 direction = new Vec3(look.x(), look.y(), look.z()).normalize();
				setPosition(eye.subtract(direction.scale(WONDER_SMALL_THIRD_PERSON_DISTANCE)));
			}
			return;
		}

		if (minecraft.options.getCameraType() == CameraType.FIRST_PERSON)
			return;

		Vector3f lookVector = getLookVector();
		Vec3 cameraDirection = new Vec3(lookVector.x(), lookVector.y(), lookVector.z());
		// This offsets the position setup already chose, so the 16 is added to the normal
		// third-person distance rather than replacing it.
		if (WonderBigClient.isLocalPlayerBig())
			setPosition(getPosition().add(cameraDirection.scale(-WONDER_BIG_EXTRA_DISTANCE)));
	}
}
