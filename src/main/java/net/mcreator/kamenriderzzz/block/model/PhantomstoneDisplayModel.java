/*
 * Maps the phantomstone display item to the same animation, geometry and texture files as
 * PhantomstoneBlockModel, so the held or shown item matches the placed block.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.PhantomstoneDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The animatable argument goes unused in all three getters, so every display item instance
 * resolves to identical resource locations.
 */
public class PhantomstoneDisplayModel extends GeoModel<PhantomstoneDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(PhantomstoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/phantomstone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PhantomstoneDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/phantomstone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PhantomstoneDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/phantomstone.png");
	}
}
