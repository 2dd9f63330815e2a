// Stand-in for Minecraft's Inventory: not its code.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements net.minecraft.world.Container {
	public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
	public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
	public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
	public final Player player;
	public int selected;

	public Inventory(Player player) {
		this.player = player;
	}

	public static boolean isHotbarSlot(int slot) {
		return slot >= 0 && slot < 9;
	}

	public ItemStack getSelected() {
		// Minecraft gives an empty stack when selected is outside 0 to 8; this stub reads items at
		// that index.
		return items.get(selected);
	}

	public int getContainerSize() {
		return items.size() + armor.size() + offhand.size();
	}

	private NonNullList<ItemStack> part(int[] slot) {
		if (slot[0] < items.size())
			return items;
		slot[0] -= items.size();
		if (slot[0] < armor.size())
			return armor;
		slot[0] -= armor.size();
		return offhand;
	}

	public ItemStack getItem(int slot) {
		int[] s = {slot};
		NonNullList<ItemStack> l = part(s);
		return s[0] < l.size() ? l.get(s[0]) : ItemStack.EMPTY;
	}

	public void setItem(int slot, ItemStack stack) {
		int[] s = {slot};
		NonNullList<ItemStack> l = part(s);
		if (s[0] < l.size())
			l.set(s[0], stack);
	}

	public ItemStack getArmor(int i) {
		return armor.get(i);
	}

	public ItemStack removeItem(int slot, int count) {
		ItemStack stack = getItem(slot);
		return stack.isEmpty() ? ItemStack.EMPTY : stack.split(count);
	}

	public void removeItem(ItemStack stack) {
		for (NonNullList<ItemStack> l : java.util.List.of(items, armor, offhand))
			for (int i = 0; i < l.size(); i++)
				if (l.get(i) == stack)
					l.set(i, ItemStack.EMPTY);
	}

	public int getFreeSlot() {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).isEmpty())
				return i;
		return -1;
	}

	public int findSlotMatchingItem(ItemStack stack) {
		for (int i = 0; i < items.size(); i++)
			if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i)))
				return i;
		return -1;
	}

	/** Merges into matching stacks first, then the first free slot; false if nothing fit. */
	public boolean add(ItemStack stack) {
		// Unlike Minecraft, neither the selected slot nor the offhand is tried first; matching
		// stacks are filled in slot order.
		if (stack.isEmpty())
			return false;
		for (ItemStack s : items)
			if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
				int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
				s.grow(moved);
				stack.shrink(moved);
				if (stack.isEmpty())
					return true;
			}
		int free = getFreeSlot();
		if (free < 0)
			return false;
		items.set(free, stack.copy());
		stack.setCount(0);
		return true;
	}

	public boolean contains(ItemStack stack) {
		for (NonNullList<ItemStack> l : java.util.List.of(items, armor, offhand))
			for (ItemStack s : l)
				if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack))
					return true;
		return false;
	}

	public int countItem(Item item) {
		int n = 0;
		for (NonNullList<ItemStack> l : java.util.List.of(items, armor, offhand))
			for (ItemStack s : l)
				if (s.is(item))
					n += s.getCount();
		return n;
	}

	/** Removes up to max matching items (all of them for max < 0) from the inventory, then from the grid; returns how many it found. */
	public int clearOrCountMatchingItems(java.util.function.Predicate<ItemStack> matches, int max, net.minecraft.world.Container grid) {
		int found = 0;
		java.util.List<net.minecraft.world.Container> containers = java.util.List.of(this, grid);
		// Unlike Minecraft, this does not count or clear the stack the player carries on the
		// cursor.
		for (net.minecraft.world.Container c : containers)
			for (int i = 0; i < c.getContainerSize() && (max < 0 || found < max); i++) {
				ItemStack stack = c.getItem(i);
				if (stack.isEmpty() || !matches.test(stack))
					continue;
				int take = max < 0 ? stack.getCount() : Math.min(stack.getCount(), max - found);
				found += take;
				if (max != 0)
					stack.shrink(take);
			}
		return found;
	}

	public void clearContent() {
		items.clear();
		armor.clear();
		offhand.clear();
	}

	public void setChanged() {
	}

	public boolean isEmpty() {
		return java.util.stream.Stream.of(items, armor, offhand).flatMap(java.util.List::stream).allMatch(ItemStack::isEmpty);
	}

	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		setItem(slot, ItemStack.EMPTY);
		return stack;
	}

	public boolean stillValid(Player player) {
		// Minecraft rejects a removed owner or a player out of reach.
		return true;
	}

	public void placeItemBackInInventory(ItemStack stack) {
		if (!add(stack))
			player.drop(stack, false);
	}

	/** Writes each non-empty slot as {Slot, id, count}. */
	public net.minecraft.nbt.ListTag save(net.minecraft.nbt.ListTag list) {
		for (int i = 0; i < getContainerSize(); i++) {
			ItemStack stack = getItem(i);
			if (stack.isEmpty())
				continue;
			net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
			// Unlike Minecraft, which writes a byte with armor from 100 and offhand at 150, this
			// writes an int with armor at 36 to 39 and offhand at 40, and no components.
			tag.putInt("Slot", i);
			tag.putString("id", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem())));
			tag.putInt("count", stack.getCount());
			list.add(tag);
		}
		return list;
	}

	public void load(net.minecraft.nbt.ListTag list) {
		for (int i = 0; i < getContainerSize(); i++)
			setItem(i, ItemStack.EMPTY);
		for (int i = 0; i < list.size(); i++) {
			net.minecraft.nbt.CompoundTag tag = list.getCompound(i);
			net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.parse(tag.getString("id")));
			if (item != null)
				setItem(tag.getInt("Slot"), new ItemStack(item, tag.getInt("count")));
		}
	}
}
