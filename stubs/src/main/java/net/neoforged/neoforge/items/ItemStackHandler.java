// Stand-in for NeoForge's ItemStackHandler: not its code. A list of stacks with insert and extract as the handler rules say.
package net.neoforged.neoforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Stacks merge only with the same item and components, up to the smaller of 99 and the item's max
 * stack size, and change only when simulate is false; unlike NeoForge's ItemStackHandler, this one
 * cannot save or load its stacks as NBT.
 */
public class ItemStackHandler implements IItemHandlerModifiable {
	protected NonNullList<ItemStack> stacks;

	public ItemStackHandler(int size) {
		stacks = NonNullList.withSize(size, ItemStack.EMPTY);
	}

	@Override
	public int getSlots() {
		return stacks.size();
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		return stacks.get(slot);
	}

	@Override
	public void setStackInSlot(int slot, ItemStack stack) {
		stacks.set(slot, stack);
		onContentsChanged(slot);
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		if (stack.isEmpty() || !isItemValid(slot, stack))
			return stack;
		ItemStack in = stacks.get(slot);
		if (!in.isEmpty() && !ItemStack.isSameItemSameComponents(in, stack))
			return stack;
		int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - in.getCount();
		if (room <= 0)
			return stack;
		int m = Math.min(room, stack.getCount());
		if (!simulate) {
			stacks.set(slot, in.isEmpty() ? stack.copyWithCount(m) : in.copyWithCount(in.getCount() + m));
			onContentsChanged(slot);
		}
		return m == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - m);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		ItemStack in = stacks.get(slot);
		int m = Math.min(amount, in.getCount());
		if (m <= 0)
			return ItemStack.EMPTY;
		if (!simulate) {
			stacks.set(slot, m == in.getCount() ? ItemStack.EMPTY : in.copyWithCount(in.getCount() - m));
			onContentsChanged(slot);
		}
		return in.copyWithCount(m);
	}

	@Override
	public int getSlotLimit(int slot) {
		return 99;
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		return true;
	}

	protected void onContentsChanged(int slot) {
	}
}
