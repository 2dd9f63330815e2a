// Stand-in for Minecraft's CraftingBookCategory: not its code.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
	BUILDING, REDSTONE, EQUIPMENT, MISC
}
