/*
 * Maps the forgetstone display item to the animation, geometry and texture files that
 * ForgetstoneBlockModel uses, so the item and the placed block render alike.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.ForgetstoneDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * None of the three getters reads its argument, so every display item instance resolves to the
 * same resource locations.
 */
public class ForgetstoneDisplayModel extends GeoModel<ForgetstoneDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(ForgetstoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/forgetstone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ForgetstoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/forgetstone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ForgetstoneDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/forgetstone.png");
	}
}
