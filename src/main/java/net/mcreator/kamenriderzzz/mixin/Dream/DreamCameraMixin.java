/*
 * Overrides the camera after its normal setup each frame. Once Camera.setup has finished, it asks
 * DreamTransitionClient for a dream transform for this camera and partial tick, and if one comes
 * back it replaces the camera's position and its yaw, pitch and roll with that transform.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionClient;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class DreamCameraMixin {
    @Shadow protected abstract void setPosition(Vec3 pos);

    @Shadow protected abstract void setRotation(float yaw, float pitch, float roll);

    @Inject(method = "setup", at = @At("TAIL"))
    private void kamenriderzzz$applyDreamCamera(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick, CallbackInfo ci) {
        DreamTransitionClient.CameraTransform transform = DreamTransitionClient.computeCamera((Camera) (Object) this, partialTick);
        // A null transform means no dream camera applies this frame, so the position and angles
        // that vanilla setup just computed stay in place.
        if (transform == null)
            return;
        this.setPosition(transform.position());
        this.setRotation(transform.yaw(), transform.pitch(), transform.roll());
    }
}
