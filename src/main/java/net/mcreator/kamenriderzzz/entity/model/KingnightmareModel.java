/*
 * Supplies GeckoLib with this nightmare's resources. Animation and geometry come from fixed paths,
 * and the texture is looked up per entity so instances can switch skins without another model.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the kingnightmare geometry and animation files.
 */
public class KingnightmareModel extends GeoModel<KingnightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(KingnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/kingnightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(KingnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/kingnightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(KingnightmareEntity entity) {
		// The name is read on each call. For example, kingnightmare resolves to
		// kamen_rider_zzz:textures/entities/kingnightmare.png, and an empty or invalid name still
		// goes straight to parse.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
