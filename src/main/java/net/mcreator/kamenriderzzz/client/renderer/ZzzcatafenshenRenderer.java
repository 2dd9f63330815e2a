/*
 * Gives the Zzzcatafenshen entity a GeckoLib renderer with a half-block shadow and one extra
 * render layer. The layer is drawn in addition to the base model, which the render-type override
 * places on a translucent entity layer.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.ZzzcatafenshenEntity;
import net.mcreator.kamenriderzzz.entity.model.ZzzcatafenshenModel;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechFenshenBlueGlowLayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the clone translucently with the blue technique grid over it.
 */
public class ZzzcatafenshenRenderer extends GeoEntityRenderer<ZzzcatafenshenEntity> {
	public ZzzcatafenshenRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new ZzzcatafenshenModel());
		// A radius of 0.5 gives a round shadow about one block across.
		this.shadowRadius = 0.5f;
		// The layer is handed this renderer so it can draw against the same model.
		this.addRenderLayer(new CataTechFenshenBlueGlowLayer(this));
	}

	@Override
	public RenderType getRenderType(ZzzcatafenshenEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation supplies the location again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
