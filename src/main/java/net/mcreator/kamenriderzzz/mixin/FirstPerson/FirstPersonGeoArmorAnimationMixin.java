/*
 * Cancels the per-bone cube draw in GeckoLib armor renderers while the first-person body pass is
 * active, for any bone that is named armorHead or sits anywhere below one.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.client.FirstPersonAnimationRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;

@Mixin(value = GeoRenderer.class, remap = false)
public interface FirstPersonGeoArmorAnimationMixin {

    @Inject(method = "renderCubesOfBone",
            at = @At("HEAD"),
            cancellable = true)
    private void kamenriderzzz$filterFirstPersonAnimationBones(PoseStack poseStack, GeoBone bone, VertexConsumer buffer,
                                                               int packedLight, int packedOverlay, int renderColor,
                                                               CallbackInfo ci) {
        // The mixin targets the GeoRenderer interface, so it runs for every GeckoLib renderer.
        // Only armor renderers are filtered, and the pattern binding gives access to the entity
        // being drawn.
        if (!((Object) this instanceof GeoArmorRenderer<?> renderer)) {
            return;
        }
        // Bone filtering applies only when FirstPersonAnimationRenderState reports this entity as
        // being drawn in the first-person pass; otherwise armor renders normally.
        if (!FirstPersonAnimationRenderState.isRendering(renderer.getCurrentEntity())) {
            return;
        }
        // Skip every bone that belongs to the armor head, including nested children
        for (GeoBone current = bone; current != null; current = current.getParent()) {
            // The walk follows getParent until null, so a bone whose parent's parent is armorHead
            // matches on the third iteration.
            if ("armorHead".equals(current.getName())) {
                // renderCubesOfBone draws only this bone's own cubes, so each child bone reaches
                // this check separately, which is why ancestors are searched.
                ci.cancel();
                return;
            }
        }
    }
}
