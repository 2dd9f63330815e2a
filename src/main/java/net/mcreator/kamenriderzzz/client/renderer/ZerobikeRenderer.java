/*
 * Gives the Zerobike entity a GeckoLib renderer. The constructor binds its model and the widest
 * shadow of these renderers, and each frame the render-type override draws it on a translucent
 * entity layer.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.entity.model.ZerobikeModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class ZerobikeRenderer extends GeoEntityRenderer<ZerobikeEntity> {
	public ZerobikeRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new ZerobikeModel());
		// A radius of 0.8 gives a shadow about 1.6 blocks across.
		this.shadowRadius = 0.8f;
	}

	@Override
	public RenderType getRenderType(ZerobikeEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation supplies the location again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
