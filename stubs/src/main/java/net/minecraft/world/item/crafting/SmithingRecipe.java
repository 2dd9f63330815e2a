// Stand-in for Minecraft's SmithingRecipe: not its code.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
	boolean isTemplateIngredient(ItemStack stack);

	boolean isBaseIngredient(ItemStack stack);

	boolean isAdditionIngredient(ItemStack stack);

	@Override
	default RecipeType<?> getType() {
		return RecipeType.SMITHING;
	}
}
