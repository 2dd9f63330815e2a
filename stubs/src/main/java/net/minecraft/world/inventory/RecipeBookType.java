// Stand-in for Minecraft's RecipeBookType: not its code.
package net.minecraft.world.inventory;

public enum RecipeBookType {
	CRAFTING, FURNACE, BLAST_FURNACE, SMOKER
}
