// Stand-in for Minecraft's Potions: not its code. Only the vanilla potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Potions {
	public static final Holder<Potion> AWKWARD = register("awkward", new Potion());

	private static Holder<Potion> register(String name, Potion potion) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		return new Holder.Reference<>(ResourceKey.create(Registries.POTION, id), Registry.register(BuiltInRegistries.POTION, id, potion));
	}
}
