package net.mcreator.kamenriderzzz.item.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model whose three resources follow one name in the kamen_rider_zzz namespace:
 * geo/NAME.geo.json, animations/NAME.animation.json and textures/item/NAME.png, as the item models
 * beside it spell them out.
 */
public class ZzzGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
	/**
	 * Fixed at construction. The animatable is never consulted, so every item sharing a model gets
	 * the same three files.
	 */
	private final String name;

	public ZzzGeoModel(String name) {
		this.name = name;
	}

	@Override
	public ResourceLocation getAnimationResource(T animatable) {
		// parse throws if the name holds characters a resource path forbids, such as capitals.
		return ResourceLocation.parse("kamen_rider_zzz:animations/" + name + ".animation.json");
	}

	@Override
	public ResourceLocation getModelResource(T animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/" + name + ".geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(T animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/item/" + name + ".png");
	}
}
