/*
 * Maps the effect entity to its GeckoLib assets. The animation and geometry files are fixed, and
 * are the same pair the Wonderzzz model uses. The texture is named by the entity's getTexture()
 * value under textures/entities, so that value must be a valid resource path.
 */
package net.mcreator.kamenriderzzz.entity.model;

import net.mcreator.kamenriderzzz.entity.StreamzzzfinalspecialeffectsEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class StreamzzzfinalspecialeffectsModel extends GeoModel<StreamzzzfinalspecialeffectsEntity> {
	@Override
	public ResourceLocation getAnimationResource(StreamzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/zzzfinalspecialeffects.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(StreamzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/zzzfinalspecialeffects.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(StreamzzzfinalspecialeffectsEntity entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/entities/" + entity.getTexture() + ".png");
	}

}
