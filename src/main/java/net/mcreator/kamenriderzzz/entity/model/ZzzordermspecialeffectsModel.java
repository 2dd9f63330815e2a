/*
 * Gives GeckoLib the zzzordermspecialeffects animation and geometry files for this effect entity.
 * The texture path is rebuilt on each call from the entity's getTexture() result, so one model
 * instance serves entities with different textures.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ZzzordermspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzordermspecialeffectsModel extends GeoModel<ZzzordermspecialeffectsEntity> {
	@Override
	public ResourceLocation getAnimationResource(ZzzordermspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzordermspecialeffects.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzordermspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzordermspecialeffects.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzordermspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
