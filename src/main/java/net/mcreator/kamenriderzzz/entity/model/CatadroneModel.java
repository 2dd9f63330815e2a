/*
 * Supplies GeckoLib with resource paths for the drone. Animation and geometry are the same for
 * every instance, while the texture is rebuilt from each entity's getTexture value.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.CatadroneEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the catadrone geometry and animation files.
 */
public class CatadroneModel extends GeoModel<CatadroneEntity> {
	@Override
	public ResourceLocation getAnimationResource(CatadroneEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catadrone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CatadroneEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catadrone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CatadroneEntity entity) {
		// The name is placed between the textures/entities folder and a .png suffix. A value of
		// catadrone therefore loads kamen_rider_zzz:textures/entities/catadrone.png.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
