/*
 * Renders the Ballprize block entity through GeckoLib with BallprizeBlockModel, squashed
 * vertically and drawn translucent.
 */
package net.mcreator.kamenriderzzz.block.renderer;

import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.mcreator.kamenriderzzz.block.model.BallprizeBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class BallprizeTileRenderer extends GeoBlockRenderer<BallprizeTileEntity> {
	public BallprizeTileRenderer() {
		super(new BallprizeBlockModel());
		// Keeps the width at full size while cutting the height to 0.9, so the model stands ten
		// percent shorter than authored.
		withScale(1f, 0.9f);
	}

	/**
	 * Uses the model-resolved texture in an entity-translucent layer so partial alpha blends.
	 */
	@Override
	public RenderType getRenderType(BallprizeTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
