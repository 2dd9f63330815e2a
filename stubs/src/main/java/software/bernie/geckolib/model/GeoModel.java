// Stand-in for GeckoLib's GeoModel: not its code.
package software.bernie.geckolib.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
	/** The bones of the baked model by name (none are loaded here). */
	protected final Map<String, GeoBone> bones = new HashMap<>();

	/**
	 * Always empty here, since no bones are ever added, unlike GeckoLib's loaded models.
	 */
	public Optional<GeoBone> getBone(String name) {
		return Optional.ofNullable(bones.get(name));
	}

	/** Runs each frame after the animations are applied; the bones here are the ones the model holds. */
	public void setCustomAnimations(T animatable, long instanceId, software.bernie.geckolib.animation.AnimationState<T> animationState) {
	}

	/** No model files are read here: the baked model holds no bones. */
	public software.bernie.geckolib.cache.object.BakedGeoModel getBakedModel(ResourceLocation location) {
		return new software.bernie.geckolib.cache.object.BakedGeoModel(java.util.List.of());
	}

	public abstract ResourceLocation getModelResource(T animatable);

	public abstract ResourceLocation getTextureResource(T animatable);

	public abstract ResourceLocation getAnimationResource(T animatable);
}
