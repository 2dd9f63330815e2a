/*
 * Gives one effect entity a GeckoLib renderer with no ground shadow. The constructor binds its
 * model, and each frame the render-type override picks a translucent entity layer for the texture.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects2Entity;
import net.mcreator.kamenriderzzz.entity.model.Realizezzzfinalspecialeffects2Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class Realizezzzfinalspecialeffects2Renderer extends GeoEntityRenderer<Realizezzzfinalspecialeffects2Entity> {
	public Realizezzzfinalspecialeffects2Renderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new Realizezzzfinalspecialeffects2Model());
		// A radius of zero means no shadow blob is drawn under the effect.
		this.shadowRadius = 0.0f;
	}

	@Override
	public RenderType getRenderType(Realizezzzfinalspecialeffects2Entity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is not used; the location is asked for again through
		// getTextureLocation.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
