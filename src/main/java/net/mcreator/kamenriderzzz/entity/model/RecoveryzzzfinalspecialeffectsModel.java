/*
 * Resolves the recovery effect entity's assets. Geometry and animation are the shared
 * zzzfinalspecialeffects files, and the texture is picked for each instance from the name the
 * entity returns.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.RecoveryzzzfinalspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the zzzfinalspecialeffects geometry and animation files.
 */
public class RecoveryzzzfinalspecialeffectsModel extends GeoModel<RecoveryzzzfinalspecialeffectsEntity> {
	/**
	 * The animation file is common to every special-effect model that references it, so renaming
	 * an animation affects all of them.
	 */
	@Override
	public ResourceLocation getAnimationResource(RecoveryzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	/**
	 * Bones in this shared geometry must match the shared animation for each effect entity.
	 */
	@Override
	public ResourceLocation getModelResource(RecoveryzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	/**
	 * For an entity reporting a name of bar, this returns
	 * kamen_rider_zzz:textures/entities/bar.png, and parse throws on illegal path characters.
	 */
	@Override
	public ResourceLocation getTextureResource(RecoveryzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
