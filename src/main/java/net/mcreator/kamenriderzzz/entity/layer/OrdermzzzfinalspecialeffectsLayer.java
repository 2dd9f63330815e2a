/*
 * Adds a second render pass for the Orderm finisher effect. GeckoLib runs it after the base model
 * is drawn, and it reuses the same baked model and pose with an emissive texture.
 */
package net.mcreator.kamenriderzzz.entity.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.entity.OrdermzzzfinalspecialeffectsEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Glow of the Orderm finisher effect: the baked model drawn again full-bright with the entity's
 * glow texture, textures/entities/TEXTURE_e.png.
 */
public class OrdermzzzfinalspecialeffectsLayer extends GeoRenderLayer<OrdermzzzfinalspecialeffectsEntity> {
	/**
	 * This is the packed light value vanilla uses for maximum block and sky light, so the glow
	 * pass ignores the lighting around the entity.
	 */
	private static final int FULL_BRIGHT = 15728880;

	public OrdermzzzfinalspecialeffectsLayer(GeoRenderer<OrdermzzzfinalspecialeffectsEntity> entityRenderer) {
		super(entityRenderer);
	}

	@Override
	public void render(PoseStack poseStack, OrdermzzzfinalspecialeffectsEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource,
			VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		// The texture name picks the file: if getTexture returns foo, the pass loads
		// kamen_rider_zzz:textures/entities/foo_e.png, and the eyes render type draws it unshaded.
		RenderType glow = RenderType.eyes(ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + animatable.getTexture() + "_e.png"));
		// The incoming packedLight and packedOverlay are dropped, so no hurt tint applies. The
		// opaque white color leaves the texture's own colors unchanged.
		this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow, bufferSource.getBuffer(glow), partialTick, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
	}
}
