// Stand-in for Minecraft's Enchantments: not its code. The few vanilla enchantments the stand-ins offer; the data
// packs would bring them into the enchantment registry, here they are put there when this class loads.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
	public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
	public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking");

	private static ResourceKey<Enchantment> register(String name) {
		ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
		((MappedRegistry<Enchantment>) BuiltInRegistries.<Enchantment>byKey(Registries.ENCHANTMENT)).register(key.location(), new Enchantment());
		return key;
	}
}
