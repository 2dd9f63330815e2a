/*
 * Renders CatanightmareEntity with its GeckoLib model and a wide ground shadow of radius 0.7.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.model.CatanightmareModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class CatanightmareRenderer extends GeoEntityRenderer<CatanightmareEntity> {
	public CatanightmareRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new CatanightmareModel());
		// Shadow radius under the entity.
		this.shadowRadius = 0.7f;
	}

	@Override
	public RenderType getRenderType(CatanightmareEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// Takes the texture from getTextureLocation for the animatable, not from the texture
		// parameter; the buffer source and partial tick are unused.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
