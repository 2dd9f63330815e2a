package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.ZzzaxeItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ZzzaxeItemRenderer extends GeoItemRenderer<ZzzaxeItem> {
	public ZzzaxeItemRenderer() {
		super(new ZzzGeoModel<>("zzzaxe"));
	}

	@Override
	public RenderType getRenderType(ZzzaxeItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
