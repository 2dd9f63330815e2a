// Stand-in for NeoForge's SlotItemHandler: not its code. A menu slot backed by an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
	private final IItemHandler itemHandler;

	public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
		// The slot's container is null here, where NeoForge passes an empty container, so Slot
		// code that reads the container itself can throw.
		super(null, index, x, y);
		this.itemHandler = itemHandler;
	}

	@Override
	public ItemStack getItem() {
		return itemHandler.getStackInSlot(getContainerSlot());
	}

	@Override
	public void set(ItemStack stack) {
		((IItemHandlerModifiable) itemHandler).setStackInSlot(getContainerSlot(), stack);
	}

	@Override
	public void setChanged() {
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack);
	}

	@Override
	public boolean mayPickup(Player player) {
		return !itemHandler.extractItem(getContainerSlot(), 1, true).isEmpty();
	}

	@Override
	public int getMaxStackSize() {
		return itemHandler.getSlotLimit(getContainerSlot());
	}

	@Override
	public int getMaxStackSize(ItemStack stack) {
		return Math.min(itemHandler.getSlotLimit(getContainerSlot()), stack.getMaxStackSize());
	}

	@Override
	public ItemStack remove(int amount) {
		return itemHandler.extractItem(getContainerSlot(), amount, false);
	}
}
