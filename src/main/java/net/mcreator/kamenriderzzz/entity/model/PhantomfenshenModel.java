/*
 * Points GeckoLib at the phantomnightmare geometry and animation, the same files
 * PhantomnightmareModel uses, so both entities share one skeleton. The texture is looked up for
 * each instance by the name its entity reports.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the phantomnightmare geometry and animation files.
 */
public class PhantomfenshenModel extends GeoModel<PhantomfenshenEntity> {
	/**
	 * Animations the entity triggers must be defined in this shared file under the names it uses.
	 */
	@Override
	public ResourceLocation getAnimationResource(PhantomfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/phantomnightmare.animation.json");
	}

	/**
	 * Because the geometry is shared with PhantomnightmareModel, a bone change here affects both
	 * entities.
	 */
	@Override
	public ResourceLocation getModelResource(PhantomfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/phantomnightmare.geo.json");
	}

	/**
	 * A getTexture name of foo resolves to kamen_rider_zzz:textures/entities/foo.png, and parse
	 * throws on characters that are not allowed in a path.
	 */
	@Override
	public ResourceLocation getTextureResource(PhantomfenshenEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
