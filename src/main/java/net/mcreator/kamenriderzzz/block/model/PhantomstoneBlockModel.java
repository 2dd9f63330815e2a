/*
 * Maps the phantomstone block entity to its GeckoLib animation, geometry and texture files, each
 * built by parsing a fixed kamen_rider_zzz location string.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.PhantomstoneTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Each getter parses its string anew on every call. Because the strings are fixed, the block
 * entity passed in never changes which files are used.
 */
public class PhantomstoneBlockModel extends GeoModel<PhantomstoneTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(PhantomstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/phantomstone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PhantomstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/phantomstone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PhantomstoneTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/phantomstone.png");
	}
}
