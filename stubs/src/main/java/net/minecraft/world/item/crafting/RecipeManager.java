// Stand-in for Minecraft's RecipeManager: not its code. Holds the recipes the data packs give (here: replaceRecipes).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public class RecipeManager {
	private final List<RecipeHolder<?>> recipes = new ArrayList<>();

	public synchronized void replaceRecipes(Iterable<RecipeHolder<?>> replacement) {
		recipes.clear();
		replacement.forEach(recipes::add);
	}

	@SuppressWarnings("unchecked")
	public synchronized <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
		return recipes.stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
	}

	public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
		return getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).toList();
	}

	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
		return getRecipesFor(type, input, level).stream().findFirst();
	}
}
