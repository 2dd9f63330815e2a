// Stand-in for Minecraft's CraftingRecipe: not its code.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
	@Override
	default RecipeType<?> getType() {
		return RecipeType.CRAFTING;
	}
}
