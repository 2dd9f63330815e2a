/*
 * Resolves the GeckoLib assets for the catafenshen entity. The catafenshen animation and geometry
 * files are fixed, and the texture is looked up from getTexture() on every call, so changing that
 * value switches the texture without a new model.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ZzzcatafenshenEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzcatafenshenModel extends GeoModel<ZzzcatafenshenEntity> {
	@Override
	public ResourceLocation getAnimationResource(ZzzcatafenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catafenshen.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzcatafenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catafenshen.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzcatafenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
