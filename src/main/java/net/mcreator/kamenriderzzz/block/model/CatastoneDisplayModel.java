/*
 * Maps the catastone display item to the same animation, geometry and texture files that
 * CatastoneBlockModel uses for the placed block.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.CatastoneDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The animatable argument is ignored by all three getters, so every display item instance resolves
 * to identical resource locations.
 */
public class CatastoneDisplayModel extends GeoModel<CatastoneDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(CatastoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catastone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CatastoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catastone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CatastoneDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/catastone.png");
	}
}
