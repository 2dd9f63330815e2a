/*
 * Adds a glow pass over a GeckoLib item model while that exact stack is being repaired. On each
 * render it asks RecoveryFixClient whether the renderer's current stack is held by a repairing
 * entity. If it is, the layer re-renders the baked model with a render type from
 * RecoveryFixItemGlow, built from the model's texture. It also uses a vertex consumer wrapper that
 * receives the client animation time.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class RecoveryFixGeoItemLayer<T extends Item & GeoAnimatable> extends GeoRenderLayer<T> {
	public RecoveryFixGeoItemLayer(GeoItemRenderer<T> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		GeoItemRenderer<T> renderer = (GeoItemRenderer<T>) getRenderer();
		ItemStack stack = renderer.getCurrentItemStack();
		// Items that are not being repaired return here, so they get no extra render pass.
		if (!RecoveryFixClient.isRepairingItem(stack))
			return;

		float time = RecoveryFixClient.animationTime(partialTick);
		ResourceLocation texture = renderer.getTextureLocation(animatable);
		RenderType glowType = RecoveryFixItemGlow.geoRenderType(texture);
		// The wrapper sits around the buffer for the glow render type and receives the rising
		// animation time, so it can vary the green over time.
		VertexConsumer glowBuffer = new RecoveryFixGreenVertexConsumer(bufferSource.getBuffer(glowType), time);

		// Packed light 0x00F000F0 is full block and sky light, so the glow ignores world lighting,
		// and no overlay texture is applied.
		renderer.reRender(bakedModel, poseStack, bufferSource, animatable, glowType, glowBuffer, partialTick, 0x00F000F0, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
	}
}
