package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.BallItem;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * One model for every capsule: each capsule's resources are named after its item id, e.g.
 * geo/impactball.geo.json and textures/item/impactball.png.
 */
public class BallItemModel extends GeoModel<BallItem> {
	private static String name(BallItem animatable) {
		// This is looked up on every resource request. Only the path is kept, so the namespace is
		// always kamen_rider_zzz, and an unregistered item resolves to the default key, air.
		return BuiltInRegistries.ITEM.getKey(animatable).getPath();
	}

	@Override
	public ResourceLocation getAnimationResource(BallItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/" + name(animatable) + ".animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BallItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/" + name(animatable) + ".geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BallItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/" + name(animatable) + ".png");
	}
}
