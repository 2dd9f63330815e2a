/*
 * Connects TeleboardDisplayItem to GeckoLib item rendering, with TeleboardDisplayModel supplying
 * its geometry, animation and texture.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.display.TeleboardDisplayItem;
import net.mcreator.kamenriderzzz.block.model.TeleboardDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TeleboardDisplayItemRenderer extends GeoItemRenderer<TeleboardDisplayItem> {
	public TeleboardDisplayItemRenderer() {
		super(new TeleboardDisplayModel());
	}

	/**
	 * Produces an entity-translucent layer for the texture the model resolves for the item, so its
	 * alpha channel blends.
	 */
	@Override
	public RenderType getRenderType(TeleboardDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
