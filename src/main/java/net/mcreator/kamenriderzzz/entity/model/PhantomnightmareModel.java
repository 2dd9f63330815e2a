/*
 * Returns the phantomnightmare geometry and animation locations for this entity and takes the
 * texture name from the entity at render time. PhantomfenshenModel reads the same two files.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the phantomnightmare geometry and animation files.
 */
public class PhantomnightmareModel extends GeoModel<PhantomnightmareEntity> {
	/**
	 * The entity's animation controllers must use the animation names defined in this file.
	 */
	@Override
	public ResourceLocation getAnimationResource(PhantomnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/phantomnightmare.animation.json");
	}

	/**
	 * Editing this geometry also changes PhantomfenshenEntity, because PhantomfenshenModel returns
	 * the same path.
	 */
	@Override
	public ResourceLocation getModelResource(PhantomnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/phantomnightmare.geo.json");
	}

	/**
	 * Only the file name varies, and the namespace and the textures/entities folder are fixed.
	 */
	@Override
	public ResourceLocation getTextureResource(PhantomnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
