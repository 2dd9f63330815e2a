/*
 * Draws one effect entity through GeckoLib with no shadow, on a translucent layer, and resizes it
 * every frame. preRender reads a scale from the entity and writes it into the renderer's width and
 * height factors before handing on to the superclass.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.MachineryfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.model.MachineryfinalspecialeffectsModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the cage translucently, scaled to the locked target's size.
 */
public class MachineryfinalspecialeffectsRenderer extends GeoEntityRenderer<MachineryfinalspecialeffectsEntity> {
	public MachineryfinalspecialeffectsRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new MachineryfinalspecialeffectsModel());
		this.shadowRadius = 0.0f;
	}

	@Override
	public RenderType getRenderType(MachineryfinalspecialeffectsEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; the location is looked up again.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, MachineryfinalspecialeffectsEntity animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
			boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		float scale = animatable.getEffectScale();
		// The scale fields live on the renderer and are shared by every entity it draws, so they
		// are set again on each call; otherwise one entity's size would carry over to the next. A
		// scale of 2.0 makes the model twice as tall and twice as wide.
		this.scaleHeight = scale;
		this.scaleWidth = scale;
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
	}
}
