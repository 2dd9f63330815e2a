/*
 * Gives GeckoLib the animation, geometry and texture locations used to draw the ballbox display
 * item, each parsed from a fixed kamen_rider_zzz string.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.BallboxDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The three paths are the same as in BallboxBlockModel, so the display item looks and animates
 * like the placed block.
 */
public class BallboxDisplayModel extends GeoModel<BallboxDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(BallboxDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/ballbox.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BallboxDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/ballbox.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BallboxDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/ballbox.png");
	}
}
