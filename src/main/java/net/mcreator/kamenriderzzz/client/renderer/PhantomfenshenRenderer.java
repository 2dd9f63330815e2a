package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity;
import net.mcreator.kamenriderzzz.entity.model.PhantomfenshenModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class PhantomfenshenRenderer extends GeoEntityRenderer<PhantomfenshenEntity> {
	/**
	 * Gives the Phantomfenshen entity a GeckoLib renderer. The constructor binds its model and a
	 * half-block shadow, and each frame the render-type override draws it on a translucent entity
	 * layer.
	 */
	public PhantomfenshenRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new PhantomfenshenModel());
		// A radius of 0.5 gives a round shadow about one block across.
		this.shadowRadius = 0.5f;
	}

	@Override
	public RenderType getRenderType(PhantomfenshenEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation supplies the location again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
