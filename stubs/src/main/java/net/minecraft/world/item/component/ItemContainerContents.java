// Stand-in for Minecraft's ItemContainerContents: not its code.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
	public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
	private final List<ItemStack> items;

	private ItemContainerContents(List<ItemStack> items) {
		this.items = items;
	}

	public static ItemContainerContents fromItems(List<ItemStack> items) {
		return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
	}

	public int getSlots() {
		return items.size();
	}

	public ItemStack getStackInSlot(int slot) {
		return items.get(slot).copy();
	}

	/** Copies of the stored stacks go into the list, slot by slot, as far as it reaches. */
	public void copyInto(net.minecraft.core.NonNullList<ItemStack> into) {
		for (int i = 0; i < into.size(); i++)
			into.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
	}
}
