/*
 * Links the projectionfenshen entity to its GeckoLib animation and geometry files and to a texture
 * named by getTexture(). The name is inserted as is between textures/entities/ and .png, with no
 * check here.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzprojectionfenshenModel extends GeoModel<ZzzprojectionfenshenEntity> {
	@Override
	public ResourceLocation getAnimationResource(ZzzprojectionfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/projectionfenshen.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzprojectionfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/projectionfenshen.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzprojectionfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
