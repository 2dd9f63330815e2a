/*
 * Skips drawing any entity that MidnightFinalClient.hide selects, by cancelling
 * LevelRenderer.renderEntity at its start. The entity is removed from the world render whether or
 * not it is invisible.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class MidnightFinalWorldMixin {
    @Inject(method = "renderEntity", at = @At("HEAD"), cancellable = true)
    private void midnightFinal$hide(Entity entity, double x, double y, double z, float partial, PoseStack pose,
                                    MultiBufferSource buffers, CallbackInfo ci) {
        // The first-person body pass also goes through renderEntity, so a hidden local player is
        // not drawn there either.
        if (MidnightFinalClient.hide(entity)) ci.cancel();
    }
}
