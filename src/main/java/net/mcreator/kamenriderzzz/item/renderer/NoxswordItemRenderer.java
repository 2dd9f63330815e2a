package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.NoxswordItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class NoxswordItemRenderer extends GeoItemRenderer<NoxswordItem> {
	public NoxswordItemRenderer() {
		super(new ZzzGeoModel<>("noxsword"));
	}

	@Override
	public RenderType getRenderType(NoxswordItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
