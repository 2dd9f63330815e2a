package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.PlasmaswordItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PlasmaswordItemRenderer extends GeoItemRenderer<PlasmaswordItem> {
	public PlasmaswordItemRenderer() {
		super(new ZzzGeoModel<>("plasmasword"));
	}

	@Override
	public RenderType getRenderType(PlasmaswordItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
