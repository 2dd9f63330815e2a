/*
 * Adds an emissive pass to the plasma armor's GeckoLib rendering by redrawing the model handed to
 * render twice, once with each of two glow textures through RenderType.eyes. Both passes use a
 * fixed packed light in place of the incoming one, with no overlay and an untinted white colour.
 * The constructor accepts only a GeoArmorRenderer, so the layer can only be attached to an armor
 * renderer.
 */
package net.mcreator.kamenriderzzz.item.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.PlasmaarmorItem;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * 发光效果层 - 使用 RenderType.eyes 实现真正的发光
 */
public class Plasmaarmorlayer extends GeoRenderLayer<PlasmaarmorItem> {

    // 发光贴图
    private static final ResourceLocation EMISSIVE_TEXTURE_E = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/zzzplasma_e.png");
    /**
     * Second glow texture, drawn in its own pass after EMISSIVE_TEXTURE_E so it appears over it.
     */
    private static final ResourceLocation EMISSIVE_TEXTURE_R = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/zzzplasma_r.png");

    /**
     * Stores the armor renderer so getRenderer can redraw the model during render.
     */
    public Plasmaarmorlayer(GeoArmorRenderer<PlasmaarmorItem> entityRendererIn) {
        super(entityRendererIn);
    }

    /**
     * Reuses the bakedModel passed in, so the glow follows the model the armor renderer is drawing
     * this frame; the incoming renderType, buffer, packedLight and packedOverlay are replaced, and
     * each pass fetches the buffer for its own eyes type from bufferSource.
     */
    @Override
    public void render(PoseStack poseStack, PlasmaarmorItem animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                       float partialTick, int packedLight, int packedOverlay) {

        // 使用 eyes RenderType
        RenderType emissiveRenderTypeE = RenderType.eyes(EMISSIVE_TEXTURE_E);

        // 重新渲染发光层
        this.getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                emissiveRenderTypeE,
                bufferSource.getBuffer(emissiveRenderTypeE),
                partialTick,
                15728640, // 天空光满级 (0xF00000)
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF // 不叠加颜色
        );
        // 使用 eyes RenderType
        RenderType emissiveRenderTypeR = RenderType.eyes(EMISSIVE_TEXTURE_R);

        // 重新渲染发光层
        this.getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                emissiveRenderTypeR,
                bufferSource.getBuffer(emissiveRenderTypeR),
                partialTick,
                15728640, // 天空光满级 (0xF00000)
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF // 不叠加颜色
        );
    }
}
