/*
 * Draws a second, purple translucent pass of a GeckoLib armor model over the normal one while
 * WonderSmallClient reports an afterimage for the wearer. The wearer is found only through
 * ColorFlameGeoArmorRendererAccess; if the renderer doesn't expose it, or no ghost state exists,
 * nothing extra is drawn.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wondersmall;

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
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Adds Wonder's afterimage to the GeckoLib armor carried by a player model. */
public final class WonderSmallGeoArmorLayer<T extends Item & GeoItem> extends GeoRenderLayer<T> {

	private static final ResourceLocation WHITE_TEXTURE =
			ResourceLocation.withDefaultNamespace("textures/misc/white.png");
	private static final int PURPLE = 0x00B020F0;

	public WonderSmallGeoArmorLayer(GeoArmorRenderer<T> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
			MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
		Entity entity = this.getRenderer() instanceof ColorFlameGeoArmorRendererAccess access
				? access.kamenriderzzz$getCurrentEntity() : null;
		if (entity == null) {
			return;
		}
		WonderSmallClient.GhostRenderState ghost =
				WonderSmallClient.ghostRenderState(entity.getId(), partialTick);
		if (ghost == null) {
			return;
		}

		// The pose stack already carries the body scale pushed in onRenderPre, so dividing by
		// bodyScale makes the net size equal ghost.scale; for example 0.18 / 0.1 gives 1.8.
		float relativeScale = ghost.scale() / ghost.bodyScale();
		RenderType purpleType = RenderType.entityTranslucentEmissive(WHITE_TEXTURE);
		poseStack.pushPose();
		poseStack.scale(relativeScale, relativeScale, relativeScale);
		// Re-renders the baked model at full light with no overlay, using the ghost alpha in the
		// top byte over the purple RGB.
		this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, purpleType,
				bufferSource.getBuffer(purpleType), partialTick, 15728880, OverlayTexture.NO_OVERLAY,
				(ghost.alpha() << 24) | PURPLE);
		poseStack.popPose();
	}
}
