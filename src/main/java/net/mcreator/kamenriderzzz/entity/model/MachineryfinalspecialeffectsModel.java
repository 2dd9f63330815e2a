/*
 * Gives GeckoLib dedicated geometry and animation files for this finisher effect rather than the
 * shared zzzfinalspecialeffects set. The texture is still chosen per entity.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.MachineryfinalspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the machineryfinalspecialeffects geometry and animation files.
 */
public class MachineryfinalspecialeffectsModel extends GeoModel<MachineryfinalspecialeffectsEntity> {
	@Override
	public ResourceLocation getAnimationResource(MachineryfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/machineryfinalspecialeffects.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(MachineryfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/machineryfinalspecialeffects.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(MachineryfinalspecialeffectsEntity entity) {
		// The texture comes from the entity's name on each call. For example, abc resolves to
		// kamen_rider_zzz:textures/entities/abc.png, and parse throws if the name holds characters
		// not allowed in a path.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
