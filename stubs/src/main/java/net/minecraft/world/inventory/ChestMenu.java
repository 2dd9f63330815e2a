// Stand-in for Minecraft's ChestMenu: not its code. It has no slots here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
	private ChestMenu(int id) {
		super(null, id);
	}

	public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
		super(type, id);
	}

	public static ChestMenu threeRows(int id, Inventory inventory) {
		// The menu type is null in this stub, unlike the game's MenuType.GENERIC_9x3.
		return new ChestMenu(id);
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
