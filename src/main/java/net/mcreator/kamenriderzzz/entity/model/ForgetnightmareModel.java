/*
 * Resolves GeckoLib files for this nightmare. The animation and geometry paths are constant for
 * every instance, and the texture path follows each entity's own getTexture value.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the forgetnightmare geometry and animation files.
 */
public class ForgetnightmareModel extends GeoModel<ForgetnightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(ForgetnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/forgetnightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ForgetnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/forgetnightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ForgetnightmareEntity entity) {
		// The path is built fresh on each call from the entity's current name. For example,
		// forgetnightmare gives kamen_rider_zzz:textures/entities/forgetnightmare.png.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
