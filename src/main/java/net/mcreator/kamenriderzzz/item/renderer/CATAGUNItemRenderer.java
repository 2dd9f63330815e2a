package net.mcreator.kamenriderzzz.item.renderer;

import net.mcreator.kamenriderzzz.item.CATAGUNItem;
import net.mcreator.kamenriderzzz.item.model.ZzzGeoModel;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunBallRenderLayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CATAGUNItemRenderer extends GeoItemRenderer<CATAGUNItem> {
	public CATAGUNItemRenderer() {
		// Loads the geo, animation and texture files named catagun.
		super(new ZzzGeoModel<>("catagun"));
		// Draws the capsules loaded in the gun at its ball1 to ball3 bones.
		addRenderLayer(new CataGunBallRenderLayer(this));
	}

	@Override
	public RenderType getRenderType(CATAGUNItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored in favour of the model's texture. Translucent, so partly
		// transparent pixels blend.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
