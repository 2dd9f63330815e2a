/*
 * Redraws a living GeckoLib entity's whole baked model with the grid texture in an eyes render
 * type while OrdermGridRenderState reports a full-grid mode for its id. Right-arm modes are
 * ignored here, so an entity with only mode 2 gets no grid. OrdermGeoEntityGridRegistrar attaches
 * one instance of this layer to each GeckoLib entity renderer.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class OrdermGeoEntityGridLayer<T extends Entity & GeoAnimatable> extends GeoRenderLayer<T> {
	private static final ResourceLocation GRID_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/orderm_tech_grid.png");
	private static final int FULL_BRIGHT = 15728880;
	private static final int GRID_COLOR = 0xD0FFFFFF;

	public OrdermGeoEntityGridLayer(GeoRenderer<T> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
			MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		// Non-living animatables never get the grid, and the isAlive check removes it from dying
		// entities even while their source entries remain.
		if (!(animatable instanceof LivingEntity living) || !living.isAlive() || !OrdermGridRenderState.hasFullGrid(living.getId()))
			return;

		RenderType gridType = RenderType.eyes(GRID_TEXTURE);
		VertexConsumer gridBuffer = new OrdermGridPositionUvVertexConsumer(bufferSource.getBuffer(gridType));
		// The second pass reuses the current baked model and pose stack, so the grid follows the
		// entity's animation at a constant light value.
		getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, gridType, gridBuffer, partialTick, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, GRID_COLOR);
	}
}
