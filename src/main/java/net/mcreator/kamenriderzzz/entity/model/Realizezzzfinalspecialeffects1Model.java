/*
 * Maps the first numbered realize effect entity onto the shared zzzfinalspecialeffects geometry
 * and animation. The texture file is chosen per entity, so this variant can be told apart from the
 * others by its skin alone.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects1Entity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the zzzfinalspecialeffects geometry and animation files.
 */
public class Realizezzzfinalspecialeffects1Model extends GeoModel<Realizezzzfinalspecialeffects1Entity> {
	/**
	 * Shared with the other realize variants, so changing an animation here changes all of them.
	 */
	@Override
	public ResourceLocation getAnimationResource(Realizezzzfinalspecialeffects1Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	/**
	 * Uses the same geometry path as RealizezzzfinalspecialeffectsModel and
	 * Realizezzzfinalspecialeffects2Model.
	 */
	@Override
	public ResourceLocation getModelResource(Realizezzzfinalspecialeffects1Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	/**
	 * The texture must sit under textures/entities with a .png extension, and parse throws on
	 * illegal characters.
	 */
	@Override
	public ResourceLocation getTextureResource(Realizezzzfinalspecialeffects1Entity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
