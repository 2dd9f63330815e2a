/*
 * Gives the Phantomnightmare entity a GeckoLib renderer. The constructor binds its model and a
 * half-block shadow, and each frame the render-type override draws the model on a translucent
 * entity layer.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.model.PhantomnightmareModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class PhantomnightmareRenderer extends GeoEntityRenderer<PhantomnightmareEntity> {
	public PhantomnightmareRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new PhantomnightmareModel());
		// A radius of 0.5 gives a round shadow about one block across.
		this.shadowRadius = 0.5f;
	}

	@Override
	public RenderType getRenderType(PhantomnightmareEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation supplies the location again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
