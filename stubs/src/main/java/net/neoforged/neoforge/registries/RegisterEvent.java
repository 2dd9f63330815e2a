// Stand-in for NeoForge's RegisterEvent: not its code.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
	private final ResourceKey<? extends Registry<?>> registryKey;

	public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
		this.registryKey = registryKey;
	}

	public ResourceKey<? extends Registry<?>> getRegistryKey() {
		return registryKey;
	}

	public <T> Registry<T> getRegistry() {
		return BuiltInRegistries.byKey(registryKey);
	}

	/** Runs the registrar only when this event is for that registry; what it registers goes straight in. */
	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> key, java.util.function.Consumer<RegisterHelper<T>> registrar) {
		if (key.equals(registryKey))
			registrar.accept((id, value) -> ((net.minecraft.core.MappedRegistry<T>) BuiltInRegistries.<T>byKey(key)).register(id, value));
	}

	@FunctionalInterface
	public interface RegisterHelper<T> {
		void register(net.minecraft.resources.ResourceLocation id, T value);
	}

	/** Registers the supplied value when this event is for that registry; the supplier runs only then. */
	public <T> void register(ResourceKey<? extends Registry<T>> key, net.minecraft.resources.ResourceLocation id, java.util.function.Supplier<T> value) {
		register(key, helper -> helper.register(id, value.get()));
	}
}
