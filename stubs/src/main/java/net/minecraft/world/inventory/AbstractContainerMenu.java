// Stand-in for Minecraft's AbstractContainerMenu: not its code. Holds slots and the carried stack; clicks pick up,
// place and quick-move stacks between the slots as the game's rules do.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> slots = NonNullList.create();
	public final int containerId;
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	/**
	 * Sends nothing in this stub; the game pushes changed slots and data to its listeners.
	 */
	public void broadcastChanges() {
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		carried = stack;
	}

	/** The carried stack goes back to the player when the menu closes. */
	public void removed(Player player) {
		if (!carried.isEmpty() && !player.getInventory().add(carried))
			player.drop(carried, false);
		carried = ItemStack.EMPTY;
	}

	/** PICKUP (button 0 whole stack, 1 half) and QUICK_MOVE, the two clicks a player makes in these menus. */
	public void clicked(int slotId, int button, ClickType type, Player player) {
		if (slotId < 0 || slotId >= slots.size())
			return;
		Slot slot = slots.get(slotId);
		if (type == ClickType.QUICK_MOVE) {
			if (slot.mayPickup(player))
				quickMoveStack(player, slotId);
			return;
		}
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty()) {
			if (!inSlot.isEmpty() && slot.mayPickup(player)) {
				carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
				slot.onTake(player, carried);
			}
		} else if (slot.mayPlace(carried)) {
			if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried))
				carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
			else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
				ItemStack taken = slot.remove(inSlot.getCount());
				slot.setByPlayer(carried);
				carried = taken;
			}
		}
		slot.setChanged();
	}

	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
			for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
				Slot slot = slots.get(reverse ? end - 1 - n : start + n);
				ItemStack in = slot.getItem();
				if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
					int room = slot.getMaxStackSize(in) - in.getCount();
					if (room > 0) {
						int m = Math.min(room, stack.getCount());
						in.grow(m);
						stack.shrink(m);
						slot.setChanged();
						moved = true;
					}
				} else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
					int m = Math.min(slot.getMaxStackSize(stack), stack.getCount());
					slot.setByPlayer(stack.split(m));
					slot.setChanged();
					moved = true;
					break;
				}
			}
		return moved;
	}

	public void slotsChanged(net.minecraft.world.Container container) {
		broadcastChanges();
	}

	/** What the container holds goes back to the player (or is dropped at their feet when it does not fit). */
	protected void clearContainer(Player player, net.minecraft.world.Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (!stack.isEmpty() && !player.getInventory().add(stack))
				player.drop(stack, false);
		}
	}

	/**
	 * The slot is not tracked, so nothing syncs it as the game's menu does.
	 */
	protected DataSlot addDataSlot(DataSlot slot) {
		return slot;
	}

	/**
	 * Likewise ignored: the data's values are not registered for syncing.
	 */
	protected void addDataSlots(ContainerData data) {
	}

	public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
		return true;
	}
}
