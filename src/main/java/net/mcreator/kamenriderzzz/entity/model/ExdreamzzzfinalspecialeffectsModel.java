/*
 * Reuses the generic finisher geometry and animation files shared with the other
 * zzzfinalspecialeffects models. This effect differs from the others only by the texture its
 * entity names.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ExdreamzzzfinalspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the zzzfinalspecialeffects geometry and animation files.
 */
public class ExdreamzzzfinalspecialeffectsModel extends GeoModel<ExdreamzzzfinalspecialeffectsEntity> {
	@Override
	public ResourceLocation getAnimationResource(ExdreamzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ExdreamzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ExdreamzzzfinalspecialeffectsEntity entity) {
		// Since every finisher effect here shares one geometry, swapping the texture name is all
		// that changes this effect's look. For example, xyz maps to
		// kamen_rider_zzz:textures/entities/xyz.png.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
