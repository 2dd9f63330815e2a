/*
 * Renders the item through GeckoLib with ZzzphoneItemModel and draws it in a translucent entity
 * render type, built from the model's texture for this item rather than from the texture argument
 * passed in.
 */
package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.ZzzphoneItem;
import net.mcreator.kamenriderzzz.item.model.ZzzphoneItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ZzzphoneItemRenderer extends GeoItemRenderer<ZzzphoneItem> {
	public ZzzphoneItemRenderer() {
		super(new ZzzphoneItemModel());
	}

	@Override
	public RenderType getRenderType(ZzzphoneItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
