/*
 * Maps this nightmare to its GeckoLib resources. Two of the paths are constant and shared by all
 * instances, and one is built per entity so instances can differ in texture alone.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the catanightmare geometry and animation files.
 */
public class CatanightmareModel extends GeoModel<CatanightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(CatanightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catanightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CatanightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catanightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CatanightmareEntity entity) {
		// Reads the texture name fresh on each call, so a change to the entity's value takes
		// effect on the next render. For example, catanightmare gives
		// textures/entities/catanightmare.png.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
