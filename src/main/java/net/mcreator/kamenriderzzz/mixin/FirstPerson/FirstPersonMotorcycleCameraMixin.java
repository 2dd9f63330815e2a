/*
 * Shifts the first-person camera while the local player rides a MotorcycleEntity, after
 * Camera.setup has placed it. The offset follows the bike's interpolated body yaw and its lean. It
 * combines a constant forward push, extra forward push as the lean grows, and a sideways shift
 * whose sign follows the lean. Only the horizontal position changes; rotation and height stay as
 * setup computed them.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class FirstPersonMotorcycleCameraMixin {

    /**
     * Base forward shift in blocks, applied even when upright.
     */
    @Unique
    private static final double MOTORCYCLE_CAMERA_FORWARD_OFFSET = 0.18D;
    /**
     * Added forward shift at full lean, scaled by the absolute normalised lean.
     */
    @Unique
    private static final double MOTORCYCLE_CAMERA_EXTRA_FORWARD_OFFSET = 0.20D;
    /**
     * Sideways shift in blocks at full lean; its sign follows the lean.
     */
    @Unique
    private static final double MOTORCYCLE_CAMERA_SIDE_OFFSET = 1.20D;

    @Shadow
    public abstract Vec3 getPosition();

    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Inject(method = "setup", at = @At("TAIL"))
    private void kamenriderzzz$adjustMotorcycleCamera(final BlockGetter level, final Entity entity,
                                                      final boolean detached, final boolean mirrored,
                                                      final float partialTick, final CallbackInfo ci) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Skips a missing player, a camera on another entity, detached or non-first-person
        // cameras, and any vehicle other than the motorcycle. The pattern binding supplies the
        // bike for the rest.
        if (minecraft.player == null
                || entity != minecraft.player
                || detached
                || minecraft.options.getCameraType() != CameraType.FIRST_PERSON
                || !(minecraft.player.getVehicle() instanceof MotorcycleEntity motorcycle)) {
            return;
        }

        final double yaw = Math.toRadians(Mth.rotLerp(partialTick, motorcycle.yBodyRotO, motorcycle.yBodyRot));
        // Lean is mapped to -1..1, with 45 degrees as full lean, and larger leans are clamped. A
        // 22.5 degree lean gives 0.5, so forward becomes 0.18 + 0.5 * 0.20 = 0.28 and side becomes
        // 0.5 * 1.20 = 0.60.
        final float lean = Mth.clamp(motorcycle.getLeanAngle(partialTick) / 45.0F, -1.0F, 1.0F);
        final double forwardOffset = MOTORCYCLE_CAMERA_FORWARD_OFFSET
                + Math.abs(lean) * MOTORCYCLE_CAMERA_EXTRA_FORWARD_OFFSET;
        final double sideOffset = lean * MOTORCYCLE_CAMERA_SIDE_OFFSET;
        // At yaw 0 the forward vector is (0, 1) in X/Z, facing +Z. The second vector is
        // perpendicular to it, (1, 0) at yaw 0, and a positive lean moves the camera along it.
        final double forwardX = -Math.sin(yaw);
        final double forwardZ = Math.cos(yaw);
        final double rightX = Math.cos(yaw);
        final double rightZ = Math.sin(yaw);
        // The Y component is zero, so the camera height from setup is kept.
        this.setPosition(this.getPosition().add(
                forwardX * forwardOffset + rightX * sideOffset,
                0.0D,
                forwardZ * forwardOffset + rightZ * sideOffset));
    }
}
