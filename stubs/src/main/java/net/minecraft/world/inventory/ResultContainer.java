// Stand-in for Minecraft's ResultContainer: not its code. The one result slot of a crafting menu, and the recipe that made it.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultContainer extends SimpleContainer {
	private RecipeHolder<?> recipeUsed;

	public ResultContainer() {
		super(1);
	}

	public void setRecipeUsed(RecipeHolder<?> recipe) {
		recipeUsed = recipe;
	}

	public RecipeHolder<?> getRecipeUsed() {
		return recipeUsed;
	}

	/** The game unlocks the used recipe for the player; recipes are not unlocked here. */
	public void awardUsedRecipes(Player player, List<ItemStack> items) {
	}
}
