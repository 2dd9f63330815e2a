/*
 * Maps the claw entity to fixed GeckoLib resources. Unlike the other models here, it never reads
 * the entity, so every claw has the same geometry, animation and texture.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for this entity, using the machineryclaw geometry and animation files.
 */
public class MachineryclawModel extends GeoModel<MachineryclawEntity> {
	@Override
	public ResourceLocation getAnimationResource(MachineryclawEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/machineryclaw.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(MachineryclawEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/machineryclaw.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(MachineryclawEntity entity) {
		// The texture is a constant joined from literal strings and the entity argument is
		// ignored, so any per-entity texture value has no effect here.
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + "machineryclaw" + ".png");
	}

}
