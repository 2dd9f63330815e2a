// Stand-in for GeckoLib's AnimatableManager: not its code.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** The controllers of one animatable, by name. */
public class AnimatableManager<T extends GeoAnimatable> {
	private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public AnimatableManager(GeoAnimatable animatable) {
		animatable.registerControllers(new ControllerRegistrar(controllers));
	}

	public Map<String, AnimationController<T>> getAnimationControllers() {
		return controllers;
	}

	public static class ControllerRegistrar {
		@SuppressWarnings("rawtypes")
		private final Map controllers;

		ControllerRegistrar(Map<?, ?> controllers) {
			this.controllers = controllers;
		}

		@SuppressWarnings("unchecked")
		public ControllerRegistrar add(AnimationController<?>... added) {
			for (AnimationController<?> c : added)
				controllers.put(c.getName(), c);
			return this;
		}
	}
}
