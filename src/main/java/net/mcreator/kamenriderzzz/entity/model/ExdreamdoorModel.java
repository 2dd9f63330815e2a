/*
 * Supplies GeckoLib with the door entity's resources. Two fixed paths cover geometry and
 * animation, and a third, built from the entity, picks the texture for that instance.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.ExdreamdoorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the exdreamdoor geometry and animation files.
 */
public class ExdreamdoorModel extends GeoModel<ExdreamdoorEntity> {
	@Override
	public ResourceLocation getAnimationResource(ExdreamdoorEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/exdreamdoor.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ExdreamdoorEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/exdreamdoor.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ExdreamdoorEntity entity) {
		// This is the only path that varies per entity. For example, exdreamdoor loads
		// kamen_rider_zzz:textures/entities/exdreamdoor.png, and an invalid character in the name
		// makes parse throw.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
