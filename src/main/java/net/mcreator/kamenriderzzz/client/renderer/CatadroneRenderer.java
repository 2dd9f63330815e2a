/*
 * Renders CatadroneEntity with its GeckoLib model and a small ground shadow of radius 0.3.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.CatadroneEntity;
import net.mcreator.kamenriderzzz.entity.model.CatadroneModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class CatadroneRenderer extends GeoEntityRenderer<CatadroneEntity> {
	public CatadroneRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new CatadroneModel());
		// Shadow radius under the entity.
		this.shadowRadius = 0.3f;
	}

	@Override
	public RenderType getRenderType(CatadroneEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// Takes the texture from getTextureLocation for the animatable rather than from the passed
		// texture; the buffer source and partial tick are unused.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
