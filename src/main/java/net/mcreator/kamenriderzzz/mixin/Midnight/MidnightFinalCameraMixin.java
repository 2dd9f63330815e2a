/*
 * Overrides the camera with a fixed side view after vanilla setup has run, whenever
 * MidnightFinalCamera.compute returns a view.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalCamera;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 900 is lower than Mixin's default of 1000, so this mixin is applied before
 * default-priority Camera mixins.
 */
@Mixin(value = Camera.class, priority = 900)
public abstract class MidnightFinalCameraMixin {
    @Shadow private boolean detached;
    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yaw, float pitch, float roll);

    @Inject(method = "setup", at = @At("TAIL"))
    private void midnightFinal$sideView(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson,
                                        float partialTick, CallbackInfo ci) {
        // A null view means no side view is active, and the vanilla camera is kept unchanged.
        MidnightFinalCamera.View view = MidnightFinalCamera.compute();
        if (view == null) return;
        // Marking the camera detached makes it behave as a third-person view. The first-person
        // body mixin also backs off, because it checks isDetached.
        this.detached = true;
        this.setPosition(view.position());
        // Pitch and roll are forced to zero, so the view stays level and only the computed yaw is
        // used.
        this.setRotation(view.yaw(), 0, 0);
    }
}
