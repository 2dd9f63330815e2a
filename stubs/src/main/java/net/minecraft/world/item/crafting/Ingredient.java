// Stand-in for Minecraft's Ingredient: not its code.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
	private final List<ItemLike> items;

	protected Ingredient(List<ItemLike> items) {
		this.items = items;
	}

	public static Ingredient of(ItemLike... items) {
		return new Ingredient(List.of(items));
	}

	/**
	 * An empty ingredient matches nothing here; in the game it matches an empty stack.
	 */
	@Override
	public boolean test(ItemStack stack) {
		return items.stream().anyMatch(i -> stack.is(i.asItem()));
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
