/*
 * Supplies the GeckoLib model for ZzzsickleItem by resolving fixed kamen_rider_zzz resource paths
 * for its animation file, geometry file and item texture. None of the methods read the animatable
 * they are given, so every sickle renders identically.
 */
package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzsickleItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzsickleItemModel extends GeoModel<ZzzsickleItem> {
	@Override
	public ResourceLocation getAnimationResource(ZzzsickleItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzsickle.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzsickleItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzsickle.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzsickleItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/zzzsickle.png");
	}
}
