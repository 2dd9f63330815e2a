/*
 * Supplies GeckoLib's item renderer for BallboxDisplayItem, taking geometry, animation and texture
 * from BallboxDisplayModel and choosing only the render layer.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.display.BallboxDisplayItem;
import net.mcreator.kamenriderzzz.block.model.BallboxDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BallboxDisplayItemRenderer extends GeoItemRenderer<BallboxDisplayItem> {
	public BallboxDisplayItemRenderer() {
		super(new BallboxDisplayModel());
	}

	/**
	 * Builds an entity-translucent layer from the texture the model resolves for the item, so
	 * semi-transparent texels blend; the texture argument goes unused.
	 */
	@Override
	public RenderType getRenderType(BallboxDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
