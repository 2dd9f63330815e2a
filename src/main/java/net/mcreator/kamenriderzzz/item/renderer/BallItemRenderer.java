package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.BallItem;
import net.mcreator.kamenriderzzz.item.model.BallItemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BallItemRenderer extends GeoItemRenderer<BallItem> {
	public BallItemRenderer() {
		// One renderer serves every capsule, because BallItemModel picks the files from the
		// capsule being drawn.
		super(new BallItemModel());
	}

	@Override
	public RenderType getRenderType(BallItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and the model is asked again. Translucent, so alpha in
		// the texture blends.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
