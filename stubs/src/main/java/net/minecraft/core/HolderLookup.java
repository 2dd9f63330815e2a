// Stand-in for Minecraft's HolderLookup: not its code.
package net.minecraft.core;

public interface HolderLookup<T> {
	interface Provider {
		@SuppressWarnings("unchecked")
		default <T> HolderGetter<T> lookupOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key) {
			// Here byKey creates any absent registry, so this never throws, unlike Minecraft.
			Registry<?> registry = net.minecraft.core.registries.BuiltInRegistries.byKey(key);
			if (registry == null)
				throw new IllegalStateException("Missing registry " + key);
			return new HolderGetter<T>() {
			};
		}
	}
}
