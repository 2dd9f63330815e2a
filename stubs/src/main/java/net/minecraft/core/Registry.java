// Stand-in for Minecraft's Registry: not its code.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	T get(ResourceLocation id);

	ResourceLocation getKey(T value);

	Optional<ResourceKey<T>> getResourceKey(T value);

	boolean containsKey(ResourceLocation id);

	Set<ResourceLocation> keySet();

	Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

	Holder<T> wrapAsHolder(T value);

	default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
		return getHolder(key.location()).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
	}

	default T get(ResourceKey<T> key) {
		return get(key.location());
	}

	default Optional<T> getOptional(ResourceLocation id) {
		return Optional.ofNullable(get(id));
	}

	default Stream<T> stream() {
		return keySet().stream().map(this::get);
	}

	static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
		((MappedRegistry<? super T>) registry).register(id, value);
		return value;
	}

	/** The tag's entries that are in this registry. */
	default Optional<HolderSet.Named<T>> getTag(net.minecraft.tags.TagKey<T> tag) {
		// Present even for an unknown tag, where Minecraft's getTag gives empty for a tag it has
		// not bound.
		java.util.List<Holder<T>> holders = tag.members().stream().sorted().map(this::getHolder).flatMap(Optional::stream).map(h -> (Holder<T>) h).toList();
		return Optional.of(new HolderSet.Named<>(tag, holders));
	}
}
