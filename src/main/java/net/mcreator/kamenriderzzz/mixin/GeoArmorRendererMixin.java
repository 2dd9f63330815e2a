/*
 * Adds four extra render layers to each GeckoLib armor renderer right after it is built. The
 * layers are added in this order: color flame, orderm grid, wonder big, wonder small. The
 * renderer's protected current entity and bones are exposed through
 * ColorFlameGeoArmorRendererAccess so other code can read them. Both constructors are hooked with
 * require = 0, so a constructor signature that does not exist is skipped instead of failing at
 * load. Each layer has its own flag, so a layer is added at most once per renderer even if both
 * constructor hooks run on one instance.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameGeoArmorLayer;
import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameGeoArmorRendererAccess;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGeoArmorGridLayer;
import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigGeoArmorLayer;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallGeoArmorLayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

@Mixin(GeoArmorRenderer.class)
public abstract class GeoArmorRendererMixin implements ColorFlameGeoArmorRendererAccess {
    /**
     * Per-instance flags, one per layer, that start false and are set just before the matching
     * layer is added.
     */
    @Unique
    private boolean kamenriderzzz$colorFlameLayerAdded;
    @Unique
    private boolean kamenriderzzz$ordermGridLayerAdded;
    @Unique
    private boolean kamenriderzzz$wonderBigLayerAdded;
    @Unique
    private boolean kamenriderzzz$wonderSmallLayerAdded;

    /**
     * The shadow fields bind to the GeckoLib renderer's own fields of the same names, so the
     * getters below read the renderer's live state.
     */
    @Shadow
    protected Entity currentEntity;
    @Shadow
    protected GeoBone rightArm;
    @Shadow
    protected GeoBone leftArm;
    @Shadow
    protected GeoBone rightBoot;
    @Shadow
    protected GeoBone leftBoot;
    @Shadow
    protected GeoBone body;

    /**
     * Returns the field's current value at call time, not a copy taken at construction.
     */
    @Override
    public Entity kamenriderzzz$getCurrentEntity() {
        return this.currentEntity;
    }

    @Override
    public GeoBone kamenriderzzz$getRightArm() {
        return this.rightArm;
    }

    @Override
    public GeoBone kamenriderzzz$getLeftArm() {
        return this.leftArm;
    }

    @Override
    public GeoBone kamenriderzzz$getRightBoot() {
        return this.rightBoot;
    }

    @Override
    public GeoBone kamenriderzzz$getLeftBoot() {
        return this.leftBoot;
    }

    @Override
    public GeoBone kamenriderzzz$getBody() {
        return this.body;
    }

    /**
     * TAIL runs after the constructor body, so the renderer is fully set up before layers are
     * added.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/item/Item;)V", at = @At("TAIL"), require = 0)
    private void addColorFlameLayer(Item item, CallbackInfo ci) {
        this.kamenriderzzz$addColorFlameLayer();
        this.kamenriderzzz$addOrdermGridLayer();
        this.kamenriderzzz$addWonderBigLayer();
        this.kamenriderzzz$addWonderSmallLayer();
    }

    /**
     * If one constructor delegates to the other, both injections fire on the same instance, and
     * the flags then stop duplicate layers.
     */
    @Inject(method = "<init>(Lsoftware/bernie/geckolib/model/GeoModel;)V", at = @At("TAIL"), require = 0)
    private void addColorFlameLayer(GeoModel<?> model, CallbackInfo ci) {
        this.kamenriderzzz$addColorFlameLayer();
        this.kamenriderzzz$addOrdermGridLayer();
        this.kamenriderzzz$addWonderBigLayer();
        this.kamenriderzzz$addWonderSmallLayer();
    }

    @Unique
    private void kamenriderzzz$addColorFlameLayer() {
        if (this.kamenriderzzz$colorFlameLayerAdded) {
            return;
        }
        // The flag is set before the layer is added.
        this.kamenriderzzz$colorFlameLayerAdded = true;
        ((GeoArmorRenderer) (Object) this).addRenderLayer(new ColorFlameGeoArmorLayer<>((GeoArmorRenderer) (Object) this));
    }

    @Unique
    private void kamenriderzzz$addOrdermGridLayer() {
        if (this.kamenriderzzz$ordermGridLayerAdded) {
            return;
        }
        // Same guard as the color flame layer, for the orderm grid layer.
        this.kamenriderzzz$ordermGridLayerAdded = true;
        ((GeoArmorRenderer) (Object) this).addRenderLayer(new OrdermGeoArmorGridLayer<>((GeoArmorRenderer) (Object) this));
    }

    @Unique
    private void kamenriderzzz$addWonderBigLayer() {
        if (this.kamenriderzzz$wonderBigLayerAdded) {
            return;
        }
        // Same guard, for the wonder big layer.
        this.kamenriderzzz$wonderBigLayerAdded = true;
        ((GeoArmorRenderer) (Object) this).addRenderLayer(new WonderBigGeoArmorLayer<>((GeoArmorRenderer) (Object) this));
    }

    @Unique
    private void kamenriderzzz$addWonderSmallLayer() {
        if (this.kamenriderzzz$wonderSmallLayerAdded) {
            return;
        }
        // Same guard, for the wonder small layer.
        this.kamenriderzzz$wonderSmallLayerAdded = true;
        ((GeoArmorRenderer) (Object) this).addRenderLayer(new WonderSmallGeoArmorLayer<>((GeoArmorRenderer) (Object) this));
    }
}
