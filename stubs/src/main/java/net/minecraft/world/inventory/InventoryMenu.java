// Stand-in for Minecraft's InventoryMenu: not its code. The player's own menu, open whenever no other is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);

	public InventoryMenu(Player owner) {
		// No slots are added here, unlike the game, whose inventory menu holds crafting, armor and
		// inventory slots.
		super(null, 0);
	}

	/** The 2x2 crafting grid of the player's inventory screen. */
	public CraftingContainer getCraftSlots() {
		return craftSlots;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}
}
