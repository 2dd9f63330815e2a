/*
 * Points GeckoLib at the zero animation and geometry files for the bike entity. The texture name
 * comes from getTexture(), so each instance can render with a different skin.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZerobikeModel extends GeoModel<ZerobikeEntity> {
	@Override
	public ResourceLocation getAnimationResource(ZerobikeEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zero.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZerobikeEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zero.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZerobikeEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
