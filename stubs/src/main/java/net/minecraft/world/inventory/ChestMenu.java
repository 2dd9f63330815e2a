// Stand-in for Minecraft's ChestMenu: not its code. Only the menu's rows are kept; it has no slots here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
	private final int rows;

	private ChestMenu(int id, int rows) {
		super(null, id);
		this.rows = rows;
	}

	public static ChestMenu threeRows(int id, Inventory inventory) {
		return new ChestMenu(id, 3);
	}

	public int getRowCount() {
		return rows;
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
