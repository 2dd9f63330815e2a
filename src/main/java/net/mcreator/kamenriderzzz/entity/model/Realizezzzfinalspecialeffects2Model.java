/*
 * Maps the second numbered realize effect entity onto the shared zzzfinalspecialeffects geometry
 * and animation. The skin is chosen through each entity's getTexture name, which is the only place
 * this model can differ from its siblings.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects2Entity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the zzzfinalspecialeffects geometry and animation files.
 */
public class Realizezzzfinalspecialeffects2Model extends GeoModel<Realizezzzfinalspecialeffects2Entity> {
	/**
	 * The animation is shared with the other realize variants, so an edit here reaches all of
	 * them.
	 */
	@Override
	public ResourceLocation getAnimationResource(Realizezzzfinalspecialeffects2Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	/**
	 * Uses the same geometry path as the other two realize models, so any bone must exist for all
	 * of them.
	 */
	@Override
	public ResourceLocation getModelResource(Realizezzzfinalspecialeffects2Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	/**
	 * If the reported name has characters a path may not contain, ResourceLocation.parse throws
	 * instead of returning a location.
	 */
	@Override
	public ResourceLocation getTextureResource(Realizezzzfinalspecialeffects2Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
