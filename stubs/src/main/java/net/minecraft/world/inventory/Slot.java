// Stand-in for Minecraft's Slot: not its code. One slot of a container, at a position on the screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	public final Container container;
	private final int slot;
	public int index;
	public final int x, y;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public int getContainerSlot() {
		return slot;
	}

	public ItemStack getItem() {
		return container.getItem(slot);
	}

	public boolean hasItem() {
		return !getItem().isEmpty();
	}

	public void set(ItemStack stack) {
		container.setItem(slot, stack);
		setChanged();
	}

	public void setByPlayer(ItemStack stack) {
		set(stack);
	}

	public void setChanged() {
		container.setChanged();
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public int getMaxStackSize() {
		return container.getMaxStackSize();
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	public ItemStack remove(int amount) {
		return container.removeItem(slot, amount);
	}

	public void onTake(Player player, ItemStack stack) {
		setChanged();
	}

	public void onQuickCraft(ItemStack taken, ItemStack original) {
	}

	/** Puts up to count of the stack in, as far as the slot takes it; returns what is left. */
	public ItemStack safeInsert(ItemStack stack, int count) {
		if (stack.isEmpty() || !mayPlace(stack))
			return stack;
		ItemStack in = getItem();
		int m = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - in.getCount());
		if (m <= 0)
			return stack;
		if (in.isEmpty())
			setByPlayer(stack.split(m));
		else {
			in.grow(m);
			stack.shrink(m);
			setChanged();
		}
		return stack.isEmpty() ? ItemStack.EMPTY : stack;
	}
}
