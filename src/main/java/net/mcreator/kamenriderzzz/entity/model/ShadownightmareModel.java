/*
 * Resolves the shadow nightmare's geometry and animation from its own dedicated files and reads
 * the texture name from the entity. That lets the skin change at runtime without a new model
 * class.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the shadownightmare geometry and animation files.
 */
public class ShadownightmareModel extends GeoModel<ShadownightmareEntity> {
	/**
	 * The animation names the entity triggers must exist in this file, and its bones must exist in
	 * the geometry below.
	 */
	@Override
	public ResourceLocation getAnimationResource(ShadownightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/shadownightmare.animation.json");
	}

	/**
	 * This geometry is used by this model alone, unlike the shared effect files.
	 */
	@Override
	public ResourceLocation getModelResource(ShadownightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/shadownightmare.geo.json");
	}

	/**
	 * Rebuilt and parsed on each call, and a name with characters not allowed in a path makes
	 * parse throw.
	 */
	@Override
	public ResourceLocation getTextureResource(ShadownightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
