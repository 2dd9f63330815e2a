// Stand-in for Minecraft's SmithingTransformRecipe: not its code. Template, base and addition make the result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTransformRecipe implements SmithingRecipe {
	private final Ingredient template;
	private final Ingredient base;
	private final Ingredient addition;
	private final ItemStack result;

	public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
		this.template = template;
		this.base = base;
		this.addition = addition;
		this.result = result;
	}

	@Override
	public boolean matches(SmithingRecipeInput input, Level level) {
		return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
	}

	/**
	 * This stub returns a bare copy of the result; the game carries the base stack's components,
	 * such as enchantments, over.
	 */
	@Override
	public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean isTemplateIngredient(ItemStack stack) {
		return template.test(stack);
	}

	@Override
	public boolean isBaseIngredient(ItemStack stack) {
		return base.test(stack);
	}

	@Override
	public boolean isAdditionIngredient(ItemStack stack) {
		return addition.test(stack);
	}
}
