/*
 * Maps the catastone block entity to its GeckoLib animation, geometry and texture files, each
 * built by parsing a fixed kamen_rider_zzz location string.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.CatastoneTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * A new ResourceLocation is parsed on every call, but the strings are fixed, so the result never
 * depends on the animatable passed in.
 */
public class CatastoneBlockModel extends GeoModel<CatastoneTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(CatastoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/catastone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CatastoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/catastone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CatastoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/catastone.png");
	}
}
