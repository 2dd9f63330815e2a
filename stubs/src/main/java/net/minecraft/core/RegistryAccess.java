// Stand-in for Minecraft's RegistryAccess: not its code.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	/**
	 * Unlike Minecraft's, this EMPTY finds any registry; lookup creates missing ones.
	 */
	RegistryAccess EMPTY = new RegistryAccess() {
	};

	default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
	}

	@SuppressWarnings("unchecked")
	default <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
		return Optional.ofNullable((Registry<E>) BuiltInRegistries.byKey(key));
	}
}
