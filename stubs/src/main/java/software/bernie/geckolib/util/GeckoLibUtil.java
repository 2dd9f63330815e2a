// Stand-in for GeckoLib's GeckoLibUtil: not its code.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
	private GeckoLibUtil() {
	}

	public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
		// One cache kind here, while GeckoLib picks a singleton or a per-instance cache by the
		// animatable's type.
		return new AnimatableInstanceCache(animatable);
	}
}
