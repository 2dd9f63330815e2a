/*
 * Maps the forgetstone block entity to its GeckoLib animation, geometry and texture files, each
 * parsed from a fixed kamen_rider_zzz location string.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.ForgetstoneTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * A fresh ResourceLocation is parsed on each call, but the strings never change, so the block
 * entity passed in has no effect on the result.
 */
public class ForgetstoneBlockModel extends GeoModel<ForgetstoneTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(ForgetstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/forgetstone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ForgetstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/forgetstone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ForgetstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/forgetstone.png");
	}
}
