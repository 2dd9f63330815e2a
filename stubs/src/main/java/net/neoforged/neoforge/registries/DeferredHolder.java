// Stand-in for NeoForge's DeferredHolder: not its code.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	private final ResourceKey<R> key;

	protected DeferredHolder(ResourceKey<R> key) {
		this.key = key;
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
		return new DeferredHolder<>(key);
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		return create(ResourceKey.create(registryKey, id));
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get() {
		// The value is looked up in the registry on every call; nothing is bound or cached in the
		// holder.
		Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
		R value = registry.get(key.location());
		if (value == null)
			throw new NullPointerException("Trying to access unbound value: " + key);
		return (T) value;
	}

	@Override
	public R value() {
		return get();
	}

	@Override
	public boolean isBound() {
		return BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry())).containsKey(key.location());
	}

	public ResourceLocation getId() {
		return key.location();
	}

	public ResourceKey<R> getKey() {
		return key;
	}

	@Override
	public Optional<ResourceKey<R>> unwrapKey() {
		return Optional.of(key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Holder<?> h && (o instanceof DeferredHolder<?, ?> d ? d.key.equals(key) : isBound() && h.value() == value());
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key.location().toString();
	}
}
