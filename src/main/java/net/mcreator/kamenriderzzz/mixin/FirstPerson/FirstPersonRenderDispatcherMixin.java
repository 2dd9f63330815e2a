/*
 * Suppresses the debug hitbox outline for an entity while it is drawn in the first-person body
 * pass, by cancelling EntityRenderDispatcher.renderHitbox at its start.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.client.FirstPersonAnimationRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public class FirstPersonRenderDispatcherMixin {

    @Inject(method = "renderHitbox", at = @At("HEAD"), cancellable = true)
    private static void kamenriderzzz$skipFirstPersonHitbox(PoseStack poseStack, VertexConsumer consumer, Entity entity,
                                                            float partialTick, float red, float green, float blue,
                                                            CallbackInfo ci) {
        // Only the pass bracketed by begin and end in the level renderer mixin is affected. The
        // same player drawn in the normal entity pass, or any other entity, still gets its box
        // when hitboxes are shown.
        if (FirstPersonAnimationRenderState.isRendering(entity)) {
            ci.cancel();
        }
    }
}
