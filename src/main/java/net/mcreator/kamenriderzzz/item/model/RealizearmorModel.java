package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.RealizearmorItem;
import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeArmorAnimatedTextures;
import net.minecraft.resources.ResourceLocation;

/**
 * The texture flips between the animated Realize frames with the client's game time.
 */
public class RealizearmorModel extends ZzzGeoModel<RealizearmorItem> {
	public RealizearmorModel() {
		// Geometry and animation still come from the zzzrealize files. Only the texture is
		// replaced below.
		super("zzzrealize");
	}

	@Override
	public ResourceLocation getTextureResource(RealizearmorItem animatable) {
		return RealizeArmorAnimatedTextures.currentTexture();
	}
}
