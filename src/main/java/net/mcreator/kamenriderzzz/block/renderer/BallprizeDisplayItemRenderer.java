/*
 * Gives BallprizeDisplayItem a GeckoLib item renderer whose model, animation and texture come from
 * BallprizeDisplayModel.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.display.BallprizeDisplayItem;
import net.mcreator.kamenriderzzz.block.model.BallprizeDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BallprizeDisplayItemRenderer extends GeoItemRenderer<BallprizeDisplayItem> {
	public BallprizeDisplayItemRenderer() {
		super(new BallprizeDisplayModel());
	}

	/**
	 * Returns an entity-translucent layer keyed to the model's texture for this item, letting
	 * alpha in the texture blend instead of being cut out.
	 */
	@Override
	public RenderType getRenderType(BallprizeDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
