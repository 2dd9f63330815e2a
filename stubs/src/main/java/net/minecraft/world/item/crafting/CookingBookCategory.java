// Stand-in for Minecraft's CookingBookCategory: not its code.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
	FOOD, BLOCKS, MISC
}
