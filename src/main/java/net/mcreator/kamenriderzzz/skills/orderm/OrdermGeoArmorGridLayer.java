/*
 * Draws an emissive grid texture over GeckoLib armor pieces while OrdermGridRenderState has grid
 * modes for the wearer's entity id. The whole-model pass redraws the full baked armor model when a
 * full-grid mode is active. The per-bone pass draws only the cubes of bones under the renderer's
 * right-arm bone, and only when a right-arm mode is active without a full-grid mode. Both passes
 * find the wearer and the arm bone through ColorFlameGeoArmorRendererAccess, and both draw nothing
 * when the renderer does not implement it.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameGeoArmorRendererAccess;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class OrdermGeoArmorGridLayer<T extends Item & GeoItem> extends GeoRenderLayer<T> {
	private static final ResourceLocation GRID_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/orderm_tech_grid.png");
	private static final int LIGHT = 15728880;
	private static final int FULL_GRID_COLOR = 0xD0FFFFFF;
	private static final int RIGHT_ARM_GRID_COLOR = 0xE0FFFFFF;

	public OrdermGeoArmorGridLayer(GeoArmorRenderer<T> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
			MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		Entity entity = this.getCurrentEntity();
		// With no known wearer, or no full-grid mode for it, the whole-model pass adds nothing.
		if (entity == null || !OrdermGridRenderState.hasFullGrid(entity.getId()))
			return;
		RenderType gridType = RenderType.eyes(GRID_TEXTURE);
		VertexConsumer gridBuffer = new OrdermGridPositionUvVertexConsumer(bufferSource.getBuffer(gridType));
		// reRender draws the same baked model a second time into the eyes buffer, wrapped in
		// OrdermGridPositionUvVertexConsumer, at a fixed light value and with no overlay.
		this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, gridType, gridBuffer, partialTick, LIGHT, OverlayTexture.NO_OVERLAY, FULL_GRID_COLOR);
	}

	@Override
	public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
			MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		Entity entity = this.getCurrentEntity();
		// A full-grid mode takes precedence because the whole-model pass has already covered the
		// arm. For example, sources {SOURCE_EDITING→1, SOURCE_ARMED_RIGHT_ARM→2} give only the
		// full grid, while {SOURCE_ARMED_RIGHT_ARM→2} alone gives the arm grid.
		if (entity == null || OrdermGridRenderState.hasFullGrid(entity.getId())
				|| !OrdermGridRenderState.hasRightArmGrid(entity.getId()) || !isRightArmBone(bone))
			return;
		RenderType gridType = RenderType.eyes(GRID_TEXTURE);
		VertexConsumer gridBuffer = new OrdermGridPositionUvVertexConsumer(bufferSource.getBuffer(gridType));
		// GeckoLib calls renderForBone once per bone, so the arm branch is drawn one bone's cubes
		// at a time, using a slightly higher alpha byte (0xE0) than the full grid (0xD0).
		this.getRenderer().renderCubesOfBone(poseStack, bone, gridBuffer, LIGHT, OverlayTexture.NO_OVERLAY, RIGHT_ARM_GRID_COLOR);
	}

	/**
	 * Returning null here switches off both passes.
	 */
	private Entity getCurrentEntity() {
		if (this.getRenderer() instanceof ColorFlameGeoArmorRendererAccess access)
			return access.kamenriderzzz$getCurrentEntity();
		return null;
	}

	private boolean isRightArmBone(GeoBone bone) {
		if (this.getRenderer() instanceof ColorFlameGeoArmorRendererAccess access)
			return isBoneInBranch(bone, access.kamenriderzzz$getRightArm());
		return false;
	}

	/**
	 * Walks up the parent chain starting from the bone itself, comparing by reference. A forearm
	 * bone whose parent is the right-arm bone returns true. A null root never matches, because the
	 * loop stops before current becomes null.
	 */
	private static boolean isBoneInBranch(GeoBone bone, GeoBone root) {
		for (GeoBone current = bone; current != null; current = current.getParent()) {
			if (current == root)
				return true;
		}
		return false;
	}
}
