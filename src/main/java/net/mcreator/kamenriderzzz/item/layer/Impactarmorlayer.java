/*
 * Adds an emissive pass to the impact armor's GeckoLib rendering by drawing its model twice more
 * on top of the normal render, once with each of two glow textures. Each pass uses RenderType.eyes
 * with full packed light, no overlay and an untinted white colour, so both textures show at full
 * brightness whatever the surrounding light. Both passes redraw the animatable's default baked
 * model, not the model handed to render, and the incoming render type, buffer, light and overlay
 * go unused.
 */
package net.mcreator.kamenriderzzz.item.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.ImpactarmorItem;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class Impactarmorlayer extends GeoRenderLayer<ImpactarmorItem> {
    // 发光贴图
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/zzz_e.png");
    /**
     * Second emissive texture, drawn in its own pass after GLOW_TEXTURE so it layers over it.
     */
    private static final ResourceLocation FLASH_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/zzz_r.png");
    /**
     * Takes the GeckoLib renderer this layer is attached to; getRenderer later returns it so the
     * model can be redrawn.
     */
    public Impactarmorlayer(GeoRenderer<ImpactarmorItem> renderer) {
        super(renderer);
    }
    @Override
    public void render(PoseStack poseStack, ImpactarmorItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // 使用 eyes RenderType
        // eyes 是一个特殊的发光 RenderType，会忽略光照
        RenderType glowRenderType = RenderType.eyes(GLOW_TEXTURE);

        // 重新渲染发光效果
        // 使用 packedLight = 15728880 (最大亮度)
        this.getRenderer().reRender(
                this.getDefaultBakedModel(animatable),
                poseStack,
                bufferSource,
                animatable,
                glowRenderType,
                bufferSource.getBuffer(glowRenderType),
                partialTick,
                15728880, // 最大亮度 (0xF000F0)
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF // 不设置额外颜色
        );
        // A second eyes type is needed because each RenderType is bound to one texture; the pass
        // fetches that type's own buffer from bufferSource.
        RenderType ZZZRenderType = RenderType.eyes(FLASH_TEXTURE);

        // 重新渲染发光效果
        // 使用 packedLight = 15728880 (最大亮度)
        this.getRenderer().reRender(
                this.getDefaultBakedModel(animatable),
                poseStack,
                bufferSource,
                animatable,
                ZZZRenderType,
                bufferSource.getBuffer(ZZZRenderType),
                partialTick,
                15728880, // 最大亮度 (0xF000F0)
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF // 不设置额外颜色
        );

    }
}
