// Stand-in for NeoForge's ICustomIngredient: not its code.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public interface ICustomIngredient {
	boolean test(ItemStack stack);

	Stream<ItemStack> getItems();

	boolean isSimple();

	IngredientType<?> getType();
}
