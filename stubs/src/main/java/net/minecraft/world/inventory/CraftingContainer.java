// Stand-in for Minecraft's CraftingContainer: not its code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer extends Container {
	int getWidth();

	int getHeight();

	default CraftingInput asCraftInput() {
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < getContainerSize(); i++)
			items.add(getItem(i));
		return CraftingInput.of(getWidth(), getHeight(), items);
	}
}
