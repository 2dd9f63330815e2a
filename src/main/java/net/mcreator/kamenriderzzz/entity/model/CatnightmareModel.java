/*
 * Returns GeckoLib resource paths for this nightmare. The animation and geometry paths never vary,
 * and the texture path is built from whatever getTexture reports at render time.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the catnightmare geometry and animation files.
 */
public class CatnightmareModel extends GeoModel<CatnightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(CatnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catnightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CatnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catnightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CatnightmareEntity entity) {
		// The texture name is put between the entities folder and the .png extension. For example,
		// catnightmare resolves to kamen_rider_zzz:textures/entities/catnightmare.png.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
