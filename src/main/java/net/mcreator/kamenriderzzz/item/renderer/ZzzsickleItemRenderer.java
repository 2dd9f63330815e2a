/*
 * Renders the item through GeckoLib with ZzzsickleItemModel and draws it in a translucent entity
 * render type, built from the model's texture for this item rather than from the texture argument
 * passed in.
 */
package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.ZzzsickleItem;
import net.mcreator.kamenriderzzz.item.model.ZzzsickleItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ZzzsickleItemRenderer extends GeoItemRenderer<ZzzsickleItem> {
	public ZzzsickleItemRenderer() {
		super(new ZzzsickleItemModel());
	}

	@Override
	public RenderType getRenderType(ZzzsickleItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
