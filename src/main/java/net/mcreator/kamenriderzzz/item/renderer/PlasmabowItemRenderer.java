package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.PlasmabowItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PlasmabowItemRenderer extends GeoItemRenderer<PlasmabowItem> {
	public PlasmabowItemRenderer() {
		super(new ZzzGeoModel<>("plasmabow"));
	}

	@Override
	public RenderType getRenderType(PlasmabowItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
