/*
 * Hides parts of the world on the client. Entity rendering is cancelled for any entity that
 * ExdreamBackClient or ExdreamFinalTrailClient asks to hide. While the back domain is active,
 * every terrain section layer except the translucent one is skipped.
 */
package net.mcreator.kamenriderzzz.mixin.Exdream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackClient;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal.ExdreamFinalTrailClient;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class ExdreamBackLevelRendererMixin {
    @Inject(method = "renderEntity", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$hideExdreamBackEntities(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, CallbackInfo ci) {
        // Cancelling at HEAD skips only this entity, and the rest of the entity pass carries on.
        if (ExdreamBackClient.shouldHideEntity(entity) || ExdreamFinalTrailClient.shouldHideEntity(entity))
            ci.cancel();
    }

    @Inject(method = "renderSectionLayer", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$hideExdreamBackTerrain(RenderType renderType, double cameraX, double cameraY, double cameraZ, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        // The check compares by reference against RenderType.translucent(). While the domain is
        // active only that layer is drawn, and solid, cutout and every other section layer are
        // dropped.
        if (ExdreamBackClient.isDomainActive() && renderType != RenderType.translucent()) {
            ci.cancel();
        }
    }
}
