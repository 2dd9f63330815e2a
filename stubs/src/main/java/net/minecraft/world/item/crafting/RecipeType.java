// Stand-in for Minecraft's RecipeType: not its code.
package net.minecraft.world.item.crafting;

/**
 * Unlike the game's, these recipe types are not put in the recipe type registry.
 */
public final class RecipeType<T extends Recipe<?>> {
	public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
	public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("smelting");
	public static final RecipeType<SmithingRecipe> SMITHING = new RecipeType<>("smithing");
	private final String name;

	private RecipeType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
