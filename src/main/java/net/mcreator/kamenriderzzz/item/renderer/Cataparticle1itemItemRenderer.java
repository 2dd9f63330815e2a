package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.Cataparticle1itemItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class Cataparticle1itemItemRenderer extends GeoItemRenderer<Cataparticle1itemItem> {
	public Cataparticle1itemItemRenderer() {
		// The files use cataparticle_1item, with an underscore that the class name lacks.
		super(new ZzzGeoModel<>("cataparticle_1item"));
	}

	@Override
	public RenderType getRenderType(Cataparticle1itemItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
