/*
 * Renders the Phantomstone block entity using GeckoLib and PhantomstoneBlockModel, changing only
 * the render layer.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.entity.PhantomstoneTileEntity;
import net.mcreator.kamenriderzzz.block.model.PhantomstoneBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class PhantomstoneTileRenderer extends GeoBlockRenderer<PhantomstoneTileEntity> {
	public PhantomstoneTileRenderer() {
		super(new PhantomstoneBlockModel());
	}

	/**
	 * Sends the block's model texture through an entity-translucent layer so transparent and
	 * semi-transparent texels blend instead of rendering solid.
	 */
	@Override
	public RenderType getRenderType(PhantomstoneTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
