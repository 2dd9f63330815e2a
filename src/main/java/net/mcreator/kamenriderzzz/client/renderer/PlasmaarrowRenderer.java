/*
 * Draws the arrow entity by rendering the model of the item it holds, turned to its interpolated
 * flight direction. The rotation is wrapped in its own pose push and pop, so the superclass step
 * that follows is drawn unrotated.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.kamenriderzzz.entity.PlasmaarrowEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws the plasma arrow as its item model turned along its flight, instead of the flat sprite of
 * ThrownItemRenderer.
 */
public class PlasmaarrowRenderer extends EntityRenderer<PlasmaarrowEntity> {
	private final ItemRenderer itemRenderer;

	public PlasmaarrowRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.itemRenderer = context.getItemRenderer();
		this.shadowRadius = 0.0F;
	}

	@Override
	public void render(PlasmaarrowEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		poseStack.pushPose();
		// Yaw is blended between last tick and this tick by partialTick. For example, yRotO 10,
		// yRot 20 and partialTick 0.5 give 15, and 15 - 90 = -75 degrees.
		poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
		// Pitch is blended the same way and applied about the Z axis, after the yaw turn.
		poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
		// The GROUND display context sets the item's transform, and the entity id is passed as the
		// seed.
		this.itemRenderer.renderStatic(entity.getItem(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());
		// Popping before super.render keeps the superclass drawing, such as a name tag, from being
		// turned with the arrow.
		poseStack.popPose();
		super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(PlasmaarrowEntity entity) {
		// Item models take their sprites from the block atlas, so this is the texture reported for
		// the entity.
		return TextureAtlas.LOCATION_BLOCKS;
	}
}
