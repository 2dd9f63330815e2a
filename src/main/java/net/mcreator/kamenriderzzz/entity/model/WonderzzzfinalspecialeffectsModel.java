/*
 * Supplies GeckoLib with this effect entity's assets. Animation and geometry reuse the
 * zzzfinalspecialeffects files shared with the Streamzzz model, so both entities animate alike.
 * Only the texture differs, built on each call from getTexture() as textures/entities/<name>.png.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.WonderzzzfinalspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WonderzzzfinalspecialeffectsModel extends GeoModel<WonderzzzfinalspecialeffectsEntity> {
	@Override
	public ResourceLocation getAnimationResource(WonderzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WonderzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WonderzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
