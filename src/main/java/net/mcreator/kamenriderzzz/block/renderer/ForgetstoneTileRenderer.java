/*
 * Renders the Forgetstone block entity via GeckoLib with ForgetstoneBlockModel, overriding only
 * which render layer it uses.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.entity.ForgetstoneTileEntity;
import net.mcreator.kamenriderzzz.block.model.ForgetstoneBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ForgetstoneTileRenderer extends GeoBlockRenderer<ForgetstoneTileEntity> {
	public ForgetstoneTileRenderer() {
		super(new ForgetstoneBlockModel());
	}

	/**
	 * Returns an entity-translucent layer for the model's texture so semi-transparent parts of the
	 * block blend correctly.
	 */
	@Override
	public RenderType getRenderType(ForgetstoneTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
