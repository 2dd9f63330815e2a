/*
 * Draws the local player's own body into the world while the plain first-person camera is in use.
 * It hooks renderLevel at the first checkPoseStack call. When
 * FirstPersonAnimationRenderState.shouldRender allows it, the player is drawn through
 * LevelRenderer's own renderEntity into the level's shared buffers. The draw is bracketed by begin
 * and end on that state, so the hand, armor-bone and hitbox mixins can tell this pass apart from
 * ordinary entity rendering.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.client.FirstPersonAnimationRenderState;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class FirstPersonLevelRendererMixin {

    /**
     * These are the level renderer's shared buffers; the body is written into their buffer source
     * like any other entity.
     */
    @Shadow
    @Final
    private RenderBuffers renderBuffers;

    @Shadow
    protected abstract void renderEntity(Entity entity, double camX, double camY, double camZ, float tickAlpha,
                                         PoseStack poseStack, MultiBufferSource bufferSource);

    @Inject(method = "renderLevel",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LevelRenderer;checkPoseStack(Lcom/mojang/blaze3d/vertex/PoseStack;)V",
                    ordinal = 0))
    private void kamenriderzzz$renderFirstPersonBody(DeltaTracker deltaTracker, boolean renderOutline, Camera camera,
                                                     GameRenderer gameRenderer, LightTexture lightTexture,
                                                     Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        // Only the plain first-person case qualifies. A detached camera already shows the player,
        // and a camera attached to another entity must not draw the local player's body.
        if (camera.isDetached() || camera.getEntity() != player || !FirstPersonAnimationRenderState.shouldRender(player)) {
            return;
        }

        final Vec3 cameraPos = camera.getPosition();
        // The offset for this frame comes from the render state, using the partial tick for
        // interpolation.
        final Vec3 bodyOffset = FirstPersonAnimationRenderState.getBodyOffset(player, deltaTracker.getGameTimeDeltaPartialTick(true));
        // A fresh PoseStack with the offset as its only transform. renderEntity subtracts the
        // camera position itself, so no view transform is needed here.
        final PoseStack poseStack = new PoseStack();
        poseStack.translate(bodyOffset.x, bodyOffset.y, bodyOffset.z);
        try {
            // begin marks the player as being drawn in this pass. Because it sits inside the try,
            // end runs even if rendering throws, and the mark does not carry into the normal
            // entity pass or later frames.
            FirstPersonAnimationRenderState.begin(player);
            this.renderEntity(player, cameraPos.x, cameraPos.y, cameraPos.z, deltaTracker.getGameTimeDeltaPartialTick(false), poseStack, this.renderBuffers.bufferSource());
        } finally {
            FirstPersonAnimationRenderState.end();
        }
    }
}
