/*
 * Adds a second render pass to the entity's GeckoLib model. For a living entity it re-renders the
 * same baked model with an eyes render type over a grid texture, using FULL_BRIGHT light, no
 * overlay and the fixed GRID_COLOR. The target buffer is wrapped in
 * OrdermGridPositionUvVertexConsumer before being passed to reRender.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.entity.ZzzcatafenshenEntity;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGridPositionUvVertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class CataTechFenshenBlueGlowLayer extends GeoRenderLayer<ZzzcatafenshenEntity> {
	private static final ResourceLocation GRID_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/orderm_tech_grid.png");
	private static final int FULL_BRIGHT = 15728880;
	private static final int GRID_COLOR = 0xD8FFFFFF;

	public CataTechFenshenBlueGlowLayer(GeoRenderer<ZzzcatafenshenEntity> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, ZzzcatafenshenEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
			float partialTick, int packedLight, int packedOverlay) {
		// Dead entities skip this pass entirely, leaving only the base model.
		if (!animatable.isAlive()) {
			return;
		}

		RenderType gridType = RenderType.eyes(GRID_TEXTURE);
		// Every vertex of the re-render passes through this wrapper before it reaches the grid
		// render type's buffer.
		VertexConsumer gridBuffer = new OrdermGridPositionUvVertexConsumer(bufferSource.getBuffer(gridType));
		getRenderer().reRender(
				bakedModel,
				poseStack,
				bufferSource,
				animatable,
				gridType,
				gridBuffer,
				partialTick,
				FULL_BRIGHT,
				OverlayTexture.NO_OVERLAY,
				GRID_COLOR);
	}
}
