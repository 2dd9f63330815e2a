/*
 * Renders the item through GeckoLib with ZzzswordItemModel and draws it in a translucent entity
 * render type, built from the model's texture for this item rather than from the texture argument
 * passed in.
 */
package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.ZzzswordItem;
import net.mcreator.kamenriderzzz.item.model.ZzzswordItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ZzzswordItemRenderer extends GeoItemRenderer<ZzzswordItem> {
	public ZzzswordItemRenderer() {
		super(new ZzzswordItemModel());
	}

	@Override
	public RenderType getRenderType(ZzzswordItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
