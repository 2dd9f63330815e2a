// Stand-in for Minecraft's Items: not its code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties()));
	public static final Item DIAMOND_AXE = register("diamond_axe", new Item(new Item.Properties()));
	public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties()));

	protected static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
	}
}
