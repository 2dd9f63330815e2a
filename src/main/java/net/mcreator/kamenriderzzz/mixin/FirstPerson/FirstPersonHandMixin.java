/*
 * Hides the vanilla first-person hands and held items whenever the full-body first-person view is
 * to be drawn, by cancelling ItemInHandRenderer's hand pass at its start.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.client.FirstPersonAnimationRenderState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public class FirstPersonHandMixin {

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void hideHands(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, LocalPlayer player, int combinedLight, CallbackInfo ci) {
        final Minecraft minecraft = Minecraft.getInstance();
        // The check reads the client's own player from Minecraft rather than the player argument.
        // When shouldRender is true the whole hand pass is skipped, and the body drawn by
        // FirstPersonLevelRendererMixin under the same condition shows the player instead.
        if (FirstPersonAnimationRenderState.shouldRender(minecraft.player)) {
            ci.cancel();
        }
    }
}
