/*
 * Supplies GeckoLib with the animation, geometry and texture locations for the ballbox block
 * entity, each parsed from a fixed string in the kamen_rider_zzz namespace.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.BallboxTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The paths match those in BallboxDisplayModel, so the placed block and its display item render
 * from the same files.
 */
public class BallboxBlockModel extends GeoModel<BallboxTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(BallboxTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/ballbox.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BallboxTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/ballbox.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BallboxTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/ballbox.png");
	}
}
