/*
 * Gives the Machineryclaw entity a GeckoLib renderer. The constructor binds its model and removes
 * the shadow, and each frame the render-type override picks a translucent entity layer for the
 * texture.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.mcreator.kamenriderzzz.entity.model.MachineryclawModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the entity's GeckoLib model translucently, so alpha in its texture blends.
 */
public class MachineryclawRenderer extends GeoEntityRenderer<MachineryclawEntity> {
	public MachineryclawRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new MachineryclawModel());
		// Zero radius, so nothing darkens the ground beneath the claw.
		this.shadowRadius = 0.0f;
	}

	@Override
	public RenderType getRenderType(MachineryclawEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation supplies the location again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}
}
