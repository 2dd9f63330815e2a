// Stand-in for Minecraft's ShapelessRecipe: not its code. Each ingredient takes one non-empty stack of the grid, in any place.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
	private final ItemStack result;
	private final List<Ingredient> ingredients;

	public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
		this.result = result;
		this.ingredients = ingredients;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		List<ItemStack> stacks = new ArrayList<>(input.items().stream().filter(s -> !s.isEmpty()).toList());
		if (stacks.size() != ingredients.size())
			return false;
		// Each ingredient greedily takes the first free stack it accepts; the game searches for
		// any full assignment.
		for (Ingredient ingredient : ingredients) {
			ItemStack found = stacks.stream().filter(ingredient).findFirst().orElse(null);
			if (found == null)
				return false;
			stacks.remove(found);
		}
		return true;
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		return result.copy();
	}
}
