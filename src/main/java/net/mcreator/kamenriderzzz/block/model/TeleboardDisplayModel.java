/*
 * Maps the teleboard display item to the animation, geometry and texture files that
 * TeleboardBlockModel uses, so the item and the placed block render alike.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.TeleboardDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * None of the three getters reads its argument, so every display item instance resolves to the
 * same resource locations.
 */
public class TeleboardDisplayModel extends GeoModel<TeleboardDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(TeleboardDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/teleboard.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TeleboardDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/teleboard.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TeleboardDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/teleboard.png");
	}
}
