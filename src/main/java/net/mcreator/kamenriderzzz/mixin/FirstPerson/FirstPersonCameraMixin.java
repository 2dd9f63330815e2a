/*
 * After the vanilla camera setup runs, this moves the local player's first-person camera. While a
 * player animation is active, the camera moves forward along the look vector and up. While the
 * player rides a motorcycle, it moves forward and sideways in proportion to the bike's lean. Both
 * shifts are summed, and the camera position is changed only when the sum is nonzero.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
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
public abstract class FirstPersonCameraMixin {

    @Unique
    private static final double PLAYER_ANIMATION_CAMERA_FORWARD_OFFSET = 0.9;
    @Unique
    private static final double PLAYER_ANIMATION_CAMERA_UP_OFFSET = 0.85;
    @Unique
    private static final double MOTORCYCLE_CAMERA_FORWARD_OFFSET = 0.18;
    @Unique
    private static final double MOTORCYCLE_CAMERA_EXTRA_FORWARD_OFFSET = 0.2;
    /**
     * At a full 45-degree lean the camera moves 1.2 blocks sideways; smaller leans scale linearly.
     */
    @Unique
    private static final double MOTORCYCLE_CAMERA_SIDE_OFFSET = 1.2;

    @Shadow public abstract Vec3 getPosition();

    @Shadow public abstract Vector3f getLookVector();

    @Shadow protected abstract void setPosition(Vec3 pos);

    /**
     * Injecting at TAIL means this shift is applied on top of the position vanilla setup just
     * computed.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void kamenriderzzz$moveCameraForwardForPlayerAnimation(BlockGetter level, Entity focusedEntity, boolean thirdPerson, boolean inverseView, float partialTicks, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Third-person views and cameras following other entities are left unchanged.
        if (minecraft.player == null || focusedEntity != minecraft.player || minecraft.options.getCameraType() != CameraType.FIRST_PERSON) {
            return;
        }

        Vec3 cameraShift = Vec3.ZERO;
        if (SetupAnimationsProcedure.isAnimationActive(minecraft.player)) {
            Vector3f lookVector = getLookVector();
            cameraShift = new Vec3(lookVector.x(), lookVector.y(), lookVector.z())
                    .scale(PLAYER_ANIMATION_CAMERA_FORWARD_OFFSET)
                    .add(0.0, PLAYER_ANIMATION_CAMERA_UP_OFFSET, 0.0);
        }

        if (minecraft.player.getVehicle() instanceof MotorcycleEntity motorcycle) {
            // Interpolates the body yaw between the last and current tick with wraparound, so the
            // offset follows the bike smoothly between ticks.
            double yawRadians = Math.toRadians(Mth.rotLerp(partialTicks, motorcycle.yBodyRotO, motorcycle.yBodyRot));
            // Example: a 22.5-degree lean gives a ratio of 0.5, so forward is 0.18 + 0.5 × 0.2 =
            // 0.28 and side is 0.6.
            float leanRatio = Mth.clamp(motorcycle.getLeanAngle(partialTicks) / 45.0F, -1.0F, 1.0F);
            double forwardOffset = MOTORCYCLE_CAMERA_FORWARD_OFFSET + Math.abs(leanRatio) * MOTORCYCLE_CAMERA_EXTRA_FORWARD_OFFSET;
            double sideOffset = leanRatio * MOTORCYCLE_CAMERA_SIDE_OFFSET;

            // With yaw 0 facing +Z, the forward direction is (-sin, cos).
            double forwardX = -Math.sin(yawRadians);
            double forwardZ = Math.cos(yawRadians);
            // This vector is perpendicular to forward and horizontal; at yaw 0 it is (1, 0), so a
            // positive lean ratio shifts toward +X.
            double leftX = Math.cos(yawRadians);
            double leftZ = Math.sin(yawRadians);

            cameraShift = cameraShift.add(
                    forwardX * forwardOffset + leftX * sideOffset,
                    0.0,
                    forwardZ * forwardOffset + leftZ * sideOffset);
        }

        // A zero shift skips setPosition, leaving the vanilla position as it was.
        if (cameraShift.lengthSqr() > 0.0) {
            this.setPosition(this.getPosition().add(cameraShift));
        }
    }
}
