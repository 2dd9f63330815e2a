/*
 * Builds the slot list in a fixed order: gun slots first, then 27 main inventory slots, then 9
 * hotbar slots. The constructor reads the position and, when a hand byte follows, binds the gun
 * slots to that stack's item handler. stillValid then keeps the menu open only while that exact
 * stack object stays in that hand, and quickMoveStack shift-clicks between the three slot groups
 * by those index ranges.
 */
package net.mcreator.kamenriderzzz.world.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMenus;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The Cata gun's loadout menu: its three ball slots are the gun's own item handler
 * (CataGunInventory through the item capability), so what is put in is stored on the gun stack.
 * The extra data is the player's block position and the hand holding the gun (0 main, 1 off).
 */
public class CatagunguiMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private IItemHandler internal;
	private final Map<Integer, Slot> customSlots = new HashMap<>();
	private boolean bound = false;
	private Supplier<Boolean> boundItemMatcher = null;
	private ItemStack gunStack = ItemStack.EMPTY;

	public CatagunguiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(KamenRiderZzzModMenus.CATAGUNGUI.get(), id);
		this.entity = inv.player;
		this.world = inv.player.level();
		this.internal = new ItemStackHandler(CataGunInventory.SLOT_COUNT);
		if (extraData != null) {
			BlockPos pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			// The hand byte is read only when exactly one byte is left after the position; with
			// any other count the menu stays unbound and uses its own handler.
			if (extraData.readableBytes() == 1) {
				byte hand = extraData.readByte();
				// Any byte other than 0 picks the off hand.
				ItemStack itemstack = hand == 0 ? this.entity.getMainHandItem() : this.entity.getOffhandItem();
				// The menu stays open only while that same stack is still in that hand.
				this.boundItemMatcher = () -> itemstack == (hand == 0 ? this.entity.getMainHandItem() : this.entity.getOffhandItem());
				IItemHandler cap = itemstack.getCapability(Capabilities.ItemHandler.ITEM);
				// Without an item handler on the stack, the menu keeps its own empty handler,
				// stays unbound, stillValid always returns true and getGunStack stays empty.
				if (cap != null) {
					this.internal = cap;
					this.gunStack = itemstack;
					this.bound = true;
				}
			}
		}
		for (int i = 0; i < CataGunInventory.SLOT_COUNT; i++)
			this.customSlots.put(i, this.addSlot(new SlotItemHandler(internal, i, 61 + i * 18, 35)));
		for (int si = 0; si < 3; ++si)
			for (int sj = 0; sj < 9; ++sj)
				this.addSlot(new Slot(inv, sj + (si + 1) * 9, 8 + sj * 18, 84 + si * 18));
		for (int si = 0; si < 9; ++si)
			this.addSlot(new Slot(inv, si, 8 + si * 18, 142));
	}

	/**
	 * Empty unless the constructor found an item handler on the held stack.
	 */
	public ItemStack getGunStack() {
		return gunStack;
	}

	@Override
	public boolean stillValid(Player player) {
		// The matcher compares with ==, so a different stack object in that hand closes the menu
		// even if it is an equal gun.
		if (this.bound && this.boundItemMatcher != null)
			return this.boundItemMatcher.get();
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		// With SLOT_COUNT 3, indices 0 to 2 are the gun, 3 to 29 the main inventory and 30 to 38
		// the hotbar.
		int own = CataGunInventory.SLOT_COUNT;
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot != null && slot.hasItem()) {
			ItemStack itemstack1 = slot.getItem();
			itemstack = itemstack1.copy();
			if (index < own) {
				// Reverse filling tries the last slots first, so the hotbar is filled before the
				// main inventory.
				if (!this.moveItemStackTo(itemstack1, own, this.slots.size(), true))
					return ItemStack.EMPTY;
				slot.onQuickCraft(itemstack1, itemstack);
			} else if (!this.moveItemStackTo(itemstack1, 0, own, false)) {
				if (index < own + 27) {
					if (!this.moveItemStackTo(itemstack1, own + 27, this.slots.size(), true))
						return ItemStack.EMPTY;
				} else {
					if (!this.moveItemStackTo(itemstack1, own, own + 27, false))
						return ItemStack.EMPTY;
				}
				// After that move it returns empty, so the shift-click is not repeated on this
				// slot.
				return ItemStack.EMPTY;
			}
			if (itemstack1.getCount() == 0)
				slot.setByPlayer(ItemStack.EMPTY);
			else
				slot.setChanged();
			// An unchanged count means nothing moved, and returning empty stops the shift-click.
			if (itemstack1.getCount() == itemstack.getCount())
				return ItemStack.EMPTY;
			slot.onTake(playerIn, itemstack1);
		}
		return itemstack;
	}

	public Map<Integer, Slot> get() {
		return customSlots;
	}
}
