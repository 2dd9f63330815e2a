/*
 * Maps the teleboard block entity to its GeckoLib animation, geometry and texture files, each
 * parsed from a fixed kamen_rider_zzz location string.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * A new ResourceLocation is parsed on every call, but the strings are fixed, so the result never
 * depends on the block entity passed in.
 */
public class TeleboardBlockModel extends GeoModel<TeleboardTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(TeleboardTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/teleboard.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TeleboardTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/teleboard.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TeleboardTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/teleboard.png");
	}
}
