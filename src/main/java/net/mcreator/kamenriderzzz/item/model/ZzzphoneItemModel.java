/*
 * Supplies the GeckoLib model for ZzzphoneItem by returning one fixed animation, geometry and
 * texture location in the kamen_rider_zzz namespace. Each method ignores its argument, so all
 * phone instances share the same assets and animations.
 */
package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzphoneItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzphoneItemModel extends GeoModel<ZzzphoneItem> {
	@Override
	public ResourceLocation getAnimationResource(ZzzphoneItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzphone.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzphoneItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzphone.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzphoneItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/zzzphone.png");
	}
}
