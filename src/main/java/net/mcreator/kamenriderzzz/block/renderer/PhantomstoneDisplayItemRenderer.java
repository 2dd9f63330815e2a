/*
 * Draws PhantomstoneDisplayItem through GeckoLib's item renderer, with PhantomstoneDisplayModel
 * providing its model, animation and texture.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.display.PhantomstoneDisplayItem;
import net.mcreator.kamenriderzzz.block.model.PhantomstoneDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PhantomstoneDisplayItemRenderer extends GeoItemRenderer<PhantomstoneDisplayItem> {
	public PhantomstoneDisplayItemRenderer() {
		super(new PhantomstoneDisplayModel());
	}

	/**
	 * Looks up the texture through the model and returns an entity-translucent layer for it, so
	 * partially transparent pixels blend.
	 */
	@Override
	public RenderType getRenderType(PhantomstoneDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
