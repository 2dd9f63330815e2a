/*
 * Gives GeckoLib the three resource paths this nightmare needs. The paths for the two JSON files
 * are fixed, while the texture path is assembled per entity from its texture name.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the gunnightmare geometry and animation files.
 */
public class GunnightmareModel extends GeoModel<GunnightmareEntity> {
	@Override
	public ResourceLocation getAnimationResource(GunnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/gunnightmare.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GunnightmareEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/gunnightmare.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GunnightmareEntity entity) {
		// The name fills the slot between the folder and the extension. For example, gunnightmare
		// becomes kamen_rider_zzz:textures/entities/gunnightmare.png, and parse rejects names with
		// characters not allowed in a path.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
