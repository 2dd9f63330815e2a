/*
 * Provides the GeckoLib item renderer for ForgetstoneDisplayItem, reading geometry, animation and
 * texture from ForgetstoneDisplayModel.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.display.ForgetstoneDisplayItem;
import net.mcreator.kamenriderzzz.block.model.ForgetstoneDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ForgetstoneDisplayItemRenderer extends GeoItemRenderer<ForgetstoneDisplayItem> {
	public ForgetstoneDisplayItemRenderer() {
		super(new ForgetstoneDisplayModel());
	}

	/**
	 * Chooses entity-translucent rendering with the texture the model resolves, so alpha in that
	 * texture blends; the passed texture parameter is not read.
	 */
	@Override
	public RenderType getRenderType(ForgetstoneDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
