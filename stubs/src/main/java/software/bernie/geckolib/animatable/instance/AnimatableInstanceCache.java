// Stand-in for GeckoLib's AnimatableInstanceCache: not its code.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

/** Holds the animatable's controllers, registered on first use. */
public class AnimatableInstanceCache {
	private final GeoAnimatable animatable;
	private AnimatableManager<?> manager;

	public AnimatableInstanceCache(GeoAnimatable animatable) {
		this.animatable = animatable;
	}

	public AnimatableManager<?> getManagerForId(long id) {
		if (manager == null) {
			manager = new AnimatableManager<>(animatable);
		}
		return manager;
	}
}
