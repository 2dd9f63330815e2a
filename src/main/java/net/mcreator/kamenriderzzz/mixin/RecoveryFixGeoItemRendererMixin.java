/*
 * Attaches a RecoveryFixGeoItemLayer to every GeckoLib item renderer when it is built. Both known
 * constructors are hooked at TAIL, so the layer is added once the renderer is fully set up, and
 * both funnel into one guarded helper.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixGeoItemLayer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

@Mixin(GeoItemRenderer.class)
public abstract class RecoveryFixGeoItemRendererMixin {
    /**
     * Per-renderer flag that records whether the layer has already been attached.
     */
    @Unique
    private boolean kamenriderzzz$recoveryFixLayerAdded;

    /**
     * require = 0 means a missing constructor signature is skipped instead of failing the mixin,
     * so either hook may be absent without error.
     */
    @Inject(method = "<init>(Lsoftware/bernie/geckolib/model/GeoModel;)V", at = @At("TAIL"), require = 0)
    private void kamenriderzzz$addRecoveryFixLayer(GeoModel<?> model, CallbackInfo ci) {
        kamenriderzzz$addRecoveryFixLayer();
    }

    @Inject(method = "<init>(Lnet/minecraft/client/renderer/blockentity/BlockEntityRenderDispatcher;Lnet/minecraft/client/model/geom/EntityModelSet;Lsoftware/bernie/geckolib/model/GeoModel;)V", at = @At("TAIL"), require = 0)
    private void kamenriderzzz$addRecoveryFixLayer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet, GeoModel<?> model, CallbackInfo ci) {
        kamenriderzzz$addRecoveryFixLayer();
    }

    @Unique
    private void kamenriderzzz$addRecoveryFixLayer() {
        // If one constructor runs through the other, both TAIL hooks fire on the same instance.
        // The flag keeps the layer from being registered twice, which would draw it twice.
        if (kamenriderzzz$recoveryFixLayerAdded)
            return;
        kamenriderzzz$recoveryFixLayerAdded = true;
        GeoItemRenderer renderer = (GeoItemRenderer) (Object) this;
        // The layer receives the renderer it belongs to.
        renderer.addRenderLayer(new RecoveryFixGeoItemLayer<>(renderer));
    }
}
