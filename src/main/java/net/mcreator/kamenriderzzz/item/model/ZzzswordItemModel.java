/*
 * Supplies the GeckoLib model for ZzzswordItem by returning constant kamen_rider_zzz locations for
 * its animation, geometry and texture. The animatable argument is never read, so every sword
 * instance shares one set of assets.
 */
package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzswordItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzswordItemModel extends GeoModel<ZzzswordItem> {
	@Override
	public ResourceLocation getAnimationResource(ZzzswordItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzsword.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ZzzswordItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzsword.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ZzzswordItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/zzzsword.png");
	}
}
