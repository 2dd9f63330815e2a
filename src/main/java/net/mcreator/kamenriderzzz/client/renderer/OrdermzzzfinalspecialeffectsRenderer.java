/*
 * Renders the final special-effects entity with GeckoLib in two passes over the same baked model.
 * The base pass draws the entity's own texture translucently at a fixed unit scale. An added grid
 * layer then draws the model again with a grid texture through an emissive render type, on top of
 * the base pass. Both the entity's own layer and the grid layer are attached in the constructor.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.OrdermzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.layer.OrdermzzzfinalspecialeffectsLayer;
import net.mcreator.kamenriderzzz.entity.model.OrdermzzzfinalspecialeffectsModel;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGridPositionUvVertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class OrdermzzzfinalspecialeffectsRenderer extends GeoEntityRenderer<OrdermzzzfinalspecialeffectsEntity> {
	public OrdermzzzfinalspecialeffectsRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new OrdermzzzfinalspecialeffectsModel());
		this.shadowRadius = 0.5f;
		// The entity's own layer is added before the grid layer, so it comes first in this
		// renderer's layer list.
		this.addRenderLayer(new OrdermzzzfinalspecialeffectsLayer(this));
		this.addRenderLayer(new OrdermFinalGridLayer(this));
	}

	@Override
	public RenderType getRenderType(OrdermzzzfinalspecialeffectsEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and looked up again for the animatable, so translucency
		// applies to whatever getTextureLocation returns.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, OrdermzzzfinalspecialeffectsEntity animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
			boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		// Scale is pinned at 1.0 and written to both fields before super.preRender, so every frame
		// of the base pass uses unit width and height scaling regardless of earlier values.
		float scale = 1.0f;
		this.scaleHeight = scale;
		this.scaleWidth = scale;
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
	}

	private static final class OrdermFinalGridLayer extends GeoRenderLayer<OrdermzzzfinalspecialeffectsEntity> {
		private static final ResourceLocation GRID_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/orderm_tech_grid.png");
		/**
		 * Passed as the packed light for the grid pass in place of the light value the layer
		 * receives.
		 */
		private static final int FULL_BRIGHT = 0x00F000F0;
		/**
		 * ARGB colour for the grid pass: white, with alpha 0xD8 out of 0xFF.
		 */
		private static final int GRID_COLOR = 0xD8FFFFFF;

		private OrdermFinalGridLayer(OrdermzzzfinalspecialeffectsRenderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack, OrdermzzzfinalspecialeffectsEntity animatable, BakedGeoModel bakedModel, @Nullable RenderType renderType,
				@Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
			// The eyes render type draws the grid texture as an emissive pass.
			RenderType type = RenderType.eyes(GRID_TEXTURE);
			// Vertices from the re-render pass through the grid wrapper before reaching the buffer
			// for this type; bufferSource is dereferenced here, so a buffer source must be
			// supplied.
			VertexConsumer grid = new OrdermGridPositionUvVertexConsumer(bufferSource.getBuffer(type));
			// The same baked model is drawn a second time with the wrapped consumer, FULL_BRIGHT
			// light, no overlay and GRID_COLOR.
			this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, type, grid, partialTick, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, GRID_COLOR);
		}
	}
}
