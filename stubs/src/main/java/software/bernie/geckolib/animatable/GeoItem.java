// Stand-in for GeckoLib's GeoItem: not its code.
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
	/** The id GeckoLib tells stacks apart by: here, the stack object itself. */
	static long getId(net.minecraft.world.item.ItemStack stack) {
		return System.identityHashCode(stack);
	}

	static long getOrAssignId(net.minecraft.world.item.ItemStack stack, net.minecraft.server.level.ServerLevel level) {
		// Assigns and stores no id, unlike GeckoLib.
		return getId(stack);
	}

	/** Hands the item's renderer provider to the client (held for the host to ask). */
	default void createGeoRenderer(java.util.function.Consumer<software.bernie.geckolib.animatable.client.GeoRenderProvider> consumer) {
	}
}
