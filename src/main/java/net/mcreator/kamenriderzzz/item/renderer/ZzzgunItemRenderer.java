package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.ZzzgunItem;
import net.mcreator.kamenriderzzz.item.model.ZzzgunItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ZzzgunItemRenderer extends GeoItemRenderer<ZzzgunItem> {
	public ZzzgunItemRenderer() {
		super(new ZzzgunItemModel());
	}

	@Override
	public RenderType getRenderType(ZzzgunItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of ZzzgunItemModel's texture. Translucent, so
		// alpha in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
