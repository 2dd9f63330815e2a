// Stand-in for Minecraft's MappedRegistry: not its code.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public void register(ResourceLocation id, T value) {
		// Only a repeated id throws; Minecraft's registry also rejects a value registered twice.
		if (byId.containsKey(id))
			throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
		byId.put(id, value);
		byValue.put(value, id);
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public T get(ResourceLocation id) {
		return id == null ? null : byId.get(id);
	}

	@Override
	public ResourceLocation getKey(T value) {
		return byValue.get(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Optional<ResourceKey<T>> getResourceKey(T value) {
		ResourceLocation id = getKey(value);
		return id == null ? Optional.empty() : Optional.of(ResourceKey.create((ResourceKey<Registry<T>>) key, id));
	}

	@Override
	public boolean containsKey(ResourceLocation id) {
		return byId.containsKey(id);
	}

	@Override
	public Set<ResourceLocation> keySet() {
		return byId.keySet();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
		T value = get(id);
		// Makes a new Reference on each call; Minecraft's returns the same stored one.
		return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, id), value));
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		ResourceLocation id = getKey(value);
		return id == null ? Holder.direct(value) : getHolder(id).get();
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().iterator();
	}
}
