/*
 * Tells GeckoLib which animation, geometry and texture to use for each instance it renders. The
 * first two paths are fixed strings, and only the texture path depends on the entity.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the bombnightmare geometry and animation files.
 */
public class BombnightmareModel extends GeoModel<BombnightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(BombnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/bombnightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BombnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/bombnightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BombnightmareEntity entity) {
		// The name is read from getTexture on each call. For example, bombnightmare resolves to
		// kamen_rider_zzz:textures/entities/bombnightmare.png, and a name with characters not
		// allowed in a path makes parse throw.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
