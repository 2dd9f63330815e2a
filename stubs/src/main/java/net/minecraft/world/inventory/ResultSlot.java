// Stand-in for Minecraft's ResultSlot: not its code. Taking the result uses up one of each stack in the grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
	private final CraftingContainer craftSlots;

	public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
		super(container, slot, x, y);
		this.craftSlots = craftSlots;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return false;
	}

	@Override
	public void onTake(Player player, ItemStack stack) {
		// Remainders such as empty buckets are not given back here, unlike the game.
		for (int i = 0; i < craftSlots.getContainerSize(); i++)
			if (!craftSlots.getItem(i).isEmpty())
				craftSlots.removeItem(i, 1);
		craftSlots.setChanged();
	}
}
