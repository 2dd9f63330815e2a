/*
 * Draws the Ballbox block entity as its GeckoLib model, then shows up to three of its stored item
 * stacks inside it. render runs the parent renderer first and then calls renderItem once per
 * display height, from top to bottom. renderItem pushes and pops its own pose around each item, so
 * one item's translate, rotate and scale never carry into the next item or back to the caller.
 * Every item turns with the block's facing, which is read from the block state on each frame.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.kamenriderzzz.block.BallboxBlock;
import net.mcreator.kamenriderzzz.block.entity.BallboxTileEntity;
import net.mcreator.kamenriderzzz.block.model.BallboxBlockModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class BallboxTileRenderer extends GeoBlockRenderer<BallboxTileEntity> {

	/**
	 * Items are drawn at 35% of their fixed-display size, so an item that fills a full block spans
	 * about 0.35 block.
	 */
	private static final float DISPLAY_SCALE = 0.35F;

	/**
	 * Fetched once, when the renderer is built, so the client Minecraft instance must already
	 * exist at construction.
	 */
	private final ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();

	public BallboxTileRenderer() {
		super(new BallboxBlockModel());
	}

	@Override
	public RenderType getRenderType(BallboxTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void render(BallboxTileEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
		// Heights are in block units above the block's base, and the three positions sit 0.305625
		// apart (0.8214825, 0.5158575, 0.2102325); each position passes its own seed to
		// renderStatic.
		renderItem(blockEntity, blockEntity.getItem(0), 0.8214825F, 0, poseStack, bufferSource, packedLight, packedOverlay);

		// Slot 3 takes the middle position when filled, otherwise slot 1 is shown
		ItemStack middleStack = blockEntity.getItem(3).isEmpty() ? blockEntity.getItem(1) : blockEntity.getItem(3);
		renderItem(blockEntity, middleStack, 0.5158575F, 1, poseStack, bufferSource, packedLight, packedOverlay);

		renderItem(blockEntity, blockEntity.getItem(2), 0.2102325F, 2, poseStack, bufferSource, packedLight, packedOverlay);
	}

	private void renderItem(BallboxTileEntity blockEntity, ItemStack stack, float y, int seed, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// An empty slot draws nothing, and a block entity with no level is skipped because
		// renderStatic is handed the level.
		if (stack.isEmpty() || blockEntity.getLevel() == null)
			return;

		poseStack.pushPose();
		poseStack.translate(0.5F, y, 0.5F);
		// Rotates by the negative of the facing's yaw, so the items line up with the block's
		// front; for example, NORTH gives 180 and turns the items by -180 degrees.
		poseStack.mulPose(Axis.YP.rotationDegrees(-blockEntity.getBlockState().getValue(BallboxBlock.FACING).toYRot()));
		poseStack.scale(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE);
		// FIXED is the display context that item frames use, so each stack appears flat and
		// upright rather than as a held or dropped item.
		itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, bufferSource, blockEntity.getLevel(), seed);
		poseStack.popPose();
	}
}
