package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.NoxgunItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class NoxgunItemRenderer extends GeoItemRenderer<NoxgunItem> {
	public NoxgunItemRenderer() {
		super(new ZzzGeoModel<>("noxgun"));
	}

	@Override
	public RenderType getRenderType(NoxgunItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so alpha
		// in the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
