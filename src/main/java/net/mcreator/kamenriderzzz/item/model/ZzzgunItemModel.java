/*
 * Supplies the GeckoLib model for ZzzgunItem by mapping every instance to three fixed asset paths
 * in the kamen_rider_zzz namespace: its animation file, its geometry file and its item texture.
 * The methods ignore their argument, so every gun looks and animates the same.
 */
package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzgunItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzgunItemModel extends GeoModel<ZzzgunItem> {
	@Override
	public ResourceLocation getAnimationResource(ZzzgunItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzgun.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzgunItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzgun.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzgunItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/zzzgun.png");
	}
}
