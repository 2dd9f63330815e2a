// Stand-in for Minecraft's TagKey: not its code.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return new TagKey<>(registry, location);
	}

	/** The ids of the entries in this tag, as the data files list them. */
	public java.util.Set<ResourceLocation> members() {
		return Members.MAP.computeIfAbsent(this, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
	}

	@SafeVarargs
	public final TagKey<T> with(ResourceKey<T>... entries) {
		for (ResourceKey<T> e : entries)
			members().add(e.location());
		return this;
	}

	private static final class Members {
		static final java.util.Map<TagKey<?>, java.util.Set<ResourceLocation>> MAP = new java.util.concurrent.ConcurrentHashMap<>();
	}
}
